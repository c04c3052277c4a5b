/*
 * Cancelable task that, besides setting its cancel flag, closes the stored HTTP response and
 * cancels the stored call. Both are optional, and only those set before cancel() runs are
 * affected.
 */
package http.task;

import okhttp3.Call;
import okhttp3.Response;

import app.task.FlagCancelable;

public class CancelableHttpTask extends FlagCancelable {
    private Response response;
    private Call call;

    public void setCall(Call call) {
        this.call = call;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    @Override
    public boolean cancel() {
        try {
            if (response != null) {
                response.close();
            }
        } catch (Exception e) {
            // A response without a body cannot be closed; the call is still cancelled.
        }
        if (call != null) {
            call.cancel();
        }
        return super.cancel();
    }
}
