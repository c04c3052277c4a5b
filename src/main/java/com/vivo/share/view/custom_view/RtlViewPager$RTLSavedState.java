/*
 * Holds a pager's saved state together with a right-to-left flag so both can pass through a
 * Parcel. writeToParcel and the Parcel constructor must keep the same field order: the flag as an
 * int, then the nested pager state.
 */
package com.vivo.share.view.custom_view;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.viewpager.widget.ViewPager;

public class RtlViewPager$RTLSavedState implements Parcelable {
    public boolean isRtl = false;
    public ViewPager.SavedState pagerState = null;

    public static final Parcelable.Creator<RtlViewPager$RTLSavedState> CREATOR = new Parcelable.Creator<RtlViewPager$RTLSavedState>() {
        @Override
        public RtlViewPager$RTLSavedState createFromParcel(Parcel parcel) {
            return new RtlViewPager$RTLSavedState(parcel);
        }

        @Override
        public RtlViewPager$RTLSavedState[] newArray(int i) {
            return new RtlViewPager$RTLSavedState[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The boolean is written as an int, 1 for true and 0 for false; reading treats any nonzero
        // value as true.
        parcel.writeInt(isRtl ? 1 : 0);
        parcel.writeParcelable(pagerState, flags);
    }

    protected RtlViewPager$RTLSavedState(Parcel in) {
        isRtl = in.readInt() != 0;
        pagerState = in.readParcelable(ViewPager.SavedState.class.getClassLoader());
    }
}
