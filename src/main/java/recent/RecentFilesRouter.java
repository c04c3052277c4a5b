/*
 * Answers recent-files requests by running a media database query and pushing the per-category
 * counts to the web page through WebController. The constructor keeps an application context,
 * taken from the given context or from ShareApi's when null. Each request builds a new
 * MediaDbQuery whose listener sends a RecentData unless every count is zero. release drops the
 * context, and the next query takes ShareApi's instead.
 */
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

    /**
     * Holds only the query from the most recent request.
     */
    private MediaDbQuery query = null;
    private RecentDbQuery listener = null;

    public RecentFilesRouter(Handler handler, Context context)
    {
        this.handler = handler;

        if(context == null)
        {
            this.context = ShareApi.getAppContext();
        }
        else
        {
            this.context = context;
        }

        // Narrowed to the application context, which outlives any Activity a caller may pass in.
        this.context = this.context.getApplicationContext();
    }

    private void queryMedia(final int fileType, int report){
        MediaDbQuery.ResultListener listener =new MediaDbQuery.ResultListener() {

            @Override
            public void start() {

            }

            // categoryCounts needs at least six entries, which go into RecentData in order. Nothing is
            // sent to the web when getAllCount() is 0.
            @Override
            public void onResult(long loadedCount, boolean changed, int[] categoryCounts) {
                RecentData data = new RecentData(categoryCounts[0],categoryCounts[1],categoryCounts[2],
                        categoryCounts[3],categoryCounts[4],categoryCounts[5]);

                LogUtils.logInfoWithTag("RecentFilesRouter", "end query media db and the new num = "+ loadedCount + " and notify the web");
                LogUtils.logInfoWithTag("RecentFilesRouter", "the notify file change :"+data.toString());
                if(data.getAllCount()==0)
                    return ;
                WebController.getInstance().sendRecentData(data);
            }
        };

        // After release the context is null, so it is taken again from ShareApi before querying.
        if(context == null) {
            this.context = ShareApi.getAppContext();
        }

        query = new MediaDbQuery(context, fileType, listener);
        // A report value equal to recent.files.RecentFilesRouter.FLAG_ON makes the query report
        // all results.
        query.setReportAll(report == recent.files.RecentFilesRouter.FLAG_ON);
        query.startQuery(true);
    }

    /**
     * type is the file type the query reads.
     */
    @Override
    public void onQueryRequested(int type, int report) {
         queryMedia(type,report);
    }

    @Override
    public void release() {
        context = null;
    }
}
