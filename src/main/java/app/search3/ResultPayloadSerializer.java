/*
 * Turns a ResultPayload into raw Parcel bytes: writeToParcel fills a pooled Parcel, marshall
 * copies it into an array, and the Parcel is then recycled; null input yields null.
 */
package app.search3;

import android.os.Parcel;

import com.vivo.share.settings.search.ResultPayload;

public class ResultPayloadSerializer {

    public static byte[] serialize(ResultPayload payload) {
        if (payload == null) {
            return null;
        }

        Parcel parcel = Parcel.obtain();
        payload.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();

        return bytes;
    }
}
