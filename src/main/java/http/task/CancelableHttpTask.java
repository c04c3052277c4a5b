package http.task;

import okhttp3.Call;
import okhttp3.Response;

import app.task.FlagCancelable;

public class CancelableHttpTask extends FlagCancelable {
    private Response body;
    private Call call;

    public void setCall(Call call) {
        this.call = call;
    }

    public void setBody(Response body) {
        this.body = body;
    }

    @Override
    public boolean cancel() {
        try {
            if (body != null) {
                body.close();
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
