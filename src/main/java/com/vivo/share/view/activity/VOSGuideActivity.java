/*
 * Builds a two-page guide screen: a pager holding a connect fragment and a send fragment, a tab
 * bar kept in step with it, a scroll view whose header collapses under a floating tab bar, and a
 * preview of supported device models. onCreate sets the content view, then calls initViews and
 * then initTabs. Listeners registered in initViews use the tabLayout field that initTabs assigns.
 * The model text is chosen by the current language. When the preview truncates it, a button opens
 * SupportModelsActivity with the full text. Back navigation and the options item both go through
 * finish, which applies the close transition.
 */
package com.vivo.share.view.activity;

import app.transition.ActivityTransitions;

import guide.ConnectGuideFragment;
import guide.SendGuideFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torviria.widget.button.VButton;
import com.torviria.widget.tabs.VTabLayout;
import com.torviria.widget.tabs.internal.VTabLayoutInternal;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.share.R;
import com.vivo.share.utils.DeviceUtils;
import com.vivo.share.utils.LanguageUtils;
import com.vivo.share.utils.SupportModelsConfig;
import com.vivo.share.utils.ThemeUtils;
import com.vivo.share.view.custom_view.FloatScrollView;
import com.vivo.share.view.custom_view.ScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import app.log.AppLog;

public class VOSGuideActivity extends FragmentActivity {
    /**
     * Set in initViews and read later by the button's click listener, so the detail screen gets
     * the same string the preview shows, including the no-data fallback.
     */
    String deviceModels = "";
    private ScrollViewPager viewPager;
    private VTabLayout tabLayout;

    private void initViews() {
        final VToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.os_guide_title));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(view -> onBackClicked(view));
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(new ConnectGuideFragment());
        fragments.add(new SendGuideFragment());
        viewPager = findViewById(R.id.content_viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        // Page selection moves the tab bar to the matching tab. tabLayout is assigned by initTabs,
        // which onCreate calls right after this method.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
        });
        final FloatScrollView scrollView = findViewById(R.id.scrollView);
        scrollView.setOnScrollListener(new FloatScrollView.OnScrollListener() {
            // Keeps the tab bar at the header's bottom until the content scrolls past the header,
            // then moves it with the scroll offset. For a 300 px header, scrollY 120 gives y = 300
            // and scrollY 450 gives y = 450. The title divider shows whenever the view is scrolled
            // at all.
            public void onScroll(int scrollY) {
                int height = VOSGuideActivity.this.findViewById(R.id.collapsing_header_container).getHeight();
                AppLog.info("GuideActivity", " height = " + height);
                if (scrollY > height) {
                    tabLayout.setY((float) scrollY);
                } else {
                    tabLayout.setY((float) height);
                }
                toolbar.setTitleDividerVisibility(scrollY > 0);
            }
        });
        // Tapping the title scrolls smoothly back to the top, but only when the view is not
        // already there.
        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (scrollView.getScrollY() > 0) {
                    scrollView.smoothScrollTo(0, 0);
                }
            }
        });
        // This listener is added alongside the one set above, so both run on each page selection.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                AppLog.info("GuideActivity", "onPageSelected = " + position);
                viewPager.setMeasureIndex(position);
            }
        });
        final TextView modelsView = findViewById(R.id.models);
        String language = LanguageUtils.getCurrentLanguage(this);
        AppLog.debug("GuideActivity", "current language: " + language);
        // Only these three locales have their own sections. Any other language goes to
        // getSupportModels2, and so does a null one, since equals is called on the literal. For
        // example, "zh-TW" reads section "zh-TW", while "en-US" uses getSupportModels2.
        if ("zh-CN".equals(language)) {
            deviceModels = SupportModelsConfig.getInstance().getModelsFromSection("zh-CN");
        } else if ("zh-TW".equals(language)) {
            deviceModels = SupportModelsConfig.getInstance().getModelsFromSection("zh-TW");
        } else if ("zh-HK".equals(language)) {
            deviceModels = SupportModelsConfig.getInstance().getModelsFromSection("zh-HK");
        } else {
            deviceModels = SupportModelsConfig.getInstance().getSupportModels2();
        }
        AppLog.info("GuideActivity", "uni models = " + deviceModels);
        // A null or empty result is replaced by the no_data string, so the preview and the detail
        // screen both get readable text.
        if (TextUtils.isEmpty(deviceModels)) {
            deviceModels = getResources().getString(R.string.no_data);
        }
        modelsView.setText(deviceModels);
        final VButton button = findViewById(R.id.button);
        // Hands the current deviceModels to SupportModelsActivity under the same key that its
        // onCreate reads.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VOSGuideActivity.this, SupportModelsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("models_detail", deviceModels);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // The text layout exists only after measurement, so the truncation check waits for a
        // global layout pass.
        modelsView.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Layout layout = modelsView.getLayout();
                        // While the layout is null the listener stays registered and tries again
                        // on the next pass. Once the check runs, it unregisters itself so it runs
                        // only once.
                        if (layout != null) {
                            // Ellipsis on the last line means the preview cut the text. With three
                            // lines, index 2 is checked. The "more" button is shown only in that
                            // case.
                            int lines = modelsView.getLineCount() - 1;
                            int ellipsisCount = layout.getEllipsisCount(lines);
                            AppLog.info("GuideActivity", "device list ellipsisCount = " + ellipsisCount);
                            if (ellipsisCount <= 0) {
                                button.setVisibility(View.GONE);
                            } else {
                                button.setVisibility(View.VISIBLE);
                            }
                            modelsView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
    }

    private void initTabs() {
        // Tabs are added in the same order as the fragments, connect then send, so a tab's
        // position equals its page index.
        tabLayout = findViewById(R.id.reject_Tab);
        tabLayout.setBackgroundColor(getColor(R.color.white));
        tabLayout.addTabItem(getString(R.string.tab_connect));
        tabLayout.addTabItem(getString(R.string.tab_send));
        tabLayout.addOnTabSelectedListener(new VTabLayoutInternal.OnTabSelectedListener() {
            public void onTabSelected(VTabLayoutInternal.Tab tab) {
                // Selecting a tab moves the pager to the page at the same index.
                viewPager.setCurrentItem(tab.getPosition());
            }

            public void onTabUnselected(VTabLayoutInternal.Tab tab) {
            }

            public void onTabReselected(VTabLayoutInternal.Tab baseTab) {
            }
        });
        tabLayout.setTabMode(1);
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * The close transition is applied right after super.finish, so every call to finish animates
     * the same way.
     */
    public void finish() {
        super.finish();
        ActivityTransitions.applyCloseTransition(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // As in SupportModelsActivity, orientation and theme are fixed before super.onCreate so
        // they apply when the window is created.
        if (!DeviceUtils.isRotationSupported()) {
            setRequestedOrientation(1);
        }
        if (!ThemeUtils.isThemeSupported(this)) {
            setTheme(R.style.VivoShareNotStatusBarTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_os_guide);
        initViews();
        initTabs();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // This id closes the screen through the overridden finish, so the close transition runs.
        // Other items fall through to the default handling.
        if (item.getItemId() == 16908332) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
