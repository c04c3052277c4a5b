/*
 * Turns a decoder result's numeric symbol type into a ResultMaType, using the decoded text to
 * refine two types: type 1 becomes TB_ANTI_FAKE when the text's host is s.tb.cn, and type 2
 * becomes MEDICINE when the text passes the length-and-prefix rule in isMedicineCode.
 */
package scan.result;

import android.net.Uri;
import android.text.TextUtils;

import com.alipay.ma.common.result.ResultMaType;
import com.alipay.ma.decode.DecodeResult;

public class ResultTypeMapper {

    /**
     * Maps the decoder's symbol type to the scan result type.
     */
    public static ResultMaType mapType(DecodeResult result) {
        switch (result.type) {
            case 1: {
                if (isTaobaoLink(result.strCode)) {
                    return ResultMaType.TB_ANTI_FAKE;
                }
                return ResultMaType.QR;
            }
            case 1024: {
                return ResultMaType.DM;
            }
            case 2048: {
                return ResultMaType.PDF417;
            }
            case 0: {
                return ResultMaType.PRODUCT;
            }
            case 2: {
                if (isMedicineCode(result.strCode)) {
                    return ResultMaType.MEDICINE;
                }
                return ResultMaType.EXPRESS;
            }
            case 131072: {
                return ResultMaType.NARROW;
            }
            // If isArcode returns false, this case falls through to default, so a 65536 result
            // maps to null like any unlisted type.
            case 65536: {
                if (isArcode(result.type, result.subType)) {
                    return ResultMaType.ARCODE;
                }
            }
            default: {
                return null;
            }
        }
    }

    /**
     * ar解码
     *
     * @param type    type
     * @param subType subType
     * @return 是否ar
     */
    public static boolean isArcode(int type, int subType) {
        return type == ResultMaType.ARCODE.getType() && subType == ResultMaType.ARCODE.getDiscernType();
    }

    private static boolean isMedicineCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }

        // Example: a 20-character code starting with "8" counts as medicine, and so does a
        // 16-character code starting with "10" or "11". A 16-character code starting with "8" does
        // not, and maps to EXPRESS.
        if ((code.startsWith("8") && code.length() == 20) || ((code.startsWith("10") || code.startsWith("11")) && code.length() == 16)) {
            return true;
        }

        return false;
    }

    private static boolean isTaobaoLink(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }

        Uri uri = Uri.parse(code);
        if (uri != null && !TextUtils.isEmpty(uri.getHost())) {
            String host = uri.getHost().toLowerCase();
            return TextUtils.equals("s.tb.cn", host);
        }

        return false;
    }
}
