/*
 * A SparseArray of Parcelable values that can itself be parceled. writeToParcel flattens it into a
 * count, a key array and a value array. The parcel constructor reads those three back in the same
 * order and re-inserts each key/value pair.
 */
package com.torviria.widget.vbadgedrawable.internal;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public class ParcelableSparseArray extends SparseArray<Parcelable> implements Parcelable {

    /**
     * The two-argument form passes the caller's class loader through to readParcelableArray, which
     * instantiates the values.
     */
    public static final Creator<ParcelableSparseArray> CREATOR = new ClassLoaderCreator() {
        public ParcelableSparseArray createFromParcel(Parcel in) {
            return new ParcelableSparseArray(in,null);
        }

        public ParcelableSparseArray createFromParcel(Parcel in, ClassLoader loader) {
            return new ParcelableSparseArray(in, loader);
        }

        public ParcelableSparseArray[] newArray(int size) {
            return new ParcelableSparseArray[size];
        }
    };

    public ParcelableSparseArray(Parcel source, ClassLoader loader) {
        super();
        int size = source.readInt();
        int[] keys = new int[size];
        // keys is sized from the count first because readIntArray fills an existing array and
        // expects the written length.
        source.readIntArray(keys);
        Parcelable[] values = source.readParcelableArray(loader);
        for(int i = 0; i < size; ++i) {
            this.put(keys[i], values[i]);
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        int size = this.size();
        int[] keys = new int[size];
        Parcelable[] values = new Parcelable[size];

        for(int i = 0; i < size; ++i) {
            // keyAt walks keys in ascending order, so each index pairs a key with its own value.
            keys[i] = this.keyAt(i);
            values[i] = this.valueAt(i);
        }
        dest.writeInt(size);
        dest.writeIntArray(keys);
        dest.writeParcelableArray(values, flags);
    }

}
