/*
 * An OkHttp callback whose failure and response handlers do nothing, so any result is discarded.
 */
package download;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class EmptyCallback implements Callback {
    @Override
    public void onFailure(Call call, IOException e) {

    }

    @Override
    public void onResponse(Call call, Response response)
            throws IOException {

    }
}
