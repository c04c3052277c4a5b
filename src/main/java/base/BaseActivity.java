package base;

import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the settings, privacy and guide screens: tells the screen the height of the task bar (the
 * tappable bottom inset) whenever it changes, so the content can end above it.
 */
public class BaseActivity extends AppCompatActivity {

    private int taskBarHeight = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
