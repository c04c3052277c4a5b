package app.camera2;

import com.google.zxing.LuminanceSource;

/**
 * This object extends LuminanceSource around an array of YUV data returned from the camera driver,
 * with the option to crop to a rectangle within the full data. This can be used to exclude
 * superfluous pixels around the perimeter and speed up decoding.
 */
public final class CroppedLuminanceSource extends LuminanceSource {

  private final byte[] data;
  private final int dataWidth;
  private final int dataHeight;
  private final int left;
  private final int top;

  /**
   * The crop must satisfy left+width ≤ dataWidth and top+height ≤ dataHeight. The data array is
   * kept by reference, not copied.
   */
  public CroppedLuminanceSource(byte[] data, int dataWidth, int dataHeight,
                                int left, int top, int width, int height) {
    super(width, height);
    if (left + width > dataWidth || top + height > dataHeight) {
      throw new IllegalArgumentException("Crop rectangle does not fit within image data. " +
              "left=" + left + " width=" + width + " dataWidth=" + dataWidth +
              " top=" + top + " height=" + height + " dataHeight=" + dataHeight);
    }
    this.data = data;
    this.dataWidth = dataWidth;
    this.dataHeight = dataHeight;
    this.left = left;
    this.top = top;
  }

  /**
   * 提取裁剪区域内的灰度信息。
   * 先以大图的位置确定其中满足area要求的像素位置，
   * 然后以area的宽度width构造一个缩小后的图
   */
  @Override
  public byte[] getMatrix() {
    int width = getWidth();
    int height = getHeight();

    // If the caller asks for the entire underlying image, save the copy and give them the
    // original data.
    //如果获取的矩阵大小刚好要一整个矩阵，就直接返回
    if (width == dataWidth && height == dataHeight) {
      // Here the caller receives the caller-supplied array itself rather than a copy.
      return data;
    }
    //获得area内的点的个数
    int area = width * height;
    byte[] matrix = new byte[area];
    //获得在大矩阵里，小矩阵的left和top位置
    int inputOffset = top * dataWidth + left;

    // If the width matches the full width of the underlying data, perform a single copy.
    if (width == dataWidth) {
      System.arraycopy(data, inputOffset, matrix, 0, area);
      return matrix;
    }

    // Otherwise copy one cropped row at a time.
    byte[] yuv = data;
    for (int y = 0; y < height; y++) {
      int outputOffset = y * width;
      System.arraycopy(yuv, inputOffset, matrix, outputOffset, width);
      inputOffset += dataWidth;
    }
    return matrix;
  }

  @Override
  public byte[] getRow(int y, byte[] row) {
    if (y < 0 || y >= getHeight()) {
      throw new IllegalArgumentException("Requested row is outside the image: " + y);
    }
    int width = getWidth();
    // A passed row buffer is reused when it is long enough. Otherwise a new one is allocated.
    if (row == null || row.length < width) {
      row = new byte[width];
    }
    int offset = (y + top) * dataWidth + left;
    System.arraycopy(data, offset, row, 0, width);
    return row;
  }
}
