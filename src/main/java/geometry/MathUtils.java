/*
 * Static helpers for Euclidean distance in float or int coordinates, for rounding, and for summing
 * an int array.
 */
package geometry;

/**
 * General math utilities.
 */
public final class MathUtils {

    public static float distance(float aX, float aY, float bX, float bY) {
        final float dX = aX - bX;
        final float dY = aY - bY;
        return (float) Math.sqrt(dX * dX + dY * dY);
    }

    public static float distance(int aX, int aY, int bX, int bY) {
        final int dX = aX - bX;
        final int dY = aY - bY;
        return (float) Math.sqrt(dX * dX + dY * dY);
    }

    public static int round(float d) {
        // Rounds half away from zero: 2.5 becomes 3 and -2.5 becomes -3, because the int cast
        // truncates toward zero.
        return (int) (d + (d < 0.0f ? -0.5f : 0.5f));
    }

    public static int sum(int[] array) {
        int count = 0;
        for (int a : array) {
            count += a;
        }
        return count;
    }

}
