/*
 * Finds stacked barcodes in a binarized image by locating a start guard and a stop guard; each
 * guard is a run of alternating black and white segments in fixed width ratios. detect calls
 * scanRows, and retries on a 180-degree rotated clone when nothing is found. scanRows calls
 * detectRowPatterns, which uses scanPattern for the start guard and then for the stop guard to its
 * right. scanPattern tests rows with findEdgeRun, which scores run widths with computeVariance.
 */
package app.scan.detect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class PatternDetector {
    /**
     * Run widths are in modules, and the first run is black; the two patterns total 17 and 18
     * modules.
     */
    private static final int[] START_PATTERN = new int[]{8, 1, 1, 1, 1, 1, 1, 3};
    private static final int[] STOP_PATTERN = new int[]{7, 1, 1, 3, 1, 1, 1, 2, 1};
    /**
     * Start-guard corners go to 0 top-left, 4 top-right, 1 bottom-left and 5 bottom-right.
     * Stop-guard corners go to 6, 2, 7 and 3 in the same order, so entries 0–3 are the code's
     * outer corners.
     */
    private static final int[] LEFT_ORDER = {0, 4, 1, 5};
    private static final int[] RIGHT_ORDER = {6, 2, 7, 3};

    private static void copyPatterns(ResultPoint[] result, ResultPoint[] found, int[] order) {
        int length = order.length;
        for (int i = 0; i < length; i++) {
            result[order[i]] = found[i];
        }
    }

    /**
     * After each hit, the next search starts at that code's top-right corner. When a search finds
     * neither guard, scanning drops below every code found so far and restarts at column 0.
     * Scanning stops when a fresh band finds nothing.
     */
    private static List<ResultPoint[]> scanRows(boolean multiple, BitMatrix bitMatrix) {
        List<ResultPoint[]> barcodeCoordinates = new ArrayList<>();
        int row = 0;
        int column = 0;
        boolean foundInRow = false;
        while (row < bitMatrix.getHeight()) {
            ResultPoint[] vertices = detectRowPatterns(bitMatrix, row, column);
            // scanPattern fills all four of its points or none, so entries 0 and 3 each stand for
            // one whole guard.
            if (vertices[0] == null && vertices[3] == null) {
                if (!foundInRow) {
                    break;
                }
                // continue below the lowest row of all codes found so far
                foundInRow = false;
                column = 0;
                for (ResultPoint[] points : barcodeCoordinates) {
                    if (points[1] != null) {
                        row = (int) Math.max(row, points[1].getY());
                    }
                    if (points[3] != null) {
                        row = Math.max(row, (int) points[3].getY());
                    }
                }
                // E.g. codes ending at rows 120 and 134 make the search restart at row 139.
                row += 5;
                continue;
            }
            barcodeCoordinates.add(vertices);
            if (!multiple) {
                break;
            }
            foundInRow = true;
            ResultPoint next;
            // Entry 2 is set only together with entry 3, so the else branch always has a start
            // guard and therefore entry 4.
            if (vertices[2] != null) {
                column = (int) vertices[2].getX();
                next = vertices[2];
            } else {
                column = (int) vertices[4].getX();
                next = vertices[4];
            }
            row = (int) next.getY();
        }
        return barcodeCoordinates;
    }

    /**
     * The returned matrix is the one the points refer to. It is the rotated clone whenever the
     * first pass finds nothing, even if the second pass also finds nothing.
     */
    public static DetectionResult detect(BinaryBitmap binaryBitmap, Map<DecodeHintType, ?> hints, boolean multiple) throws NotFoundException {
        BitMatrix matrix = binaryBitmap.getBlackMatrix();
        List barcodeCoordinates = scanRows(multiple, matrix);
        if (barcodeCoordinates.isEmpty()) {
            BitMatrix clone = matrix.clone();
            clone.rotate180();
            barcodeCoordinates = scanRows(multiple, clone);
            matrix = clone;
        }
        return new DetectionResult(matrix, barcodeCoordinates);
    }

    /**
     * Returns {first column, column after the match} for the first run window on this row that
     * matches pattern. Returns {start, width - 1} if the match ends at the row's end, or null if
     * there is no match. counters is scratch space and is overwritten.
     */
    private static int[] findEdgeRun(BitMatrix bitMatrix, int column, int row, int width, boolean white, int[] pattern, int[] counters) {
        Arrays.fill(counters, 0, counters.length, 0);
        int steps = 0;
        // step back over at most three set modules in front of the start column
        while (bitMatrix.get(column, row) && column > 0 && steps < 3) {
            steps++;
            column--;
        }
        int length = pattern.length;
        int position = 0;
        int start = column;
        for (; column < width; column++) {
            if (bitMatrix.get(column, row) ^ white) {
                counters[position]++;
            } else {
                if (position == length - 1) {
                    if (computeVariance(counters, pattern, 0.8f) < 0.42f) {
                        return new int[]{start, column};
                    }
                    // When the window fails, the first black and white runs are dropped: counters
                    // shift left by two, and the new run starts at slot length - 2.
                    start += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, length - 2);
                    counters[length - 2] = 0;
                    counters[length - 1] = 0;
                    position--;
                } else {
                    position++;
                }
                counters[position] = 1;
                white = !white;
            }
        }
        if (position == length - 1 && computeVariance(counters, pattern, 0.8f) < 0.42f) {
            return new int[]{start, column - 1};
        }
        return null;
    }

    /**
     * Steps down 5 rows at a time until it finds a hit, climbs to the topmost matching row, then
     * follows the guard down while both ends stay within 4 pixels of the previous match. The
     * points are top start, top end, bottom start and bottom end.
     */
    private static ResultPoint[] scanPattern(BitMatrix bitMatrix, int height, int width, int startRow, int startColumn, int[] pattern) {
        ResultPoint[] result = new ResultPoint[4];
        int[] counters = new int[pattern.length];
        int row = startRow;
        while (row < height) {
            int[] location = findEdgeRun(bitMatrix, startColumn, row, width, false, pattern, counters);
            if (location != null) {
                // move up as long as the pattern is still found in the row above
                while (row > 0) {
                    row--;
                    int[] previous = findEdgeRun(bitMatrix, startColumn, row, width, false, pattern, counters);
                    if (previous == null) {
                        row++;
                        break;
                    }
                    location = previous;
                }
                result[0] = new ResultPoint(location[0], row);
                result[1] = new ResultPoint(location[1], row);
                break;
            }
            row += 5;
        }
        int stopRow = row + 1;
        if (result[0] != null) {
            int[] last = new int[]{(int) result[0].getX(), (int) result[1].getX()};
            int skipped = 0;
            for (; stopRow < height; stopRow++) {
                int[] location = findEdgeRun(bitMatrix, last[0], stopRow, width, false, pattern, counters);
                if (location != null && Math.abs(last[0] - location[0]) < 5 && Math.abs(last[1] - location[1]) < 5) {
                    last = location;
                    skipped = 0;
                } else {
                    // Up to 26 consecutive misses are tolerated; the 27th ends the tracking.
                    if (skipped > 25) {
                        break;
                    }
                    skipped++;
                }
            }
            // Steps back to the last matching row. E.g. a match at row 200, misses on rows 201–226
            // and a break at 227 give 227 - 27 = 200.
            stopRow -= skipped + 1;
            result[2] = new ResultPoint(last[0], stopRow);
            result[3] = new ResultPoint(last[1], stopRow);
        }
        // Guards spanning fewer than 10 rows are discarded; when there was no hit, stopRow - row
        // is 1.
        if (stopRow - row < 10) {
            for (int i = 0; i < 4; i++) {
                result[i] = null;
            }
        }
        return result;
    }

    /**
     * When a start guard is found, the stop search begins at its top-right corner, on its top row.
     */
    private static ResultPoint[] detectRowPatterns(BitMatrix bitMatrix, int row, int column) {
        int height = bitMatrix.getHeight();
        int width = bitMatrix.getWidth();
        ResultPoint[] result = new ResultPoint[8];
        copyPatterns(result, scanPattern(bitMatrix, height, width, row, column, START_PATTERN), LEFT_ORDER);
        if (result[4] != null) {
            column = (int) result[4].getX();
            row = (int) result[4].getY();
        }
        copyPatterns(result, scanPattern(bitMatrix, height, width, row, column, STOP_PATTERN), RIGHT_ORDER);
        return result;
    }

    /**
     * Returns the mean absolute deviation per pixel after scaling pattern to the total width.
     * Returns infinity if any run misses by more than maxIndividualVariance modules, or if the
     * runs average under one pixel per module. E.g. {17,2,2,2,2,2,1,6} gives a unit of 2 and
     * deviations of 1 and 1, so the result is 2/34 ≈ 0.06, below the 0.42 limit.
     */
    private static float computeVariance(int[] counters, int[] pattern, float maxIndividualVariance) {
        int length = counters.length;
        int total = 0;
        int patternLength = 0;
        for (int i = 0; i < length; i++) {
            total += counters[i];
            patternLength += pattern[i];
        }
        if (total < patternLength) {
            return Float.POSITIVE_INFINITY;
        }
        float unitBarWidth = ((float) total) / patternLength;
        float maxVariance = maxIndividualVariance * unitBarWidth;
        float totalVariance = 0.0f;
        for (int i = 0; i < length; i++) {
            float counter = counters[i];
            float scaledPattern = pattern[i] * unitBarWidth;
            float variance = counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
            if (variance > maxVariance) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
        }
        return totalVariance / ((float) total);
    }
}
