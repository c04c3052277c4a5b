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
}
