/*
 * Builds a closed rounded-rectangle Path with rounding chosen per corner, drawn clockwise from the
 * left edge. buildG2RoundCornerPath shapes each enabled corner as a cubic curve into a 40°
 * circular arc centred on the corner's diagonal, then a cubic back out to the next edge. When 2.2
 * times the radius exceeds the width or height, it hands off to buildNormalCornerPath, which uses
 * quarter arcs and shrinks the radius to fit. Both fill a caller-supplied Path after resetting it,
 * or a new one, and end by passing it to applyG2Style.
 */
package com.torviria.core.utils;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * G2一级公共圆角规则
 */
public class G2CornerPathUtils {
    // 25°（弧度）
    public static final double cos25Deg = Math.cos(0.4363323129985824);
    /**
     * Measured from a corner's edge direction, 25° places the 40° arc between 25° and 65° of that
     * quarter turn; these two values locate the arc's end points.
     */
    public static final double sin25Deg = Math.sin(0.4363323129985824);

    /**
     * 生成G2风格圆角path对象(⚠️️注意，当前方法不会缓存path对象)
     *
     * @param left                   圆角区域左上x坐标
     * @param top                    圆角区域左上y坐标
     * @param right                  圆角区域右下x坐标
     * @param bottom                 圆角区域右下y坐标
     * @param radius                 圆角半径长度
     * @param leftTopCorner          左上角是否启用圆角
     * @param rightTopCorner         右上角是否启用圆角
     * @param rightBottomCorner      右下角是否启用圆角
     * @param leftBottomCorner       左下角是否启用圆角
     */
    public static Path getG2RoundCornerPath(float left,
                                            float top,
                                            float right,
                                            float bottom,
                                            float radius,
                                            boolean leftTopCorner,
                                            boolean rightTopCorner,
                                            boolean rightBottomCorner,
                                            boolean leftBottomCorner) {
        // Passing null makes the builder allocate a fresh Path on every call.
        return buildG2RoundCornerPath(null,
                left,
                top,
                right,
                bottom,
                radius,
                leftTopCorner,
                rightTopCorner,
                rightBottomCorner,
                leftBottomCorner);
    }


    /**
     * 生成G2风格圆角path对象
     *
     * @param out                    path目标对象，调用方可以选择入参复用path或者每次都新建path对象作为输出
     * @param left                   圆角区域左上x坐标
     * @param top                    圆角区域左上y坐标
     * @param right                  圆角区域右下x坐标
     * @param bottom                 圆角区域右下y坐标
     * @param radius                 圆角半径长度
     * @param leftTopCorner          左上角是否启用圆角
     * @param rightTopCorner         右上角是否启用圆角
     * @param rightBottomCorner      右下角是否启用圆角
     * @param leftBottomCorner       左下角是否启用圆角
     */
    public static Path buildG2RoundCornerPath(Path out,
                                              float left,
                                              float top,
                                              float right,
                                              float bottom,
                                              float radius,
                                              boolean leftTopCorner,
                                              boolean rightTopCorner,
                                              boolean rightBottomCorner,
                                              boolean leftBottomCorner) {
        // Reusing out discards its old contours, so a Path handed to the caller earlier changes as
        // well.
        if (out == null) {
            out = new Path();
        } else {
            out.reset();
        }
        float width = right - left;
        float height = bottom - top;
        // A negative size returns the reset or new Path, which is empty, rather than null. A zero
        // width or height passes this check and then, for any positive radius, goes on to
        // buildNormalCornerPath.
        if (width < 0 || height < 0) {
            if (VLogger.debugEnabled) {
                VLogger.debug("getG2RoundConerPath is  null");
            }
            return out;
        }
        // Example: radius 10 needs both sides to be at least 22. A 20×100 area takes the normal
        // path, while a 22×100 area stays on this one.
        if (radius * 2.2f > width
                || radius * 2.2f > height) {
            // 2.2倍半径超过宽或高，此时走普通圆角逻辑
            if (VLogger.debugEnabled) {
                VLogger.debug("Return to normal rounded corners, g2 corner path radius max is " + radius);
            }
            return buildNormalCornerPath(out, left, top, right, bottom, radius, leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner);
        }

        // Arcs are cut from a circle of the given radius inside a 2r square at each corner. The
        // straight edges stop newRadius from the corner, so each corner's curve starts further out
        // than a plain arc would.
        float arcLength = radius * 2;
        // For radius 10, cos25 ≈ 0.906 and sin25 ≈ 0.423 give secondControlPointX ≈ 0.94 and
        // controlPointOffsetX ≈ 5.77, the insets of the arc's end points from the corner. The X
        // and Y copies are equal because the shape has the same proportions on both axes.
        float secondControlPointX = (float) (radius - cos25Deg * radius);
        float controlPointOffsetX = (float) (radius - sin25Deg * radius);
        float secondControlPointY = secondControlPointX;
        float controlPointOffsetY = controlPointOffsetX;
        float controlPointX1Offset = -0.008f * radius;
        float controlPointX2Offset = 0.4f * radius;
        float newRadius = 1.1f * radius;
        // True when the shorter side exceeds 2.6 radii. Radius 10 with a 30-wide shorter side
        // gives newRadius 13 and offsets −0.13 and 6.1. A 25-wide side keeps newRadius 11 and
        // offsets −0.08 and 4.
        boolean isCompact = Math.min(width, height) > 2.6f * radius;
        if (isCompact) {
            // 空间足够大时使用更大的过渡参数
            newRadius = 1.3f * radius;
            controlPointX1Offset = -0.013f * radius;
            controlPointX2Offset = 0.61f * radius;
        }
        if (VLogger.debugEnabled) {
            VLogger.debug("getG2RoundConerPath width:" + width + ",height:" + height + ",radius:" + radius + ",newRadius:" + newRadius);
        }

        // 从左侧中间开始顺时针画圆角
        out.moveTo(left, top + newRadius);

        // 左上角
        if (leftTopCorner) {
            // The first cubic runs up the left edge and bends to the arc's start at 205°. That
            // point is (left + secondControlPointX, top + controlPointOffsetY) on the circle
            // centred r in from the corner.
            out.cubicTo(left, top + newRadius - controlPointX2Offset, left + secondControlPointX - controlPointX1Offset, top + controlPointOffsetY, left + secondControlPointX, top + controlPointOffsetY);
            RectF rect = new RectF(left, top, left + arcLength, top + arcLength);
            // Android angles grow clockwise from the positive x-axis because y points down. So
            // 205° to 245° is the middle 40° of the top-left quarter (180° to 270°), ending at
            // (left + controlPointOffsetX, top + secondControlPointX), where the second cubic
            // starts.
            out.arcTo(rect, 205f, 40f);
            out.cubicTo(left + controlPointOffsetX, top + secondControlPointX - controlPointX1Offset, left + newRadius - controlPointX2Offset, top, left + newRadius, top);
        } else {
            // A square corner still runs out to newRadius along the top, so the top edge starts
            // where a rounded corner would have ended.
            out.lineTo(left, top);
            out.lineTo(left + newRadius, top);
        }
        // 上侧
        out.lineTo(right - newRadius, top);

        // 右上角
        if (rightTopCorner) {
            out.cubicTo(right - newRadius + controlPointX2Offset, top, right - controlPointOffsetX, top + secondControlPointY - controlPointX1Offset, right - controlPointOffsetX, top + secondControlPointY);
            RectF rect = new RectF((right - arcLength), top, right, top + arcLength);
            // The top-right arc spans 295° to 335°, the middle of the 270°–360° quarter. The
            // bottom-right and bottom-left arcs use 25°–65° and 115°–155° in the same way.
            out.arcTo(rect, 295f, 40f);
            out.cubicTo(right - secondControlPointX + controlPointX1Offset, top + controlPointOffsetY, right, top + newRadius - controlPointX2Offset, right, top + newRadius);
        } else {
            out.lineTo(right, top);
            out.lineTo(right, top + newRadius);
        }
        // 右侧
        out.lineTo(right, bottom - newRadius);
        // 右下角
        if (rightBottomCorner) {
            out.cubicTo(right, bottom - newRadius + controlPointX2Offset, right - secondControlPointX + controlPointX1Offset, bottom - controlPointOffsetY, right - secondControlPointX, bottom - controlPointOffsetY);
            RectF rect = new RectF(right - arcLength, bottom - arcLength, right, bottom);
            out.arcTo(rect, 25f, 40f);
            out.cubicTo(right - controlPointOffsetY, bottom - secondControlPointY + controlPointX1Offset, right - newRadius + controlPointX2Offset, bottom, right - newRadius, bottom);
        } else {
            out.lineTo(right, bottom);
            out.lineTo(right - newRadius, bottom);
        }
        // 底侧
        out.lineTo(left + newRadius, bottom);
        // 左下角
        if (leftBottomCorner) {
            out.cubicTo(left + newRadius - controlPointX2Offset, bottom, left + controlPointOffsetY, bottom - secondControlPointX + controlPointX1Offset, left + controlPointOffsetY, bottom - secondControlPointX);
            RectF rect = new RectF(left, bottom - arcLength, left + arcLength, bottom);
            out.arcTo(rect, 115, 40);
            out.cubicTo(left + secondControlPointX - controlPointX1Offset, bottom - controlPointOffsetY, left, bottom - newRadius + controlPointX2Offset, left, bottom - newRadius);
        } else {
            out.lineTo(left, bottom);
            out.lineTo(left, bottom - newRadius);
        }

        out.lineTo(left, top + newRadius);
        out.close();
        // Every path built here is passed to applyG2Style; its boolean result is ignored.
        applyG2Style(out, true);
        return out;
    }

    /**
     * 生成普通圆角path对象
     *
     * @param out                    path目标对象，调用方可以选择入参复用path或者每次都新建path对象作为输出
     * @param left                   圆角区域左上x坐标
     * @param top                    圆角区域左上y坐标
     * @param right                  圆角区域右下x坐标
     * @param bottom                 圆角区域右下y坐标
     * @param radius                 圆角半径长度
     * @param leftTopCorner          左上角是否启用圆角
     * @param rightTopCorner         右上角是否启用圆角
     * @param rightBottomCorner      右下角是否启用圆角
     * @param leftBottomCorner       左下角是否启用圆角
     */
    public static Path buildNormalCornerPath(
            Path out,
            float left,
            float top,
            float right,
            float bottom,
            float radius, boolean leftTopCorner,
            boolean rightTopCorner,
            boolean rightBottomCorner,
            boolean leftBottomCorner) {
        if (out == null) {
            out = new Path();
        } else {
            out.reset();
        }
        // Width and height are truncated to ints, so 40.7 counts as 40 both in the check and in
        // the clamp.
        int w = (int) (right - left);
        int h = (int) (bottom - top);
        // Unlike the other builder, a negative size returns null here even though out was already
        // reset, so a caller cannot count on getting out back.
        if (w < 0 || h < 0) {
            if (VLogger.debugEnabled) {
                VLogger.debug("getNormalCornerPath is  null");
            }
            return null;
        }
        // Example: radius 30 in a 40×100 area becomes 20. The two top arcs then meet at the middle
        // of the top edge, and the left and right edges keep 60 of straight line.
        if ((radius * 2 > w) || (radius * 2 > h)) {
            radius = Math.min(w, h) / 2.0f;
            if (VLogger.debugEnabled) {
                VLogger.debug("normal corner path radius max is " + radius);
            }
        }
        // 从左侧中间开始顺时针画圆角
        out.moveTo(left, top + radius);

        // 左上角
        if (leftTopCorner) {
            RectF rect = new RectF(left, top, left + 2 * radius, top + 2 * radius);
            // Each enabled corner is a 90° arc in a 2r square. Start angles 180, 270, 0 and 90
            // walk the four corners clockwise.
            out.arcTo(rect, 180, 90);
        } else {
            out.lineTo(left, top);
            out.lineTo(left + radius, top);
        }
        // 上侧
        out.lineTo(right - radius, top);

        // 右上角
        if (rightTopCorner) {
            RectF rect = new RectF(right - 2 * radius, top, right, top + 2 * radius);
            out.arcTo(rect, 270, 90);
        } else {
            out.lineTo(right, top);
            out.lineTo(right, top + radius);
        }
        // 右侧
        out.lineTo(right, bottom - radius);
        // 右下角
        if (rightBottomCorner) {
            RectF rect = new RectF(right - 2 * radius, bottom - 2 * radius, right, bottom);
            out.arcTo(rect, 0, 90);
        } else {
            out.lineTo(right, bottom);
            out.lineTo(right - radius, bottom);
        }
        // 底侧
        out.lineTo(left + radius, bottom);
        // 左下角
        if (leftBottomCorner) {
            RectF rect = new RectF(left, bottom - 2 * radius, left + 2 * radius, bottom);
            out.arcTo(rect, 90, 90);
        } else {
            out.lineTo(left, bottom);
            out.lineTo(left, bottom - radius);
        }

        out.lineTo(left, top + radius);
        out.close();
        applyG2Style(out, true);
        return out;
    }

    /**
     * Calls a setG2Style(boolean) method on the Path through ReflectUtils. It returns true for any
     * non-null path without checking what that call did.
     */
    public static boolean applyG2Style(final Path path, final boolean enabled) {
        if (path == null) {
            return false;
        }
        ReflectUtils.invokeMethod(path, "setG2Style", new Class[]{boolean.class}, new Object[]{enabled});
        return true;
    }
}
