/*
 * Encodes and parses the version-3 key entry header described below. encode() places the fields at
 * offsets derived from the token's UTF-8 length T and the three extension lengths, stamps a CRC32
 * over the header, appends the payload and caches the result. parseHeader() reads the same fields
 * back at the same offsets, so any layout change must be made in both. Once getEncoded() holds
 * bytes, encode() returns them unchanged, so extension setters called afterwards do not affect the
 * output.
 */
package crypto.entry;

import com.vivo.seckeysdk.utils.SecurityKeyException;

import security.util.SecurityLog;

import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

/**
 * 头部格式:
 * size(2Bytes) | crc32(8Bytes) | version(2Bytes) | keyTokenLen(1Byte) | keyToken(var Bytes) | keyIndex(2Bytes) | keyType(1Byte) |
 * extendOneLen(1Byte) | extendOne(var Bytes) | extendTwoLen(1Byte) | extendTwo(var Bytes) | extendThreeLen(1Byte) | extendThree(var Bytes)
 * 编码后头部之后紧跟payload
 */

public class CryptoEntryV3 extends CryptoEntryBase {
    /**
     * Extension fields, each written after a one-byte length; encode() turns null into an empty
     * array and rejects 256 bytes or more with code 181.
     */
    private byte[] extendOne;
    private byte[] extendTwo;

    private byte[] extendThree;

    public CryptoEntryV3() {
        super();
    }

    public CryptoEntryV3(boolean isCmdEntry) {
        super(isCmdEntry);
    }

    /**
     * 返回解析后的对象
     */
    public CryptoEntryV3(byte[] entryData, boolean isCmdEntry) throws SecurityKeyException {
        super(entryData, isCmdEntry);
    }

    /**
     * 返回编码后的字节流（头部加payload）
     */
    @Override
    public byte[] encode() throws SecurityKeyException {
        if (getEncoded() != null) {
            return getEncoded();
        }
        // The token is checked before any layout work; a rejected token fails with code 181.
        if(!KeyTokenValidator.isValid(getKeyToken())){
            throw new SecurityKeyException("keyToken must have value", 181);
        }

        byte[] vArr = CryptoByteUtil.shortToBytes((short) getVersion());
        byte[] keyTokenByte = new byte[0];
        // If UTF-8 is unavailable the exception is only logged, and the token is written as empty
        // with a length byte of 0.
        try {
            keyTokenByte = getKeyToken().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            SecurityLog.logException("SecurityKey", "Error: " + e.getMessage(), e);
        }
        byte[] keyTokenLen = new byte[]{(byte) keyTokenByte.length};

        byte[] keyTokenIndex = CryptoByteUtil.shortToBytes((short) getKeyIndex());

        byte[] keyType = new byte[]{(byte) getKeyType()};

        // Nulls are replaced in the fields themselves, so after encode() the getters return empty
        // arrays, not null.
        if (extendOne == null) {
            extendOne = new byte[0];
        }
        if (extendTwo == null) {
            extendTwo = new byte[0];
        }
        if (extendThree == null) {
            extendThree = new byte[0];
        }

        if (extendOne.length >= 256) {
            throw new SecurityKeyException("extend1.length cannot >=256", 181);
        }
        if (extendTwo.length >= 256) {
            throw new SecurityKeyException("extend2.length cannot >=256", 181);
        }
        if (extendThree.length >= 256) {
            throw new SecurityKeyException("extend3.length cannot >=256", 181);
        }
        byte[] extendDataOneLen = new byte[]{(byte) extendOne.length};
        byte[] extendDataTwoLen = new byte[]{(byte) extendTwo.length};

        byte[] extendDataThreeLen = new byte[]{(byte) extendThree.length};

        // Header length is 19 + T + E1 + E2 + E3: size 2, CRC 8, version 2, token length 1, token
        // T, index 2, type 1, then three length bytes plus the extension data. Example: token
        // "abc" with no extensions gives 22.
        int encodeLen = vArr.length + 8 + 2//头部2bytes记长度
                + 1 + keyTokenByte.length + keyTokenIndex.length + 1//keyTokenLen记长度
                + 1 + extendOne.length//extend1记长度
                + 1 + extendTwo.length//extend2记长度
                + 1 + extendThree.length;//extend3记长度

        byte[] _encodeArr = new byte[encodeLen];

        // The size field holds the header length only, never the payload; bytes 2 to 9 stay zero
        // until the CRC is filled in.
        byte[] vLenArr = CryptoByteUtil.shortToBytes((short) encodeLen);
        System.arraycopy(vLenArr, 0, _encodeArr, 0, 2);

        // Version sits at 10, token length at 12 and the token from 13; every later offset is
        // shifted by T.
        System.arraycopy(vArr, 0, _encodeArr, 10, 2);

        System.arraycopy(keyTokenLen, 0, _encodeArr, 12, 1);

        System.arraycopy(keyTokenByte, 0, _encodeArr, 13, keyTokenByte.length);


        System.arraycopy(keyTokenIndex, 0, _encodeArr, 13 + keyTokenByte.length, 2);

        System.arraycopy(keyType, 0, _encodeArr, 15 + keyTokenByte.length, 1);

        // Extensions are chained as length byte then data; with T = 3 and no extension data, the
        // three length bytes land at 19, 20 and 21.
        System.arraycopy(extendDataOneLen, 0, _encodeArr, 16 + keyTokenByte.length, 1);
        System.arraycopy(extendOne, 0, _encodeArr, 17 + keyTokenByte.length, extendOne.length);

        System.arraycopy(extendDataTwoLen, 0, _encodeArr, 17 + keyTokenByte.length + extendOne.length, 1);
        System.arraycopy(extendTwo, 0, _encodeArr, 18 + keyTokenByte.length + extendOne.length, extendTwo.length);

        System.arraycopy(extendDataThreeLen, 0, _encodeArr, 18 + keyTokenByte.length + extendOne.length + extendTwo.length, 1);
        System.arraycopy(extendThree, 0, _encodeArr, 19 + keyTokenByte.length + extendOne.length + extendTwo.length, extendThree.length);

        // The CRC covers offset 10 to the header end, from the version through the third
        // extension, so the size and CRC fields are excluded; the 22-byte example hashes 12 bytes.
        byte[] checkCode = new byte[_encodeArr.length - 10];
        System.arraycopy(_encodeArr, 10, checkCode, 0, checkCode.length);

        CRC32 crc32 = new CRC32();
        crc32.update(checkCode);
        long verNum = crc32.getValue();

        // The 32-bit CRC value is stored as an 8-byte long at offsets 2 to 9.
        byte[] b = CryptoByteUtil.longToBytes(verNum);
        byte[] chk = new byte[8];
        System.arraycopy(b, 0, chk, 0, 8);

        System.arraycopy(chk, 0, _encodeArr, 2, 8);

        setHeader(_encodeArr);

        byte[] payload = getPayload();
        // The payload follows the header directly with no length field of its own; without a
        // payload the result is the header alone.
        if (payload != null) {
            byte[] _entryWithPayloadArr = new byte[_encodeArr.length + payload.length];
            System.arraycopy(_encodeArr, 0, _entryWithPayloadArr, 0, _encodeArr.length);
            System.arraycopy(payload, 0, _entryWithPayloadArr, _encodeArr.length, payload.length);
            _encodeArr = _entryWithPayloadArr;
        }
        setEncoded(_encodeArr);
        return _encodeArr;
    }

    /**
     * 根据当前已持有的entry字节流分解出各属性的值
     */
    @Override
    protected void parseHeader() throws SecurityKeyException {
        //步骤1 验证版本号：协议传时需要与返时是同个协议
        int readVersion = this.readVersion();
        // Only data whose version, as readVersion() returns it, equals getVersion() (3) is
        // accepted; other versions fail with code 181.
        if (readVersion != this.getVersion()) {
            throw new SecurityKeyException("Unsupported version of:" + readVersion
                    + " for this Header + " + this.getClass(), 181);
        }

        // Offsets 0 to 9 (size and CRC) are not read here. Every field read below is guarded by a
        // length check that fails with code 150 if the array ends too soon.
        byte[] rawEntryArr = this.getRawBytes();
        //步骤2 检查rawEntryArr长度，保障至少能取到keyLen字节标识
        if (rawEntryArr.length < 13) {
            throw new SecurityKeyException("crypto header problem", 150);
        }

        //步骤3 解出keyTokenLen--设置属性值
        byte[] keyTokenLenArr = new byte[1];
        System.arraycopy(rawEntryArr, 12, keyTokenLenArr, 0, keyTokenLenArr.length);
        Integer keyTokenLen = CryptoByteUtil.bytesToInt(keyTokenLenArr);
        //步骤3.1 检查rawEntryArr长度（与检查keyLen字段对应），保障至少能取到对应keyLen的字节数组
        byte[] keyTokenArr = new byte[keyTokenLen];
        // The token spans offsets 13 to 12 + T and must fit entirely.
        if (rawEntryArr.length < 13 + keyTokenLen) {
            throw new SecurityKeyException("crypto header problem", 150);
        }

        System.arraycopy(rawEntryArr, 13, keyTokenArr, 0, keyTokenLen);

        // On a UTF-8 failure the exception is only logged and the key token is not set.
        try {
            this.setKeyToken(new String(keyTokenArr, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            SecurityLog.logException("SecurityKey", "Error: " + e.getMessage(), e);
        }

        //步骤3 解出keyTokenIndex--设置属性值
        byte[] keyTokenIndexArr = new byte[2];
        // The index uses offsets 13 + T and 14 + T; the key type then sits at 15 + T.
        if (rawEntryArr.length < 13 + keyTokenLen + keyTokenIndexArr.length) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(rawEntryArr, 13 + keyTokenLen, keyTokenIndexArr, 0, keyTokenIndexArr.length);
        this.setKeyIndex(CryptoByteUtil.bytesToInt(keyTokenIndexArr));

        //步骤3 解出keyType--设置属性值
        byte[] keyTypeArr = new byte[1];
        if (rawEntryArr.length < 15 + keyTokenLen + keyTypeArr.length) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(rawEntryArr, 15 + keyTokenLen, keyTypeArr, 0, keyTypeArr.length);
        this.setKeyType(CryptoByteUtil.bytesToInt(keyTypeArr));


        //步骤4 解出extendLen--获取到下面各extendLen的长度
        if (rawEntryArr.length < 17 + keyTokenLen) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        Integer extendLen1 = CryptoByteUtil.bytesToInt(new byte[]{rawEntryArr[16 + keyTokenLen]});
        byte[] extendOne3 = new byte[extendLen1];
        if (rawEntryArr.length < 17 + keyTokenLen + extendLen1) {
            throw new SecurityKeyException("crypto header problem", 150);
        }

        System.arraycopy(rawEntryArr, 17 + keyTokenLen, extendOne3, 0, extendLen1);
        this.setExtendOne(extendOne3);

        // Each later extension repeats the pattern: check that its length byte exists, then that
        // its data fits. With T = 3 and empty extensions the last check needs 22 bytes, exactly
        // what encode() builds.
        if (rawEntryArr.length < 18 + keyTokenLen + extendLen1) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        Integer extendLen2 = CryptoByteUtil.bytesToInt(new byte[]{rawEntryArr[17 + keyTokenLen + extendLen1]});
        byte[] extendTwo3 = new byte[extendLen2];
        if (rawEntryArr.length < 18 + keyTokenLen + extendLen1 + extendLen2) {
            throw new SecurityKeyException("crypto header problem", 150);
        }

        System.arraycopy(rawEntryArr, 18 + keyTokenLen + extendLen1, extendTwo3, 0, extendLen2);
        this.setExtendTwo(extendTwo3);


        if (rawEntryArr.length < 19 + keyTokenLen + extendLen1 + extendLen2) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        Integer extendLen3 = CryptoByteUtil.bytesToInt(new byte[]{rawEntryArr[18 + keyTokenLen + extendLen1 + extendLen2]});
        byte[] extendThree3 = new byte[extendLen3];
        if (rawEntryArr.length < 19 + keyTokenLen + extendLen1 + extendLen2 + extendLen3) {
            throw new SecurityKeyException("crypto header problem", 150);
        }

        System.arraycopy(rawEntryArr, 19 + keyTokenLen + extendLen1 + extendLen2, extendThree3, 0, extendLen3);
        this.setExtendThree(extendThree3);
    }

    public void setExtendOne(byte[] extendOne) {
        this.extendOne = extendOne;
    }

    public void setExtendTwo(byte[] extendTwo) {
        this.extendTwo = extendTwo;
    }

    public void setExtendThree(byte[] extendThree) {
        this.extendThree = extendThree;
    }

    public byte[] getExtendOne() {
        return extendOne;
    }

    public byte[] getExtendTwo() {
        return extendTwo;
    }

    public byte[] getExtendThree() {
        return extendThree;
    }

    public int getVersion() {
        return 3;
    }
}
