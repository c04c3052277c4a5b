/*
 * Converter for JSONObject that returns its input unchanged.
 */
package app.ssl;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class JsonPassThrough implements Converter<JSONObject> {

    @NonNull
    @Override
    public JSONObject convert(@NonNull JSONObject o) {
        return o;
    }
}
