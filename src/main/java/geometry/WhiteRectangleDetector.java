package geometry;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;

/**
 * Grows a box outward from a start square until all four borders are white, then finds a black
 * point near each corner of the box.
 */
public final class WhiteRectangleDetector {

    private final BitMatrix image;
    private final int height;
    private final int width;
    private final int leftInit;
    private final int rightInit;
    private final int downInit;
    private final int upInit;

    public WhiteRectangleDetector(BitMatrix image) throws NotFoundException {
        this(image, 10, image.getWidth() / 2, image.getHeight() / 2);
    }

    /**
     * initSize is split around (x, y). With initSize 10 at (50, 40), the box starts at 45..55 by
     * 35..45. The start box must lie inside the image, or construction fails.
     */
    public WhiteRectangleDetector(BitMatrix image, int initSize, int x, int y) throws NotFoundException {
        this.image = image;
        height = image.getHeight();
        width = image.getWidth();
        int halfsize = initSize / 2;
        leftInit = x - halfsize;
        rightInit = x + halfsize;
        upInit = y - halfsize;
        downInit = y + halfsize;
        if (upInit < 0 || leftInit < 0 || downInit >= height || rightInit >= width) {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    /**
     * <p>Detects a candidate barcode-like rectangular region within an image. It
     * starts around the center of the image, increases the size of the candidate
     * region until it finds a white rectangular region. By keeping track of the
     * last black points it encountered, it determines the corners of the barcode.
     *
     * @return {@link ResultPoint} objects with corners of the rectangular
     * region. array is never null.
     * @throws NotFoundException if no such region can be found
     */
    public ResultPoint[] detect() throws NotFoundException {
        int left = leftInit;
        int right = rightInit;
        int up = upInit;
        int down = downInit;
        boolean sizeExceeded = false;
        boolean aBlackPointFoundOnBorder = true;
        boolean atLeastOneBlackPointFoundOnBorder = false;

        boolean atLeastOneBlackPointFoundOnRight = false;
        boolean atLeastOneBlackPointFoundOnBottom = false;
        boolean atLeastOneBlackPointFoundOnLeft = false;
        boolean atLeastOneBlackPointFoundOnTop = false;

        // Each pass moves the right, bottom, left and top borders in that order. Passes repeat
        // until a whole pass meets no black on any border.
        while (aBlackPointFoundOnBorder) {
            aBlackPointFoundOnBorder = false;
            // .....
            // .   |
            // .....
            boolean rightBorderNotWhite = true;
            // Until a side has met black, it keeps moving outward through white. After that, it
            // stops at the first all-white line.
            while ((rightBorderNotWhite || !atLeastOneBlackPointFoundOnRight) && right < width) {
                rightBorderNotWhite = hasBlackInLine(up, down, right, false);
                if (rightBorderNotWhite) {
                    right++;
                    aBlackPointFoundOnBorder = true;
                    atLeastOneBlackPointFoundOnRight = true;
                } else if (!atLeastOneBlackPointFoundOnRight) {
                    right++;
                }
            }

            // Reaching the image edge on any side ends the search with NotFoundException.
            if (right >= width) {
                sizeExceeded = true;
                break;
            }

            // .....
            // .   .
            // .___.
            boolean bottomBorderNotWhite = true;
            while ((bottomBorderNotWhite || !atLeastOneBlackPointFoundOnBottom) && down < height) {
                bottomBorderNotWhite = hasBlackInLine(left, right, down, true);
                if (bottomBorderNotWhite) {
                    down++;
                    aBlackPointFoundOnBorder = true;
                    atLeastOneBlackPointFoundOnBottom = true;
                } else if (!atLeastOneBlackPointFoundOnBottom) {
                    down++;
                }
            }

            if (down >= height) {
                sizeExceeded = true;
                break;
            }

            // .....
            // |   .
            // .....
            boolean leftBorderNotWhite = true;
            while ((leftBorderNotWhite || !atLeastOneBlackPointFoundOnLeft) && left >= 0) {
                leftBorderNotWhite = hasBlackInLine(up, down, left, false);
                if (leftBorderNotWhite) {
                    left--;
                    aBlackPointFoundOnBorder = true;
                    atLeastOneBlackPointFoundOnLeft = true;
                } else if (!atLeastOneBlackPointFoundOnLeft) {
                    left--;
                }
            }

            if (left < 0) {
                sizeExceeded = true;
                break;
            }

            // .___.
            // .   .
            // .....
            boolean topBorderNotWhite = true;
            while ((topBorderNotWhite || !atLeastOneBlackPointFoundOnTop) && up >= 0) {
                topBorderNotWhite = hasBlackInLine(left, right, up, true);
                if (topBorderNotWhite) {
                    up--;
                    aBlackPointFoundOnBorder = true;
                    atLeastOneBlackPointFoundOnTop = true;
                } else if (!atLeastOneBlackPointFoundOnTop) {
                    up--;
                }
            }
            if (up < 0) {
                sizeExceeded = true;
                break;
            }

            if (aBlackPointFoundOnBorder) {
                atLeastOneBlackPointFoundOnBorder = true;
            }
        }

        // At least one pass must have met black, so an all-white area fails.
        if (!sizeExceeded && atLeastOneBlackPointFoundOnBorder) {

            // set initial values
            int maxSize = right - left;
            int tmp;
            ResultPoint z = null;
            // Each step tries a diagonal of length tmp cutting off the corner, moving inward until
            // a black point is hit. z comes from the corner at (left, down).
            for (tmp = 1; tmp < maxSize; tmp++) {
                z = findBlackPointOnSegment(left, down - tmp, left + tmp, down);
                if (z != null) {
                    break;
                }
            }

            if (z == null) {
                throw NotFoundException.getNotFoundInstance();
            }

            ResultPoint t = null;
            //go down right
            for (tmp = 1; tmp < maxSize; tmp++) {
                t = findBlackPointOnSegment(left, up + tmp, left + tmp, up);
                if (t != null) {
                    break;
                }
            }

            if (t == null) {
                throw NotFoundException.getNotFoundInstance();
            }

            ResultPoint x = null;
            //go down left
            for (tmp = 1; tmp < maxSize; tmp++) {
                x = findBlackPointOnSegment(right, up + tmp, right - tmp, up);
                if (x != null) {
                    break;
                }
            }

            if (x == null) {
                throw NotFoundException.getNotFoundInstance();
            }

            ResultPoint y = null;
            //go up left
            for (tmp = 1; tmp < maxSize; tmp++) {
                y = findBlackPointOnSegment(right, down - tmp, right - tmp, down);
                if (y != null) {
                    break;
                }
            }

            if (y == null) {
                throw NotFoundException.getNotFoundInstance();
            }
            // The argument order y, z, x, t differs from the search order, and expandCorners
            // depends on it.
            return expandCorners(y, z, x, t);
        } else {

            throw NotFoundException.getNotFoundInstance();
        }
    }

    private ResultPoint[] expandCorners(ResultPoint y, ResultPoint z, ResultPoint x, ResultPoint t) {
        float yi = y.getX();
        float yj = y.getY();
        float zi = z.getX();
        float zj = z.getY();
        float xi = x.getX();
        float xj = x.getY();
        float ti = t.getX();
        float tj = t.getY();

        // The branch picks a sign pattern by comparing y's first coordinate with half the width.
        // Each coordinate then moves by one pixel.
        if (yi < width / 2.0f) {
            return new ResultPoint[]{
                    new ResultPoint(ti - 1.0f, tj + 1.0f),
                    new ResultPoint(zi + 1.0f, zj + 1.0f),
                    new ResultPoint(xi - 1.0f, xj - 1.0f),
                    new ResultPoint(yi + 1.0f, yj - 1.0f),
            };
        } else {
            return new ResultPoint[]{
                    new ResultPoint(ti + 1.0f, tj + 1.0f),
                    new ResultPoint(zi + 1.0f, zj - 1.0f),
                    new ResultPoint(xi - 1.0f, xj + 1.0f),
                    new ResultPoint(yi - 1.0f, yj - 1.0f),
            };
        }
    }

    /**
     * Determines whether a segment contains a black point
     *
     * @param a      min value of the scanned coordinate
     * @param b      max value of the scanned coordinate
     * @param fixed  value of fixed coordinate
     * @param xSlope if true, the scanned coordinate is the column coordinate
     * @return true if a black point has been found, else false.
     */
    private boolean hasBlackInLine(int a, int b, int fixed, boolean xSlope) {
        // Both ends of the range are inclusive.
        if (xSlope) {
            for (int x = a; x <= b; x++) {
                if (image.get(x, fixed)) {
                    return true;
                }
            }
        } else {
            for (int y = a; y <= b; y++) {
                if (image.get(fixed, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finds a candidate barcode-like black point on a specified segment
     *
     * @param aX segment start x
     * @param aY segment start y
     * @param bX segment end x
     * @param bY segment end y
     * @return a {@link ResultPoint} representing a single black point on success,
     * or null if none was found
     */
    private ResultPoint findBlackPointOnSegment(float aX, float aY, float bX, float bY) {
        // Samples dist points from the start, rounding each one; the end point itself is not
        // tested. For example, (10, 20) to (13, 24) has dist 5 and steps 0.6 and 0.8. A
        // zero-length segment returns null.
        int dist = MathUtils.round(MathUtils.distance(aX, aY, bX, bY));
        float xStep = (bX - aX) / dist;
        float yStep = (bY - aY) / dist;
        for (int i = 0; i < dist; i++) {
            int x = MathUtils.round(aX + i * xStep);
            int y = MathUtils.round(aY + i * yStep);
            if (image.get(x, y)) {
                return new ResultPoint(x, y);
            }
        }
        return null;
    }
}
