package http.task;

import okhttp3.Call;
import okhttp3.Response;

import app.task.FlagCancelable;

public class CancelableHttpTask extends FlagCancelable {
    private Response body;
    private Call call;

    @Override
    public boolean isCancelled() {
        try {
            if (body != null) {
                body.close();
            }
            return super.isCancelled();
        } catch (Exception e) {
            return false;
        }
    }

    public void setCall(Call call) {
        this.call = call;
    }

    public void setBody(Response body) {
        this.body = body;
    }

    @Override
    public boolean cancel() {
        isCancelled();
        if (call != null) {
            call.cancel();
        }
        return super.cancel();
    }
}
