/*
 * Pairs the bit matrix that was searched with the list of eight-point corner arrays found in it.
 * The list is stored as given, without copying, so the points index into that matrix.
 */
package app.scan.detect;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.List;

public final class DetectionResult {
    private final BitMatrix matrix;
    private final List<ResultPoint[]> rows;

    public DetectionResult(BitMatrix bitMatrix, List<ResultPoint[]> list) {
        this.matrix = bitMatrix;
        this.rows = list;
    }

    public BitMatrix getMatrix() {
        return this.matrix;
    }

    public List<ResultPoint[]> getRows() {
        return this.rows;
    }
}
