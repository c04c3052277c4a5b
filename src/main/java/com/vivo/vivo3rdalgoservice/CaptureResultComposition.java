/*
 * Carries a camera capture result across a Parcel in two parts: a lock-guarded, string-keyed map
 * of extra metadata, and optionally the pieces of a CaptureResult taken apart by reflection (its
 * hidden native metadata object, request, sequence id and frame number). Building from a
 * CaptureResult takes it apart, and addMetadataToTransfer copies chosen request or result keys
 * into the map. writeToParcel writes the map, then a has-result flag, then the result pieces, and
 * readFromParcel reads them back in that same order. After a read, assembleResultComposition
 * rebuilds a CaptureResult from the pieces by reflection, or returns null if no native metadata
 * arrived.
 */
package com.vivo.vivo3rdalgoservice;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.vivo.vivo3rdalgoservice.debug.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public final class CaptureResultComposition implements Parcelable {
    private static final Log.Tag TAG = new Log.Tag("CaptureRetComposition");
    /**
     * Extra metadata keyed by name; stays null until the first put, add or read, so getMap can
     * return null.
     */
    private HashMap<String, Object> mVendorMetadata = null;
    private CaptureResult mCaptureResult;
    private CaptureRequest mRequest;
    private int mSequenceId;
    private long mFrameNumber;
    /**
     * Hidden metadata object, taken from the CaptureResult field mResults or read from a parcel;
     * it stays null if reflection fails or no result was sent, and then assembleResultComposition
     * returns null.
     */
    private Object mCameraMetadataNativeObj;
    /**
     * Taken by the get and put methods and by writeMetadata; the constructors,
     * addMetadataToTransfer, getMap, setMap and readMetadata touch the map without it.
     */
    private final ReentrantLock mLock = new ReentrantLock();

    public CaptureResultComposition() {
    }

    public CaptureResultComposition(CaptureResult result) {
        mCaptureResult = result;
        disassembleResult(result);
    }

    public CaptureResultComposition(HashMap<String, Object> map) {
        mVendorMetadata = map;
    }

    /**
     * Copies the request, sequence id and frame number directly, then reads the private mResults
     * field by reflection; a failure is only logged and leaves the native object null.
     */
    private void disassembleResult(CaptureResult result) {
        mRequest = result.getRequest();
        mSequenceId = result.getSequenceId();
        mFrameNumber = result.getFrameNumber();

        try {
            Field resultsField = CaptureResult.class.getDeclaredField("mResults");
            resultsField.setAccessible(true);
            mCameraMetadataNativeObj = resultsField.get(result);
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "Error in find mResults");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Error in access mResults");
        }
    }

    /**
     * Only available when this composition was built from a CaptureResult.
     *
     * @param key request key need transfer
     */
    public void addMetadataToTransfer(CaptureRequest.Key<?>key) {
        // Does nothing unless mRequest was set, which happens only in the CaptureResult
        // constructor or in readFromParcel.
        if (mRequest == null) { return; }
        if (mVendorMetadata == null) {
            mVendorMetadata = new HashMap<>();
        }
        // A null lookup result is still stored under the key; any exception from the lookup is
        // swallowed and the key is skipped.
        try {
            mVendorMetadata.put(key.getName(), mRequest.get(key));
        } catch (Exception ignore) {
        }
    }

    public void addMetadataToTransfer(CaptureResult.Key<?>key) {
        // mCaptureResult is set only by the CaptureResult constructor, so instances read from a
        // parcel or built from a map add nothing here.
        if (mCaptureResult == null) { return; }
        if (mVendorMetadata == null) {
            mVendorMetadata = new HashMap<>();
        }
        try {
            mVendorMetadata.put(key.getName(), mCaptureResult.get(key));
        } catch (Exception ignore) {
        }
    }

    public Object getMetadata(@NonNull Key key) {
        mLock.lock();
        // Returns null both when the key is absent and when the map was never created.
        Object object = (mVendorMetadata != null) ? mVendorMetadata.get(key.getName()) : null;
        mLock.unlock();
        return object;
    }

    public Object getMetadata(String key) {
        mLock.lock();
        Object object = (mVendorMetadata != null) ? mVendorMetadata.get(key) : null;
        mLock.unlock();
        return object;
    }

    /**
     * The value is stored under the key's name, so typed and string keys with the same name share
     * one entry.
     */
    public <T>void putMetadata(@NonNull Key<T> key, T value) {
        mLock.lock();
        if (mVendorMetadata == null) {
            mVendorMetadata = new HashMap<>();
        }
        mVendorMetadata.put(key.getName(), value);
        mLock.unlock();
    }

    public void putMetadata(String key, Object value) {
        mLock.lock();
        if (mVendorMetadata == null) {
            mVendorMetadata = new HashMap<>();
        }
        mVendorMetadata.put(key, value);
        mLock.unlock();
    }

    public HashMap<String, Object> getMap() {
        // Hands out the live map itself, without taking the lock.
        return mVendorMetadata;
    }

    public void setMap(HashMap<String, Object> map) {
        mVendorMetadata = map;
    }

    public CaptureResult getCaptureResult() {
        return mCaptureResult;
    }

    /**
     * Calls the CaptureResult constructor that takes the native metadata and an int sequence id,
     * then sets the private mRequest and mFrameNumber fields by reflection. If construction fails,
     * null is returned; if only a later field step fails, the partly filled result is still
     * returned.
     */
    public CaptureResult assembleResultComposition() {
        if (mCameraMetadataNativeObj == null) {
            Log.e(TAG, "assembleResultComposition failed, mCameraMetadataNativeObj is null");
            return null;
        }
        CaptureResult result = null;
        try {
            Class<?> captureClass = Class.forName("android.hardware.camera2.CaptureResult");
            Class<?> nativeClass =
                    Class.forName("android.hardware.camera2.impl.CameraMetadataNative");
            Constructor<?> initReflection = captureClass.getConstructor(nativeClass, int.class);
            result = (CaptureResult) initReflection
                    .newInstance(mCameraMetadataNativeObj, mSequenceId);

            Field requestField = result.getClass().getDeclaredField("mRequest");
            requestField.setAccessible(true);
            requestField.set(result, mRequest);

            Field frameField = result.getClass().getDeclaredField("mFrameNumber");
            frameField.setAccessible(true);
            frameField.set(result, mFrameNumber);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "Error in getting CaptureResult constructor method");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Error in illegal access CaptureResult constructor method");
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Error in invocation CaptureResult constructor");
        } catch (InstantiationException e) {
            Log.e(TAG, "Error in instantiation CaptureResult constructor");
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "Error in access mRequest or mFrameNumber field");
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Error in no CaptureResult class");
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the same order writeToParcel writes: the metadata map, the has-result flag, then
     * sequence id, frame number, native metadata and request. A flag of 0 stops the read and
     * leaves the result pieces unset.
     */
    public void readFromParcel(Parcel in) {
        readMetadata(in);

        int remainingParcel = in.readInt();
        if (remainingParcel == 0) {
            return;
        }

        mSequenceId = in.readInt();
        mFrameNumber = in.readLong();

        try {
            Class<?> nativeClass =
                    Class.forName("android.hardware.camera2.impl.CameraMetadataNative");
            // The native object reads its own bytes, which moves the parcel position to where the
            // request starts.
            mCameraMetadataNativeObj = nativeClass.newInstance();
            Method methodClass = nativeClass.getMethod("readFromParcel", Parcel.class);
            methodClass.invoke(mCameraMetadataNativeObj, in);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Error in not found CameraMetadataNative class");
        } catch (InstantiationException e) {
            Log.e(TAG, "Error in instantiation CameraMetadataNative class");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Error in illegal access CameraMetadataNative class metadata native");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "Error in no CameraMetadataNative method");
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Error in invoke CameraMetadataNative method");
        }

        mRequest = CaptureRequest.CREATOR.createFromParcel(in);
    }

    public void readMetadata(Parcel in) {
        // A count of zero or less means no entries; entries already in the map are kept, and read
        // entries overwrite matching keys.
        int length = in.readInt();
        if (length <= 0) {
            return;
        }

        if (mVendorMetadata == null) {
            mVendorMetadata = new HashMap<>();
        }
        // Values are read with this class's loader. An entry whose value fails to read is left
        // out.
        ClassLoader classLoader = CaptureResultComposition.class.getClassLoader();
        for (int i = 0; i < length; i++) {
            String key = in.readString();
            try {
                mVendorMetadata.put(key, in.readValue(classLoader));
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout: entry count with key/value pairs, then an int flag, followed by sequence id,
        // frame number, native metadata and request only when the flag is 1.
        writeMetadata(dest);

        // The flag position is saved so a failed native write can be rewound: the flag is
        // rewritten as 0 and the parcel is cut just after it, which drops the sequence id and
        // frame number already written, so a reader stops after the flag.
        int flagPos = dest.dataPosition();
        // Both the original CaptureResult and its native object are needed, so an instance read
        // from a parcel, which has no CaptureResult, always writes flag 0.
        boolean hasResult = mCaptureResult != null && mCameraMetadataNativeObj != null;
        dest.writeInt(hasResult ? 1 : 0);
        if (!hasResult) {
            return;
        }
        dest.writeInt(mSequenceId);
        dest.writeLong(mFrameNumber);

        boolean metadataWritten = false;
        try {
            Method methodClass = mCameraMetadataNativeObj.getClass().getMethod("writeToParcel",
                    Parcel.class, int.class);
            methodClass.invoke(mCameraMetadataNativeObj, dest, flags);
            metadataWritten = true;
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "Error in no writeToParcel method");
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Error in invocate writeToParcel method");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Error in illegal access writeToParcel method");
        }
        if (!metadataWritten) {
            dest.setDataPosition(flagPos);
            dest.writeInt(0);
            dest.setDataSize(dest.dataPosition());
            return;
        }

        mRequest.writeToParcel(dest, flags);
    }

    public void writeMetadata(Parcel dest) {
        // A null map writes a count of 0, which readMetadata treats as no entries.
        if (mVendorMetadata == null) {
            dest.writeInt(0);
        } else {
            mLock.lock();
            dest.writeInt(mVendorMetadata.size());
            Iterator<Map.Entry<String, Object>> it = mVendorMetadata.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                dest.writeString(entry.getKey());
                try {
                    // A value that writeValue rejects is written as null, so the count still
                    // matches the pairs readMetadata expects.
                    dest.writeValue(entry.getValue());
                } catch (Exception ignore) {
                    dest.writeValue(null);
                }
            }
            mLock.unlock();
        }
    }

    public static final Creator<CaptureResultComposition> CREATOR =
            new Creator<CaptureResultComposition>() {
                @Override
                public CaptureResultComposition createFromParcel(Parcel in) {
                    // Starts from an empty instance and fills it through readFromParcel.
                    CaptureResultComposition result = new CaptureResultComposition();
                    result.readFromParcel(in);
                    return result;
                }

                @Override
                public CaptureResultComposition[] newArray(int size) {
                    return new CaptureResultComposition[size];
                }
            };

    /**
     * Named key for the typed get and put methods; only the name reaches the map, and the stored
     * type is never read here.
     */
    public static final class Key<T> {
        private final String mName;
        private final Class<T>mType;

        public Key(@NonNull String name, Class<T> type) {
            mName = name;
            mType = type;
        }

        public String getName() {
            return mName;
        }
    }
}
