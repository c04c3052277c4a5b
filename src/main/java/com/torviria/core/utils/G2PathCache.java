/*
 * Holds one Path together with the corner parameters it was last built from. It rebuilds that Path
 * in place through buildG2RoundCornerPath only when getPath receives different parameters. The
 * same Path instance is returned every time, so a caller keeping it sees it change after a later
 * call with new arguments.
 */
package com.torviria.core.utils;

import android.graphics.Path;

/**
 * g2圆角path对象缓存类
 */
public class G2PathCache {
    /**
     * 圆角半径
     */
    private float radius;
    /**
     * 圆角区域
     */
    private float left, top, right, bottom;
    /**
     * 是否开启圆角效果
     */
    private boolean leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner;
    /**
     * 圆角path对象
     */
    private Path path = new Path();

    /**
     * 更新path参数
     */
    private void update(
            float radius,
            float left, float top, float right, float bottom,
            boolean leftTopCorner, boolean rightTopCorner, boolean rightBottomCorner, boolean leftBottomCorner) {
        // The fields are stored before the build, so the cache compares against these arguments
        // even when the build leaves the Path empty, as it does for a negative size.
        this.radius = radius;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.leftTopCorner = leftTopCorner;
        this.rightTopCorner = rightTopCorner;
        this.rightBottomCorner = rightBottomCorner;
        this.leftBottomCorner = leftBottomCorner;
        // Builds into the cached Path, which the builder resets first.
        G2CornerPathUtils.buildG2RoundCornerPath(
                path, left, top, right, bottom, radius, leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner);
        if (VLogger.debugEnabled) {
           VLogger.info("G2PathCache",toString());
        }
    }

    /**
     * 获取path对象，每次都会和内部缓存的圆角参数做diff，不一样就重新进行构造
     */
    public Path getPath(
            float radius,
            float left, float top, float right, float bottom,
            boolean leftTopCorner, boolean rightTopCorner, boolean rightBottomCorner, boolean leftBottomCorner) {
        if (path == null) {
            path = new Path();
            update(radius, left, top, right, bottom, leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner);
        }

        // The fields start at 0 and false, so a first call with all-zero arguments and no corners
        // matches them and returns the still-empty Path. A NaN argument never compares equal, so
        // it triggers a rebuild on every call.
        if (this.radius != radius
                || this.left != left
                || this.top != top
                || this.right != right
                || this.bottom != bottom
                || this.leftTopCorner != leftTopCorner
                || this.rightTopCorner != rightTopCorner
                || this.rightBottomCorner != rightBottomCorner
                || this.leftBottomCorner != leftBottomCorner) {
            update(radius, left, top, right, bottom, leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner);
        }

        return path;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("G2PathCache{");
        sb.append("mRadius=").append(radius);
        sb.append(", mLeft=").append(left);
        sb.append(", mTop=").append(top);
        sb.append(", mRight=").append(right);
        sb.append(", mBottom=").append(bottom);
        sb.append(", mLeftTopCorner=").append(leftTopCorner);
        sb.append(", mRightTopCorner=").append(rightTopCorner);
        sb.append(", mRightBottomCorner=").append(rightBottomCorner);
        sb.append(", mLeftBottomCorner=").append(leftBottomCorner);
        sb.append(", mPath=").append(path);
        sb.append('}');
        String s = sb.toString();
        sb.setLength(0);
        return s;
    }
}
