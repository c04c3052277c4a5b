package crypto.entry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class CryptoEntryV3Test {

    @Test
    public void anEncodedEntryIsReadBackWithItsHeaderAndPayload() throws Exception {
        CryptoEntryV3 written = new CryptoEntryV3(false);
        written.setKeyToken("share-key");
        written.setKeyIndex(300);
        written.setKeyType(2);
        written.setExtendTwo(new byte[]{9, 8});
        byte[] payload = "ciphertext".getBytes(StandardCharsets.UTF_8);
        written.setPayload(payload);
        byte[] bytes = written.encode();

        CryptoEntryV3 read = new CryptoEntryV3(bytes, true);
        assertEquals("share-key", read.getKeyToken());
        assertEquals(300, read.getKeyIndex());
        assertEquals(2, read.getKeyType());
        assertArrayEquals(new byte[0], read.getExtendOne());
        assertArrayEquals(new byte[]{9, 8}, read.getExtendTwo());
        assertArrayEquals(payload, read.getPayload());
    }

    @Test
    public void aTruncatedOrForeignEntryIsRefused() throws Exception {
        CryptoEntryV3 written = new CryptoEntryV3(false);
        written.setKeyToken("share-key");
        byte[] bytes = written.encode();
        assertCode(150, Arrays.copyOf(bytes, 16));
        bytes[11] = 4;
        assertCode(181, bytes);
    }

    private static void assertCode(int code, byte[] bytes) {
        try {
            new CryptoEntryV3(bytes, true);
            throw new AssertionError("parsed");
        } catch (SecurityKeyException e) {
            assertEquals(code, e.getErrorCode());
        }
    }
}
