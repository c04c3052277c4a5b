/*
 * Describes one image passed through the service: its format name, size, per-plane row strides and
 * byte sizes, and a backing store that is shared memory, a hardware buffer or a bitmap.
 * Constructors either take strides and plane sizes from the caller, derive them from the format
 * through computePlaneSizes and computeRowStrides, or read them from a Bitmap or an
 * android.media.Image. checkFrame validates a built instance. It accepts only shared-memory or
 * hardware-buffer backing, so an image backed only by a bitmap fails it.
 */
package com.vivo.vivo3rdalgoservice.datastruct;

import android.graphics.Bitmap;
import android.hardware.HardwareBuffer;
import android.media.Image;
import android.os.SharedMemory;

import com.vivo.vivo3rdalgointerface.Vivo3rdAlgoServiceInterface;
import com.vivo.vivo3rdalgointerface.exception.UnsupportedInputException;
import com.vivo.vivo3rdalgoservice.debug.Log;

/**
 * VImage struct is used for passing/receiving the data of image.
 *
 * <p>VImage is a data struct of image, storing the width, height, format, rowStrides,
 * planeSizes and the backing buffer (shared memory, hardware buffer or bitmap) of the image.
 */
public class VImage {
    private static final Log.Tag TAG = new Log.Tag("VImage");

    // Image format name
    public String mFormat = null;
    // Image width
    public int mWidth = 0;
    // Image height
    public int mHeight = 0;
    // Row stride(s) per plane in bytes
    public int[] mRowStrides = null;
    // Plane sizes in bytes
    public int[] mPlaneSizes = null;
    // Shared memory
    public SharedMemory mSharedMemory = null;
    // Hardware buffer
    public HardwareBuffer mHardwareBuffer = null;
    // Bitmap
    public Bitmap mBitmap = null;

    public VImage() {
    }

    /**
     * Plane sizes and strides are derived with tightly packed rows assumed. For example, NV21 at
     * 4000x3000 gives planes {12000000, 6000000} and strides {4000, 4000}. format must be
     * non-null, since switching on a null string throws NullPointerException. For a format that
     * neither helper knows, both arrays stay null and checkFrame rejects the image.
     */
    public VImage(String format, SharedMemory sharedMemory, int width, int height) {
        mFormat = format;
        mSharedMemory = sharedMemory;
        mPlaneSizes = computePlaneSizes(format, width, height);
        mWidth = width;
        mHeight = height;
        mRowStrides = computeRowStrides(format, width);
    }

    public VImage(String format, SharedMemory sharedMemory, int[] planeSizes, int width, int height,
                  int[] rowStrides) {
        mFormat = format;
        mSharedMemory = sharedMemory;
        mPlaneSizes = planeSizes;
        mWidth = width;
        mHeight = height;
        mRowStrides = rowStrides;
    }

    public VImage(String format, HardwareBuffer hardwareBuffer, int width, int height) {
        mFormat = format;
        mHardwareBuffer = hardwareBuffer;
        mPlaneSizes = computePlaneSizes(format, width, height);
        mWidth = width;
        mHeight = height;
        mRowStrides = computeRowStrides(format, width);
    }

    public VImage(String format, HardwareBuffer hardwareBuffer, int[] planeSizes, int width,
                  int height, int[] rowStrides) {
        mFormat = format;
        mHardwareBuffer = hardwareBuffer;
        mPlaneSizes = planeSizes;
        mWidth = width;
        mHeight = height;
        mRowStrides = rowStrides;
    }

    /**
     * No backing store is set here, so this instance fails checkFrame until mSharedMemory or
     * mHardwareBuffer is assigned.
     */
    public VImage(String format, int[] planeSizes, int width, int height,
                  int[] rowStrides) {
        mFormat = format;
        mPlaneSizes = planeSizes;
        mWidth = width;
        mHeight = height;
        mRowStrides = rowStrides;
    }

    /**
     * A single plane is assumed, with the stride from getRowBytes and the size from getByteCount.
     * For example, ARGB_8888 at 1920x1080 gives stride 7680 and size 8294400. The format comes
     * from the bitmap config and is null for configs readFormatFromBitmap does not map.
     */
    public VImage(Bitmap bitmap) {
        mWidth = bitmap.getWidth();
        mHeight = bitmap.getHeight();
        mRowStrides = new int[]{bitmap.getRowBytes()};
        mPlaneSizes = new int[]{bitmap.getByteCount()};
        mFormat = readFormatFromBitmap(bitmap);
        mBitmap = bitmap;
    }

    public VImage(Bitmap bitmap, String format) {
        mWidth = bitmap.getWidth();
        mHeight = bitmap.getHeight();
        mRowStrides = new int[]{bitmap.getRowBytes()};
        mPlaneSizes = new int[]{bitmap.getByteCount()};
        // A null format falls back to the one read from the bitmap config.
        mFormat = (null == format)
                ? readFormatFromBitmap(bitmap)
                : format;
        mBitmap = bitmap;
    }

    public VImage(String format, Image image, HardwareBuffer hardwareBuffer) {
        mFormat = format;
        mWidth = image.getWidth();
        mHeight = image.getHeight();

        // rowStrides
        Image.Plane[] planes =  image.getPlanes();
        // One stride is copied per plane, in plane order. The YUV branch below reads plane 2's
        // buffer, so those formats need at least three planes.
        mRowStrides = new int[planes.length];
        for(int i = 0; i < planes.length; i++) {
            mRowStrides[i] = planes[i].getRowStride();
        }

        // hardwareBuffer
        mHardwareBuffer = hardwareBuffer;

        // Plane sizes
        switch (format) {
            case "NV21":
            case "NV12":
            case "I420":
            case "YV12":
            case "YU12":
                // The first plane's size is its stride times the value getScanline returns, and
                // the second is stride times height / 2. For example, stride 4096 and height 3000
                // give a second plane of 6144000.
                int length = Vivo3rdAlgoServiceInterface.getScanline(
                        image.getPlanes()[0].getBuffer(),
                        image.getPlanes()[2].getBuffer(),
                        image.getPlanes()[0].getRowStride());
                mPlaneSizes = new int[]{mRowStrides[0] * length,
                        mRowStrides[0] * mHeight / 2};
                break;

            case "YUYV":
            case "NV16":
            case "RAW16":
                // The larger of the packed size and stride times height is taken, so padded rows
                // are covered. For example, 4000x3000 with stride 8064 gives max(24000000,
                // 24192000) = 24192000.
                mPlaneSizes = new int[]{Math.max(mWidth * mHeight * 2, mRowStrides[0] * mHeight)};
                break;

            case "MIPI_RAW10":
                mPlaneSizes = new int[]{Math.max(mWidth * mHeight * 5 / 4,
                        mRowStrides[0] * mHeight)};
                break;
            case "MIPI_RAW12":
                mPlaneSizes = new int[]{Math.max(mWidth * mHeight * 3 / 2,
                        mRowStrides[0] * mHeight)};
                break;

            case "JPEG":
                // The JPEG size is what remains in the first plane's buffer, from its position to
                // its limit.
                mPlaneSizes = new int[]{image.getPlanes()[0].getBuffer().remaining()};
                break;
            // Any other format leaves mPlaneSizes null.
            default:
                break;
        }
    }

    /**
     * image must be non-null. Width and height must be positive, the format and a non-empty stride
     * array must be present, and at least one of shared memory or hardware buffer must be set.
     * Plane sizes and bitmaps are not examined.
     */
    public static void checkFrame(VImage image) throws UnsupportedInputException {
        // Parameters
        if (image.mWidth <= 0
                || image.mHeight <= 0
                || image.mFormat == null
                || image.mRowStrides == null
                || image.mRowStrides.length <= 0
                || ((image.mSharedMemory == null)
                && (image.mHardwareBuffer == null))) {
            Log.e(TAG, "process image failed, invalid image");
            throw new UnsupportedInputException("image.width <= 0 "
                + "|| image.height <= 0 "
                + "|| image.format == null "
                + "|| image.rowStrides == null "
                + "|| image.rowStrides.length <= 0 "
                + "|| (image.planes == null "
                + "&& image.sharedMemory == null "
                + "&& image.hardwareBuffer == null "
                + "&& image.byteBuffers == null "
                + "&& image.planeSizes == null)");
        }

        // rowsStride
        for (int rs : image.mRowStrides) {
            // mRowStrides is known to be non-null and non-empty at this point, and every plane's
            // stride must be at least 1.
            if (rs <= 0) {
                Log.e(TAG, "process image failed, invalid image, rowStride <= 0");
                throw new UnsupportedInputException("image.rowStrides[i] <= 0");
            }
        }
    }

    /**
     * Returns tightly packed byte sizes per plane for a known format, or null for any other.
     * format must be non-null. The 4:2:0 YUV formats get a luma entry of width*height and one
     * entry of width*height/2 covering chroma, for example 1920x1080 gives {2073600, 1036800}.
     */
    public static int[] computePlaneSizes(String format, int width, int height) {
        int[] planeSizes = null;
        switch (format) {
            case "NV21":
            case "NV12":
            case "I420":
            case "YV12":
            case "YU12":
                planeSizes = new int[]{width * height, width * height / 2};
                break;

            case "YUYV":
            case "NV16":
            case "RAW10_UNPACKED":
            case "RAW12_UNPACKED":
            case "RAW16":
            case "RGB565":
            case "R4G4B4A4":
                planeSizes = new int[]{width * height * 2};
                break;

            // This uses 1.25 bytes per pixel; 4000x3000 gives 60000000 / 4 = 15000000.
            case "MIPI_RAW10":
                planeSizes = new int[]{width * height * 5 / 4};
                break;
            // This uses 1.5 bytes per pixel; 4000x3000 gives 18000000.
            case "MIPI_RAW12":
                planeSizes = new int[]{width * height * 3 / 2};
                break;

            case "R8G8B8":
                planeSizes = new int[]{width * height * 3};
                break;

            case "R8G8B8A8":
                planeSizes = new int[]{width * height * 4};
                break;

            case "RGBAF16":
                planeSizes = new int[]{width * height * 8};
                break;

            case "GRAY":
            case "ALPHA8":
                planeSizes = new int[]{width * height};
                break;

            default:
                break;
        }

        return planeSizes;
    }

    /**
     * Returns packed row strides in bytes, or null for an unknown format; format must be non-null.
     * The YUV formats listed first get two equal entries of width, and every other known format
     * gets one entry of width times bytes per pixel, for example R8G8B8 at width 1920 gives 5760.
     */
    public static int[] computeRowStrides(String format, int width) {
        int[] rowStrides = null;
        switch (format) {
            case "NV21":
            case "NV12":
            case "NV16":
            case "I420":
            case "YV12":
            case "YU12":
                rowStrides = new int[]{width, width};
                break;

            case "YUYV":
            case "RAW10_UNPACKED":
            case "RAW12_UNPACKED":
            case "RAW16":
            case "RGB565":
            case "R4G4B4A4":
                rowStrides = new int[]{width * 2};
                break;

            case "MIPI_RAW10":
                // Integer division truncates, so width 4001 gives 20005 / 4 = 5001.
                rowStrides = new int[]{width * 5 / 4};
                break;
            case "MIPI_RAW12":
                rowStrides = new int[]{width * 3 / 2};
                break;

            case "R8G8B8":
                rowStrides = new int[]{width * 3};
                break;

            case "R8G8B8A8":
                rowStrides = new int[]{width * 4};
                break;

            case "RGBAF16":
                rowStrides = new int[]{width * 8};
                break;

            case "GRAY":
            case "ALPHA8":
                rowStrides = new int[]{width};
                break;
            default:
                break;
        }

        return rowStrides;
    }

    /**
     * Maps five Bitmap configs to format names, and any other config yields null.
     */
    private String readFormatFromBitmap(Bitmap bitmap) {
        String format = null;

        if (bitmap.getConfig() == Bitmap.Config.ALPHA_8){
            format = "ALPHA8";
        } else if (bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            format = "R8G8B8A8";
        } else if (bitmap.getConfig() == Bitmap.Config.RGB_565) {
            format = "RGB565";
        } else if (bitmap.getConfig() == Bitmap.Config.RGBA_F16) {
            format = "RGBAF16";
        } else if (bitmap.getConfig() == Bitmap.Config.ARGB_4444) {
            format = "R4G4B4A4";
        }

        return format;
    }
}
