package com.vivo.share.settings.search;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What opening a search result does: the intent the settings app starts.
 */
public class ResultPayload implements Parcelable {
    private final Intent intent;

    public ResultPayload(Intent intent) {
        this.intent = intent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(intent, flags);
    }

    public static final Parcelable.Creator<ResultPayload> CREATOR =
            new Parcelable.Creator<ResultPayload>() {
                @Override
                public ResultPayload createFromParcel(Parcel in) {
                    Intent intent = in.readParcelable(Intent.class.getClassLoader());
                    return new ResultPayload(intent);
                }

                @Override
                public ResultPayload[] newArray(int size) {
                    return new ResultPayload[size];
                }
            };
}
