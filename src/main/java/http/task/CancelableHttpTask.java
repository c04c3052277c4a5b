package http.task;

import okhttp3.d_2;
import okhttp3.x_2;

import app.task.FlagCancelable;

public class CancelableHttpTask extends FlagCancelable {
    private x_2 body;
    private d_2 call;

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

    public void setCall(d_2 call) {
        this.call = call;
    }

    public void setBody(x_2 body) {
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
