/*
 * Shows a screen with a toolbar and a text view that holds the model list the caller passes under
 * the "models_detail" extra. Toolbar navigation and a matching options item both close it.
 */
package com.vivo.share.view.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.share.R;
import com.vivo.share.utils.DeviceUtils;
import com.vivo.share.utils.ThemeUtils;

public class SupportModelsActivity extends FragmentActivity {

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation and theme are applied before super.onCreate so that they are in place when
        // the window and content view are built.
        if (!DeviceUtils.isRotationSupported()) {
            setRequestedOrientation(1);
        }
        if (!ThemeUtils.isThemeSupported(this)) {
            setTheme(R.style.VivoShareNotStatusBarTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supported_model);
        VToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.supported_models));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(view -> onBackClicked(view));
        // The caller must start this activity with an extras bundle. VOSGuideActivity's button
        // puts its full model string under this key.
        String supportDetail = getIntent().getExtras().getString("models_detail");
        TextView detailView = findViewById(R.id.models);
        detailView.setText(supportDetail);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // An item with this id finishes the activity and reports the event as handled. All other
        // items go to the default handling.
        if (item.getItemId() == 16908332) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
