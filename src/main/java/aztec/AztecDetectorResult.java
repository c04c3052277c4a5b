/*
 * Carries a detected Aztec symbol's sampled bits and corner points, together with its compact
 * flag, layer count and number of data blocks, which a decoder needs to read the symbol's layout.
 */
package aztec;

import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;

public final class AztecDetectorResult extends DetectorResult {

  private final boolean compact;
  private final int layers;
  private final int datablocks;

  public AztecDetectorResult(BitMatrix bits, ResultPoint[] points,
                             boolean compact, int layers, int datablocks) {
    super(bits, points);
    this.compact = compact;
    this.layers = layers;
    this.datablocks = datablocks;
  }

  public int getLayers() {
    return layers;
  }

  public int getDatablocks() {
    return datablocks;
  }

  public boolean isCompact() {
    return compact;
  }
}
