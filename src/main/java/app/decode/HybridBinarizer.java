/*
 * Turns a grayscale LuminanceSource into a black-and-white BitMatrix using a local threshold for
 * each 8x8 block. getBlackMatrix first computes one black point per block. It then thresholds
 * every block against the average black point of the 5x5 blocks around it, and caches the result
 * per instance. Images narrower or shorter than 40 pixels fall back to the global histogram method
 * of the parent class.
 */
package app.decode;

import com.google.zxing.Binarizer;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;

public final class HybridBinarizer extends GlobalHistogramBinarizer {
   /**
    * Filled on the first getBlackMatrix call and returned as the same object on every later call.
    */
   private BitMatrix matrix;

   public HybridBinarizer(LuminanceSource source) {
      super(source);
   }

   private static void applyThreshold(byte[] pixels, int subWidth, int subHeight, int width, int height, int[][] blackPoints, BitMatrix matrix) {
      for(int subY = 0; subY < subHeight; ++subY) {
         int yOffset = subY << 3;
         // The last block row is moved back to end at the image edge. With a height of 100 it
         // starts at 92, overlapping the previous block.
         int clampedYOffset = height - 8;
         if (yOffset > clampedYOffset) {
            yOffset = clampedYOffset;
         }

         for(int subX = 0; subX < subWidth; ++subX) {
            int xOffset = subX << 3;
            int maxX = width - 8;
            if (xOffset > maxX) {
               xOffset = maxX;
            }

            // The centre of the 5x5 window is clamped two blocks in from each edge. A width and
            // height of at least 40 give at least 5 blocks per side, so the window always fits.
            int left = clamp(subX, 2, subWidth - 3);
            int top = clamp(subY, 2, subHeight - 3);
            int sum = 0;

            // average the black points of the surrounding 5x5 blocks
            for(int z = -2; z <= 2; ++z) {
               int[] blackRow = blackPoints[top + z];
               sum += blackRow[left - 2] + blackRow[left - 1] + blackRow[left] + blackRow[left + 1] + blackRow[left + 2];
            }

            int average = sum / 25;
            fillBlock(pixels, xOffset, yOffset, average, width, matrix);
         }
      }

   }

   private static int clamp(int value, int min, int max) {
      if (value < min) {
         return min;
      } else {
         return value > max ? max : value;
      }
   }

   /**
    * Returns one black point per block, indexed [subY][subX]. Blocks are visited row by row, so
    * the up, left and up-left neighbours are already known when a low-contrast block needs them.
    */
   private static int[][] computeBlackPoints(byte[] pixels, int subWidth, int subHeight, int dataWidth, int dataHeight) {
      int[][] blackPoints = new int[subHeight][subWidth];

      for(int subY = 0; subY < subHeight; ++subY) {
         int yOffset = subY << 3;
         int maxYOffset = dataHeight - 8;
         if (yOffset > maxYOffset) {
            yOffset = maxYOffset;
         }

         for(int subX = 0; subX < subWidth; ++subX) {
            int xOffset = subX << 3;
            int maxXOffset = dataWidth - 8;
            if (xOffset > maxXOffset) {
               xOffset = maxXOffset;
            }

            int sum = 0;
            int min = 255;
            int max = 0;

            for(int y = 0, offset = yOffset * dataWidth + xOffset; y < 8; ++y, offset += dataWidth) {
               for(int x = 0; x < 8; ++x) {
                  int pixel = pixels[offset + x] & 255;
                  sum += pixel;
                  if (pixel < min) {
                     min = pixel;
                  }
                  if (pixel > max) {
                     max = pixel;
                  }
               }

               // once the block shows enough contrast, only the sum of the remaining rows is needed
               if (max - min > 24) {
                  for(++y, offset += dataWidth; y < 8; ++y, offset += dataWidth) {
                     for(int x = 0; x < 8; ++x) {
                        sum += pixels[offset + x] & 255;
                     }
                  }
               }
            }

            // Shifting by 6 divides the 64-pixel sum, giving the mean.
            int average = sum >> 6;
            // A block with a range of 24 or less is treated as flat, and its black point is half
            // its minimum. It is raised to the weighted neighbour average when that average
            // exceeds the minimum. Neighbours of 100 above, 80 to the left and 120 up-left give
            // (100 + 160 + 120) / 4 = 95, which replaces a minimum of 90.
            if (max - min <= 24) {
               average = min / 2;
               if (subY > 0 && subX > 0) {
                  int averageNeighborBlackPoint = (blackPoints[subY - 1][subX] + 2 * blackPoints[subY][subX - 1] + blackPoints[subY - 1][subX - 1]) / 4;
                  if (min < averageNeighborBlackPoint) {
                     average = averageNeighborBlackPoint;
                  }
               }
            }

            blackPoints[subY][subX] = average;
         }
      }

      return blackPoints;
   }

   /**
    * Sets a bit for each pixel at or below the threshold, so darker pixels become black; stride is
    * the image width.
    */
   private static void fillBlock(byte[] pixels, int xOffset, int yOffset, int threshold, int stride, BitMatrix matrix) {
      for(int y = 0, offset = yOffset * stride + xOffset; y < 8; ++y, offset += stride) {
         for(int x = 0; x < 8; ++x) {
            if ((pixels[offset + x] & 255) <= threshold) {
               matrix.set(xOffset + x, yOffset + y);
            }
         }
      }

   }

   @Override
   public Binarizer createBinarizer(LuminanceSource source) {
      return new HybridBinarizer(source);
   }

   @Override
   public BitMatrix getBlackMatrix() throws NotFoundException {
      if (this.matrix != null) {
         return this.matrix;
      } else {
         LuminanceSource source = this.getLuminanceSource();
         int width = source.getWidth();
         int height = source.getHeight();
         BitMatrix newMatrix;
         byte[] luminances;
         int subWidth;
         int subHeight;
         int[][] blackPoints;
         if (width >= 40 && height >= 40) {
            luminances = source.getMatrix();
            // Block counts round up: a width of 100 gives 12 full blocks plus one partial block,
            // 13 in all.
            subWidth = width >> 3;
            if ((width & 7) != 0) {
               ++subWidth;
            }

            subHeight = height >> 3;
            if ((height & 7) != 0) {
               ++subHeight;
            }

            blackPoints = computeBlackPoints(luminances, subWidth, subHeight, width, height);
            newMatrix = new BitMatrix(width, height);
            applyThreshold(luminances, subWidth, subHeight, width, height, blackPoints, newMatrix);
         } else {
            newMatrix = super.getBlackMatrix();
         }

         this.matrix = newMatrix;
         return this.matrix;
      }
   }
}
