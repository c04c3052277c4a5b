/*
 * Shows the bundled user agreement as HTML in a scrolling text view, with the HTML's fixed color
 * string replaced by the theme's primary color. onCreate sets orientation and theme, and initViews
 * then loads the localized asset, applies that replacement and wires the toolbar. Back closes the
 * screen, a title tap scrolls to the top, and the title divider shows once the content has
 * scrolled. finish and startActivity are overridden so closes and launches from here get the app's
 * transitions.
 */
package com.vivo.share.view.activity.settings;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.share.R;
import com.vivo.share.utils.AssetFileUtils;
import com.vivo.share.utils.DeviceUtils;
import com.vivo.share.utils.ThemeUtils;

import app.transition.ActivityTransitions;
import app.log.AppLog;
import text.HtmlFormatter;

public class ServiceActivity extends FragmentActivity {

    private static final String TAG = "ServiceActivity";

    private ScrollView scrollView;

    /**
     * Returns the name of the bundled user agreement page.
     *
     * @return The user agreement file name.
     */
    private String getAgreementFileName() {
        return "user_agreement_in.html";
    }

    private void initViews() {
        VToolbar actionBar = findViewById(R.id.toolbar);
        actionBar.setTitle(getString(R.string.setting_user_agreement));
        actionBar.setNavigationIcon(3859);
        actionBar.setNavigationOnClickListener(this::onBackClicked);
        scrollView = findViewById(R.id.scroll_view);

        AppCompatTextView agreementView = findViewById(R.id.tv_text);
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        String agreementHtmlPath = getAgreementFileName();
        // The asset is read from the folder AssetFileUtils picks for this context, joined with '/'
        // and the file name.
        String localPath = AssetFileUtils.getLocalizedAssetPath(this, agreementHtmlPath);
        String htmlSource = AssetFileUtils.readAssetFileString(this, localPath + "/" +
                agreementHtmlPath);
        // Every occurrence of the fixed color string becomes the theme color hex; replaceAll
        // treats it as a regex, which matches literally since it holds only letters and digits.
        // Links stay clickable through the movement method set above.
        agreementView.setText(HtmlFormatter.fromHtml(htmlSource.
                replaceAll("456FFF", getPrimaryColorHex()), Html.FROM_HTML_MODE_LEGACY));
            actionBar.setOnTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (scrollView.getScrollY() > 0) {
                        scrollView.smoothScrollTo(0, 0);
                    }
                }
            });
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any scrollY above 0 shows the divider, and returning to the top hides it.
                if (actionBar != null) {
                   actionBar.setTitleDividerVisibility(scrollY > 0);
                }
        }
        });
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Builds a six-digit lowercase hex RGB string from the theme's colorPrimary, with alpha masked
     * off; the fixed string is returned only if reading or formatting throws.
     */
    private String getPrimaryColorHex() {
        String rgbColor = "456FFF";
        try {
            TypedArray typedArray = obtainStyledAttributes(new int[]{android.R.attr.colorPrimary});
            // A missing attribute yields the default 0, which gives '000000'.
            int colorPrimary = typedArray.getColor(0, 0);
            typedArray.recycle();

            // Example: 0xFF0A64C8 gives red 0x0A as 'a', padded below to '0a', then green '64' and
            // blue 'c8', so the result is '0a64c8'.
            String redHex = Integer.toHexString((colorPrimary & 0xFF0000) >> 16);
            String greenHex = Integer.toHexString((colorPrimary & 0xFF00) >> 8);
            String blueHex = Integer.toHexString((colorPrimary & 0xFF));

            if(redHex.length() == 1){   // 不足两位时，补0
                redHex = "0"+redHex;
            }
            if(greenHex.length() == 1){   // 不足两位时，补0
                greenHex = "0"+greenHex;
            }
            if(blueHex.length() == 1){   // 不足两位时，补0
                blueHex = "0"+blueHex;
            }

            rgbColor = redHex + greenHex + blueHex;
            AppLog.debug(TAG, "rgbColor===" + rgbColor + "   colorPrimary===" + colorPrimary);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rgbColor;
    }

    @Override
    public void finish() {
        super.finish();
        ActivityTransitions.applyCloseTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Phones are locked to portrait while tablets keep rotation. The fallback theme is set
        // before super.onCreate and setContentView so the layout inflates with it.
        if (!DeviceUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (!ThemeUtils.isMaterialYouSupported(this)) {
            setTheme(R.style.Theme_ActionBar_Share);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_service);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        ActivityTransitions.applyOpenTransition(this);
    }
}
