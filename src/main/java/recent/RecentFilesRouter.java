package recent;

import android.content.Context;
import android.os.Handler;

import com.vivo.easyshare.web.webserver.websocket.wsmessage.RecentData;

import app.channel.WebController;
import app.recent.MediaDbQuery;
import app.recent.RecentDbQuery;
import app.router.RouterInterface;
import app.util.LogUtils;
import app.webshare.ShareApi;

public class RecentFilesRouter implements RouterInterface {
    private Handler handler = null;
    private Context context = null;

    private MediaDbQuery query = null;
    private RecentDbQuery listener = null;

    /**
     * A null context falls back to ShareApi's app context, which must then be non-null. Either way
     * only the application context is kept.
     */
    public RecentFilesRouter(Handler inward, Context context)
    {
        handler = inward;

        if(context == null)
        {
            this.context = ShareApi.getAppContext();
        }
        else
        {
            this.context = context;
        }

        this.context = this.context.getApplicationContext();
    }

    private void queryMedia(final int interval, int report){
        MediaDbQuery.ResultListener listener =new MediaDbQuery.ResultListener() {

            @Override
            public void start() {

            }

            // countsRtn needs at least six entries, which go into RecentData in order. Nothing is
            // sent to the web when getAllCount() is 0.
            @Override
            public void onResult(long spend, boolean changed, int[] countsRtn) {
                RecentData data = new RecentData(countsRtn[0],countsRtn[1],countsRtn[2],
                        countsRtn[3],countsRtn[4],countsRtn[5]);

                LogUtils.logInfoWithTag("RecentFilesRouter", "end query media db and the new num = "+ spend + " and notify the web");
                LogUtils.logInfoWithTag("RecentFilesRouter", "the notify file change :"+data.toString());
                if(data.getAllCount()==0)
                    return ;
                WebController.getInstance().sendRecentData(data);
            }
        };

        // release() nulls the context, so a later query takes it again from ShareApi.
        if(context == null) {
            this.context = ShareApi.getAppContext();
        }

        query = new MediaDbQuery(context, interval, listener);
        // Only FLAG_ON turns on reporting all; any other value turns it off.
        query.setReportAll(report == recent.files.RecentFilesRouter.FLAG_ON);
        query.startQuery(true);
    }

    /**
     * type is passed on as the query interval.
     */
    @Override
    public void onQueryRequested(int type, int repot) {
         queryMedia(type,repot);
    }

    @Override
    public void release() {
        context = null;
    }
}
