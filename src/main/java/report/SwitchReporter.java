package report;

import android.content.Context;

import com.vivo.share.App;
import com.vivo.share.utils.ShareUtils;

/**
 * Reports a tap on the share switch of the settings screen with the state sharing is in.
 */
public class SwitchReporter {

    public SwitchReporter(Context context) {
    }

    public void report() {
        ShareUtils.reportShareState(App.getInstance().isShareOpen() ? "1" : "0");
    }
}
