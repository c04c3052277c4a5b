package base;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowInsets;

import androidx.appcompat.app.AppCompatActivity;

import com.vivo.share.R;
import com.vivo.share.utils.DeviceUtils;
import com.vivo.share.utils.ThemeUtils;

/**
 * Base of the settings, privacy and guide screens. prepareBeforeCreate runs before
 * super.onCreate (phones locked to portrait, the fallback theme where Material You is missing);
 * initAfterContentView, once the content is set, starts telling the screen the height of the task
 * bar (the tappable bottom inset) whenever it changes, so the content can end above it.
 */
public class BaseActivity extends AppCompatActivity {

    private int taskBarHeight = -1;

    protected void prepareBeforeCreate() {
        if (!DeviceUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (!ThemeUtils.isMaterialYouSupported(this)) {
            setTheme(R.style.Theme_ActionBar_Share);
        }
    }

    protected void initAfterContentView() {
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                int height = insets.getTappableElementInsets().bottom;
                if (height != taskBarHeight) {
                    taskBarHeight = height;
                    onTaskBarHeightChanged(height);
                }
                return view.onApplyWindowInsets(insets);
            }
        });
    }

    protected void onTaskBarHeightChanged(int height) {
    }
}
