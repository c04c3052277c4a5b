package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import java.util.Map;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import com.google.zxing.maxicode.decoder.Decoder;

/**
 * Reads MaxiCode only from a pure, unrotated image: the grid is sampled straight from the image
 * bounds, so the result carries no corner points.
 */
public final class MaxiCodeReader implements Reader {
    private static final ResultPoint[] NO_POINTS = new ResultPoint[0];
    private final Decoder decoder = new Decoder();

    // Samples the 30x33 module grid; odd rows are shifted by half a module.
    private static BitMatrix sampleGrid(BitMatrix bitMatrix) throws NotFoundException {
        // A null result means nothing was found in the matrix. Otherwise the array is read as
        // left, top, width and height.
        int[] enclosingRectangle = bitMatrix.getEnclosingRectangle();
        if (enclosingRectangle == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        int left = enclosingRectangle[0];
        int top = enclosingRectangle[1];
        int width = enclosingRectangle[2];
        int height = enclosingRectangle[3];
        BitMatrix bits = new BitMatrix(30, 33);
        int y = 0;
        while (y < 33) {
            // Samples the middle of each row. With height 330, row 0 maps to top+5 and row 1 to
            // top+15.
            int iy = top + (((y * height) + (height / 2)) / 33);
            for (int x = 0; x < 30; x++) {
                // Odd rows add width/2 before dividing by 30, which moves them by half a module.
                // With width 300, column 0 maps to left+5 on even rows and left+10 on odd rows.
                if (bitMatrix.get(left + (((x * width) + (width / 2)) + (((y & 1) * width) / 2)) / 30, iy)) {
                    bits.set(x, y);
                }
            }
            y++;
        }
        return bits;
    }

    @Override
    public void reset() {
    }

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException, ChecksumException, FormatException {
        // Only decodes when PURE_BARCODE is present as a key. A null map or a missing key fails
        // with not-found.
        if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            throw NotFoundException.getNotFoundInstance();
        }
        DecoderResult decoderResult = this.decoder.decode(sampleGrid(image.getBlackMatrix()), hints);
        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), NO_POINTS, BarcodeFormat.MAXICODE);
        String ecLevel = decoderResult.getECLevel();
        // Error correction metadata is added only when the decoder reports a level.
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }
}
