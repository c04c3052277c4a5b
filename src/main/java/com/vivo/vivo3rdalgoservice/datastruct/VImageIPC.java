/*
 * Carries one image's geometry across a Parcel: format, width, height, per-plane row strides and
 * plane sizes. The pixels travel in one of three carriers: SharedMemory, HardwareBuffer or Bitmap.
 * The VImage constructor picks a carrier by priority, and the other constructors take a
 * SharedMemory or a HardwareBuffer directly. checkFrame checks geometry and the presence of a
 * carrier before use, and close releases whichever carriers are held. readFromParcel and
 * writeToParcel must keep the same field order.
 */
package com.vivo.vivo3rdalgoservice.datastruct;

import android.graphics.Bitmap;
import android.hardware.HardwareBuffer;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SharedMemory;
import android.system.ErrnoException;

import com.vivo.vivo3rdalgointerface.exception.UnsupportedInputException;
import com.vivo.vivo3rdalgoservice.debug.Log;

public class VImageIPC implements Parcelable{
    private static final Log.Tag TAG = new Log.Tag("VImageIPC");

    public String mFormat;

    public int mWidth;

    public int mHeight;


    /**
     * checkFrame requires this to be non-empty, with every entry greater than zero.
     */
    public int[] mRowStrides;

    /**
     * Plane sizes are summed into a byte length when the VImage constructor has to allocate shared
     * memory.
     */
    public int[] mPlaneSizes;


    /**
     * Only one of these three carrier fields is normally set. checkFrame needs at least one of
     * them to be non-null.
     */
    public SharedMemory mImageDataShmem;

    public HardwareBuffer mImageDataHwbuff;

    public Bitmap mImageDataBmp;

    public VImageIPC(){
        mFormat = null;
        mWidth = 0;
        mHeight = 0;
        mRowStrides = null;
        mPlaneSizes = null;
        mImageDataShmem = null;
        mImageDataHwbuff = null;
        mImageDataBmp = null;
    }

    /**
     * Carriers are chosen in this order: shared memory (only with plane sizes), then hardware
     * buffer (only with plane sizes), then bitmap, then a newly allocated shared memory. The
     * arrays and carriers are stored by reference, not copied. If the VImage has none of these, no
     * carrier is set and checkFrame rejects the image.
     */
    public VImageIPC(VImage image){
        mFormat = null;
        mWidth = 0;
        mHeight = 0;
        mRowStrides = null;
        mPlaneSizes = null;
        mImageDataShmem = null;
        mImageDataHwbuff = null;
        mImageDataBmp = null;
        mFormat = image.mFormat;
        mWidth = image.mWidth;
        mHeight = image.mHeight;
        mRowStrides = image.mRowStrides;
        if (image.mSharedMemory!=null && image.mPlaneSizes!=null){
            mPlaneSizes = image.mPlaneSizes;
            mImageDataShmem = image.mSharedMemory;
        }else if (image.mHardwareBuffer!=null && image.mPlaneSizes!=null){
            mPlaneSizes = image.mPlaneSizes;
            mImageDataHwbuff = image.mHardwareBuffer;
        }else if(image.mBitmap!=null){
            mPlaneSizes = image.mPlaneSizes;
            mImageDataBmp = image.mBitmap;
        }else if(image.mPlaneSizes!=null){
            mPlaneSizes = image.mPlaneSizes;
            // The new region is as large as all planes together. For example, plane sizes {100,
            // 50} give a length of 150 bytes.
            int length = 0;
            for(int i = 0; i < image.mPlaneSizes.length; i++){
                length += image.mPlaneSizes[i];
            }
            try {
                mImageDataShmem = SharedMemory.create("shmem", length);
            } catch (ErrnoException e) {
                // If creation fails, the error is logged and the image is left with no carrier
                // instead of throwing.
                Log.e(TAG,"construct shared memory failed");
                if(mImageDataShmem!=null) {
                    mImageDataShmem.close();
                    mImageDataShmem = null;
                }
            }
        }

    }

    public VImageIPC(String format, SharedMemory imageDataShmem,
                     int[] planeSizes, int width, int height, int[] rowStrides) {
        mFormat = null;
        mWidth = 0;
        mHeight = 0;
        mRowStrides = null;
        mPlaneSizes = null;
        mImageDataShmem = null;
        mImageDataHwbuff = null;
        mImageDataBmp = null;
        this.mFormat = format;
        this.mImageDataShmem = imageDataShmem;
        this.mWidth = width;
        this.mHeight = height;
        this.mRowStrides = rowStrides;
        this.mPlaneSizes = planeSizes;
    }

    public VImageIPC(String format, HardwareBuffer imageData,
                     int[] planeSizes, int width, int height, int[] rowStrides) {
        mFormat = null;
        mWidth = 0;
        mHeight = 0;
        mRowStrides = null;
        mPlaneSizes = null;
        mImageDataShmem = null;
        mImageDataHwbuff = null;
        mImageDataBmp = null;
        this.mFormat = format;
        this.mImageDataHwbuff = imageData;
        this.mWidth = width;
        this.mHeight = height;
        this.mRowStrides = rowStrides;
        this.mPlaneSizes = planeSizes;
    }

    /**
     * Any failure of width, height, format, row strides or carrier presence is logged and raised
     * as UnsupportedInputException. The message text is fixed and does not say which check failed.
     * Plane sizes are not checked here.
     */
    public static void checkFrame(VImageIPC image) throws UnsupportedInputException {
        if (image.mWidth <= 0 || image.mHeight <= 0
                || image.mFormat == null || image.mRowStrides == null
                || image.mRowStrides.length <= 0
                || (image.mImageDataShmem == null && image.mImageDataHwbuff == null && image.mImageDataBmp == null)) {
            Log.e(TAG, "process image failed, invalid image");
            throw new UnsupportedInputException("image.width <= 0 || image.height <= 0 " +
                    "|| image.format == null || image.rowStrides == null " +
                    "|| image.rowStrides.length <= 0 " +
                    "|| (image.planes == null && image.sharedMemory == null " +
                    "&& image.hardwareBuffer == null && image.byteBuffers == null " +
                    "&& image.planeSizes == null)");
        }
        // Row strides are checked only after the array is known to be non-null and non-empty.
        for (int rowStride : image.mRowStrides) {
            if (rowStride <= 0) {
                Log.e(TAG, "process image failed, invalid image, rowStride <= 0");
                throw new UnsupportedInputException("image.rowStrides[i] <= 0");
            }
        }
    }

    /**
     * Each carrier is closed and its field is set to null, so a second call skips it. A bitmap is
     * recycled only if it has not been recycled already.
     */
    public void close() {
        if (mImageDataShmem != null) {
            mImageDataShmem.close();
            mImageDataShmem = null;
        }
        if (mImageDataHwbuff != null) {
            mImageDataHwbuff.close();
            mImageDataHwbuff = null;
        }
        if (mImageDataBmp != null){
            if(!mImageDataBmp.isRecycled()){
                mImageDataBmp.recycle();
                mImageDataBmp = null;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are read in exactly the order writeToParcel wrote them. A carrier that was written as
     * null comes back as null.
     */
    public void readFromParcel(Parcel in) {
        mFormat = in.readString();
        mWidth = in.readInt();
        mHeight = in.readInt();
        mRowStrides = in.createIntArray();
        mPlaneSizes = in.createIntArray();
        mImageDataShmem = in.readParcelable(SharedMemory.class.getClassLoader());
        mImageDataHwbuff = in.readParcelable(ClassLoader.getSystemClassLoader());
        mImageDataBmp = in.readParcelable(Bitmap.class.getClassLoader());
    }

    /**
     * Builds an empty instance with the no-arg constructor and then fills it with readFromParcel.
     */
    public static final Creator<VImageIPC> CREATOR = new Creator<VImageIPC>() {
        public VImageIPC createFromParcel(Parcel in) {
            VImageIPC vImageIPC = new VImageIPC();
            vImageIPC.readFromParcel(in);
            return vImageIPC;
        }

        public VImageIPC[] newArray(int size) {
            return new VImageIPC[size];
        }
    };

    /**
     * All three carrier slots are always written, even when null, so the reader's fixed order
     * still lines up. Each slot uses flags 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFormat);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeIntArray(mRowStrides);
        dest.writeIntArray(mPlaneSizes);
        dest.writeParcelable(mImageDataShmem, 0);
        dest.writeParcelable(mImageDataHwbuff, 0);
        dest.writeParcelable(mImageDataBmp, 0);
    }

}
