/*
 * Times how long an activity page is shown and reports it through
 * AnalysisUtils.reportPageExposure. Each event carries the class name, a label from a fixed
 * class-to-label table and the origin package. The origin package is resolved once in the
 * constructor. Callers call markStart and then markEndAndReport, and each report measures from the
 * last markStart.
 */
package analytics2;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.easyshare.web.activity.WebConnectActivity;
import com.vivo.easyshare.web.activity.capture.CaptureActivity;

import java.util.HashMap;

/**
 * 页面计时
 * 关联数据统计id:81|14|1|7
 */
public class PageTimer {
    /**
     * Only the two activities listed here get a page label; any other class looks up null.
     */
    private static final HashMap<String, String> pageNames = new HashMap<>();

    static {
        pageNames.put(CaptureActivity.class.getName(), "网页传扫码页");
        pageNames.put(WebConnectActivity.class.getName(), "网页传连接成功页");
    }

    private final String className;
    private final String fromPackage;
    private long startTime;
    private long endTime;

    /**
     * The origin package is read from the activity's intent at construction, so changes made to
     * the intent afterwards are not picked up.
     */
    public PageTimer(Activity activity) {
        className = activity.getClass().getName();
        fromPackage = resolveFromPackage(activity);
    }

    private void reportExposure() {
        AnalysisUtils.reportPageExposure(className, pageNames.get(className), fromPackage,
                String.valueOf(endTime - startTime));
    }

    /**
     * The FROM_APP_PACKAGE extra comes first; intent_from 9 comes next and is written back into
     * the intent so later readers see the same value. The app's own package is used in every other
     * case and whenever anything throws.
     */
    private static String resolveFromPackage(Activity activity) {
        try {
            String from = activity.getIntent().getStringExtra("FROM_APP_PACKAGE");
            if (!TextUtils.isEmpty(from)) {
                return from;
            } else {
                int intentFrom = -1;
                // This inner catch keeps intentFrom at -1 when reading the extra fails, which
                // falls through to the app package.
                try {
                    intentFrom = activity.getIntent().getIntExtra("intent_from", -1);
                } catch (Exception ignore) {
                }
                if (intentFrom == 9) {
                    activity.getIntent().putExtra("FROM_APP_PACKAGE", "com.android.internal");
                    return "com.android.internal";
                } else {
                    return activity.getApplicationContext().getPackageName();
                }
            }
        } catch (Throwable ignore) {
        }
        return activity.getApplicationContext().getPackageName();
    }

    /**
     * If this is skipped, startTime stays 0 and the reported duration becomes the full current
     * epoch time in milliseconds.
     */
    public void markStart() {
        startTime = System.currentTimeMillis();
    }

    public void markEndAndReport() {
        endTime = System.currentTimeMillis();
        reportExposure();
    }

    /**
     * 将from中的fromPackage数据复制到to
     *
     * @param from 源intent
     * @param to   目标intent
     */
    public void copyFromPackage(Intent from, Intent to) {
        // Copies only a non-empty value, so any FROM_APP_PACKAGE extra already on the target
        // intent is kept otherwise.
        String fromPackage = from.getStringExtra("FROM_APP_PACKAGE");
        if (!TextUtils.isEmpty(fromPackage)) {
            to.putExtra("FROM_APP_PACKAGE", fromPackage);
        }
    }
}
