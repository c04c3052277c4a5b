/*
 * Drives the alpha of a background view from tab and pager movement. A per-tab alpha list is
 * shared with the caller. While a ViewPager or ViewPager2 scrolls between neighbouring pages, the
 * alpha is blended between the two tabs' values within mCriticalValue pixels of each end of the
 * swipe. Jumps across more than one tab are skipped while scrolling and handled instead when the
 * tab layout reports the old tab as unselected. Every computed alpha goes to
 * FileNotifier.setViewAlpha and to the optional listener, while a configuration-change receiver
 * registered in the constructor keeps the screen width current.
 */
package com.torviria.widget.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.torviria.core.utils.FileNotifier;
import com.torviria.core.utils.CharsetConstants;
import com.torviria.core.utils.VLogger;
import com.torviria.core.utils.ThumbnailCache;
import com.torviria.widget.tabs.internal.VTabLayoutInternal;

import java.util.ArrayList;
import java.util.List;

public class VTabLayoutBlurUtils {
    private static final String TAG = "TabLayoutAnimationUtils";
    private ViewPager2.OnPageChangeCallback mPageChangeCallback;
    /**
     * Becomes the caller's own list once a register method runs; indices are tab positions, so
     * every lookup expects one entry per tab.
     */
    private List<Float> mAlphaList = new ArrayList<>();
    /**
     * Pixel window over which alpha blends near each end of a swipe; it is the divisor of every
     * blend, so a value of zero yields infinite or NaN alphas.
     */
    private float mCriticalValue = ThumbnailCache.dp2Px(16);
    /**
     * mMaxAlpha and mMinAlpha hold the bounds of the current tab pair and clamp mCurrentAlpha
     * after each scroll step.
     */
    private float mMaxAlpha;
    private float mMinAlpha;
    private float mCurrentAlpha;
    private Context mContext;
    /**
     * Measured at construction and on each configuration broadcast; the swipe helpers compare
     * offsets against it to detect the closing part of a swipe.
     */
    private int mScreenWidth;
    private OnVTabLayoutBlurListener mOnVTabLayoutBlurListener;
    //屏幕横竖屏切换或者内外折叠屏切换的广播
    private static final String CONFIGURATION_CHANGED = "android.intent.action.CONFIGURATION_CHANGED";

    /**
     * The receiver is registered right away, so each instance holds a registration until
     * unRegisterScreenChangeReceiver is called.
     */
    public VTabLayoutBlurUtils(Context context) {
        mContext = context;
        mScreenWidth = CharsetConstants.getScreenWidth(mContext);
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(CONFIGURATION_CHANGED);
        registerScreenChangeReceiver(intentfilter);
    }

    private BroadcastReceiver receiver;

    private void registerScreenChangeReceiver(IntentFilter intentfilter) {
        receiver = new ScreenOrientationChangeReceiver();
        // The overload with an export flag exists from TIRAMISU on; older releases use the
        // two-argument form.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)) {
            mContext.registerReceiver(receiver, intentfilter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, intentfilter);
        }
    }

    private final class ScreenOrientationChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions and a null context are ignored; only the width is refreshed, and the
            // alpha is recomputed on the next scroll callback.
            if (CONFIGURATION_CHANGED.equals(intent.getAction()) && mContext != null) {
                //横竖屏切换
                mScreenWidth = CharsetConstants.getScreenWidth(mContext);
                if (VLogger.debugEnabled) {
                    VLogger.debug(TAG, "横竖屏或内外折叠屏切换 mScreenWidth" + mScreenWidth);
                }
            }
        }
    }

    /**
     * 跨度超过1的tab切换时，取两个tab之间最大的alpha
     *
     * @param newTab  取消选中的tab的position
     * @param currentTabPos 当前选中tab的position
     */

    private void tabChange(View topView, int newTab, int currentTabPos) {
        // Spans of one tab are left to onPageScrolled. For wider jumps the two positions are
        // ordered so the loop runs low to high, inclusive. Example: alphas [0.1, 0.5, 0.3, 0.2],
        // switching between tabs 0 and 3, scans all four and applies 0.5. The maximum starts at 0,
        // so a range whose values are all 0 or less applies 0.
        if (Math.abs(newTab - currentTabPos) > 1){
            float maxAlpha = 0;
            int tempCurrentTabPos = Math.max(newTab, currentTabPos);
            int tempNewTab = Math.min(newTab, currentTabPos);
            for (int i = tempNewTab; i <= tempCurrentTabPos; i++) {
                float alpha = mAlphaList.get(i);
                if (alpha > maxAlpha) {
                    maxAlpha = alpha;
                }
            }
            mMaxAlpha = maxAlpha;
            FileNotifier.setViewAlpha(topView, mMaxAlpha);
            if (mOnVTabLayoutBlurListener != null) {
                mOnVTabLayoutBlurListener.onBlurAlpha(mMaxAlpha);
            }
        }

    }

    /**
     * 向左滑动 updateBlurAlpha
     * 不足mCriticalValue时的处理方式
     */
    private void updateAlphaForLeftSwipe(int position, int currentTabPos, int positionOffsetPixels) {
        //获取两个tab对应图片最大及最小alpha
        mMaxAlpha = Math.max(mAlphaList.get(position), mAlphaList.get(currentTabPos));
        mMinAlpha = Math.min(mAlphaList.get(position), mAlphaList.get(currentTabPos));
        // The blend rises from the minimum as the offset grows, capped at mCriticalValue pixels;
        // the two factors of 100 cancel. Example: alphas 0.2 then 0.8, window 40, offset 10 gives
        // 100*0.6/40*10/100+0.2 = 0.35, and from offset 40 on the result is 0.8.
        mCurrentAlpha = 100 * (mMaxAlpha - mMinAlpha) / mCriticalValue * (positionOffsetPixels > mCriticalValue ? mCriticalValue : positionOffsetPixels) / 100 + mMinAlpha;
        float startAlpha = mAlphaList.get(position);
        float endAlpha = mAlphaList.get(currentTabPos);
        // When the starting tab is the brighter one, the value holds at the maximum until the
        // distance left to the screen width falls within the window, then descends toward
        // endAlpha. Example: alphas 0.8 then 0.2, window 40, width 1080, offset 1060 gives
        // 0.6/40*20+0.2 = 0.5.
        if (startAlpha > endAlpha) {
            mCurrentAlpha = mMaxAlpha;
            //滑动将要结束的动画
            if (mScreenWidth - positionOffsetPixels <= mCriticalValue) {
                mCurrentAlpha = (mMaxAlpha - mMinAlpha) / mCriticalValue * (mScreenWidth - positionOffsetPixels) + endAlpha;
            }
        }
    }

    /**
     * 向右滑动 updateBlurAlpha
     * 不足mCriticalValue时的处理方式
     */
    private void updateAlphaForRightSwipe(int position, int currentTabPos, int positionOffsetPixels) {
        //获取两个tab对应图片最大及最小alpha
        mMaxAlpha = Math.max(mAlphaList.get(position), mAlphaList.get(currentTabPos));
        mMinAlpha = Math.min(mAlphaList.get(position), mAlphaList.get(currentTabPos));
        // Mirrors the left case from the other end: the distance used is mScreenWidth minus the
        // offset, capped at the window. Example: alphas 0.2 then 0.8, window 40, width 1080,
        // offset 1060 leaves 20 pixels and gives 0.3+0.2 = 0.5.
        mCurrentAlpha = 100 * (mMaxAlpha - mMinAlpha) / mCriticalValue * (mScreenWidth - positionOffsetPixels > mCriticalValue ? mCriticalValue : mScreenWidth - positionOffsetPixels) / 100 + mMinAlpha;
        //向右滑动
        float startAlpha = mAlphaList.get(position);
        float endAlpha = mAlphaList.get(currentTabPos);
        // When the selected tab is brighter, the value holds at the maximum until the offset
        // itself falls within the window, then drops toward startAlpha. With the same values,
        // offset 10 gives 0.6/40*10+0.2 = 0.35.
        if (startAlpha < endAlpha) {
            mCurrentAlpha = mMaxAlpha;
            //滑动将要结束的动画
            if (positionOffsetPixels <= mCriticalValue) {
                mCurrentAlpha = (mMaxAlpha - mMinAlpha) / mCriticalValue * (positionOffsetPixels) + startAlpha;
            }
        }
    }

    /**
     * 设置tab最大偏移量
     */
    public void setCriticalValue(float criticalValue) {
        // Takes effect from the next scroll step; the alpha already applied is not recomputed.
        mCriticalValue = criticalValue;
    }

    /**
     * 获取tab最大偏移量
     */
    public float getCriticalValue() {
        return mCriticalValue;
    }

    /**
     * 设置背景图随ViewPager2滑动
     * @param topView 要透明变化的图片
     * @param alphaList 每个tab对应的图片的alpha值
     */
    public void registerViewPager2BlurAnimation(View topView, VTabLayout tabLayout, ViewPager2 viewPager, List<Float> alphaList) {
        // A null view stops registration before the list is stored or any listener is added.
        if (topView == null) {
            VLogger.error("view is null");
            return;
        }
        // The caller's list object is kept, not a copy, so later edits by the caller or by
        // upToDateAlphaList are seen on both sides.
        mAlphaList = alphaList;
        tabLayout.addOnTabSelectedListener(new VTabLayoutInternal.OnTabSelectedListener() {
            @Override
            public void onTabSelected(VTabLayoutInternal.Tab tab) {

            }

            @Override
            public void onTabUnselected(VTabLayoutInternal.Tab tab) {
                // Hands the unselected tab's position and the position now reported as selected to
                // tabChange, which acts only on jumps wider than one tab.
                int newTab = tab.getPosition();
                int currentTabPos = tabLayout.getSelectedTabPosition();
                tabChange(topView, newTab, currentTabPos);
            }

            @Override
            public void onTabReselected(VTabLayoutInternal.Tab tab) {

            }
        });
        // Only the most recently registered callback is stored, and that stored callback is what
        // unRegisterViewPager2BlurAnimation removes.
        viewPager.registerOnPageChangeCallback(mPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            int positionOffsetPixels = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int pPositionOffsetPixels) {

                int currentTabPos = tabLayout.getSelectedTabPosition();
                // These jumps get their alpha from tabChange instead.
                if (Math.abs(position - currentTabPos) > 1) {
                    //滑动跨度超过1的为点击，跳过该次处理
                    if (VLogger.debugEnabled) {
                        VLogger.debug(TAG, "跨度超过1的tab点击");
                    }
                    return;
                }
                // A page index below the selected tab means the pager is moving back toward a
                // lower page. Otherwise the pair is position and the next page, or position itself
                // on the last page, so the index stays inside the list.
                boolean isRightSwipe = position < currentTabPos;
                int currentTabPos1 = isRightSwipe ? currentTabPos : (position == mAlphaList.size() - 1 ? position : position + 1);
                positionOffsetPixels = pPositionOffsetPixels;
                if (isRightSwipe) {
                    updateAlphaForRightSwipe(position, currentTabPos, pPositionOffsetPixels);
                } else {
                    updateAlphaForLeftSwipe(position, currentTabPos1, pPositionOffsetPixels);
                }
                //将alpha限制在最小值与最大值之间
                mCurrentAlpha = Math.max(Math.min(mCurrentAlpha, mMaxAlpha), mMinAlpha);
                // The view and the listener receive the same clamped value on each callback.
                FileNotifier.setViewAlpha(topView, mCurrentAlpha);
                if (mOnVTabLayoutBlurListener != null) {
                    mOnVTabLayoutBlurListener.onBlurAlpha(mCurrentAlpha);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    public void setOnVTabLayoutBlurListener(OnVTabLayoutBlurListener onVTabLayoutBlurListener) {
        mOnVTabLayoutBlurListener = onVTabLayoutBlurListener;
    }

    /**
     * 设置背景图随ViewPager滑动
     *
     * @param topView   要透明变化的图片
     * @param alphaList 每个tab对应的图片的alpha值
     */
    public void setViewPagerBlurAnimation(View topView, VTabLayout tabLayout, ViewPager viewPager, List<Float> alphaList) {
        // Same flow as registerViewPager2BlurAnimation for the older ViewPager. The listener added
        // here is not stored, so unRegisterViewPager2BlurAnimation does not remove it.
        if (topView == null) {
            VLogger.error("topView is null");
            return;
        }
        mAlphaList = alphaList;
        tabLayout.addOnTabSelectedListener(new VTabLayoutInternal.OnTabSelectedListener() {
            @Override
            public void onTabSelected(VTabLayoutInternal.Tab tab) {

            }

            @Override
            public void onTabUnselected(VTabLayoutInternal.Tab tab) {
                int newTab = tab.getPosition();
                int currentTabPos = tabLayout.getSelectedTabPosition();
                tabChange(topView, newTab, currentTabPos);
            }

            @Override
            public void onTabReselected(VTabLayoutInternal.Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            int positionOffsetPixels = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int pPositionOffsetPixels) {

                // Same scroll handling as the ViewPager2 callback, so a change to one blend path
                // belongs in both.
                int currentTabPos = tabLayout.getSelectedTabPosition();
                if (Math.abs(position - currentTabPos) > 1) {
                    //滑动跨度超过1的为点击，跳过该次处理
                    if (VLogger.debugEnabled) {
                        VLogger.debug(TAG, "跨度超过1的tab点击");
                    }
                    return;
                }
                boolean isRightSwipe = position < currentTabPos;
                int currentTabPos1 = isRightSwipe ? currentTabPos : (position == mAlphaList.size() - 1 ? position : position + 1);
                positionOffsetPixels = pPositionOffsetPixels;
                if (isRightSwipe) {
                    updateAlphaForRightSwipe(position, currentTabPos, pPositionOffsetPixels);
                } else {
                    updateAlphaForLeftSwipe(position, currentTabPos1, pPositionOffsetPixels);
                }
                //将alpha限制在最小值与最大值之间
                mCurrentAlpha = Math.max(Math.min(mCurrentAlpha, mMaxAlpha), mMinAlpha);
                FileNotifier.setViewAlpha(topView, mCurrentAlpha);
                if (mOnVTabLayoutBlurListener != null) {
                    mOnVTabLayoutBlurListener.onBlurAlpha(mCurrentAlpha);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Receives each alpha applied to the view, from scrolling and from multi-tab jumps alike.
     */
    public interface OnVTabLayoutBlurListener {
        void onBlurAlpha(Float alpha);
    }

    /**
     * 更新Alpha列表中指定位置的alpha值
     *
     * @param position 要更新的索引
     * @param alpha    新的alpha值
     */
    public void upToDateAlphaList(int position, Float alpha) {
        // Out-of-range positions and a null list only log a warning and change nothing.
        if (mAlphaList != null && position >= 0 && position < mAlphaList.size()) {
            mAlphaList.set(position, alpha);
        } else {
            VLogger.warn(TAG, "Error updating alpha list at position " + position);
        }
    }

    /**
     * 更新整个Alpha列表
     *
     * @param newAlphaList 新的alpha列表
     */
    public void upToDateAlphaList(List<Float> newAlphaList) {
        // Contents are replaced in place, so the list the caller passed at registration is cleared
        // and refilled as well.
        mAlphaList.clear();
        mAlphaList.addAll(newAlphaList);
    }

    public void unRegisterViewPager2BlurAnimation(ViewPager2 viewPager) {
        // When no ViewPager2 callback was stored, nothing is removed from the pager, but the
        // receiver is still released.
        if (null != mPageChangeCallback) {
            viewPager.unregisterOnPageChangeCallback(mPageChangeCallback);
        }
        //解绑广播监听
        unRegisterScreenChangeReceiver();
    }

    public void unRegisterScreenChangeReceiver() {
        // Unregistering a receiver that is not registered throws, so repeated calls only log a
        // warning.
        try {
            mContext.unregisterReceiver(receiver);
        } catch (Exception e) {
            VLogger.warn(TAG, "No need to unregister receiver:" + e);
        }
    }
}
