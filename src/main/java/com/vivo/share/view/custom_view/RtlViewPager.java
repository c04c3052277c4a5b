/*
 * A ViewPager that mirrors page indexes in right-to-left layouts and can make its height match its
 * tallest page. setCurrentItem turns a caller's index into the reversed adapter index when
 * DimenUtils.isRtl() is true. Saved state wraps the pager's own state with the direction at save
 * time. On restore, the saved position is flipped by reflection if the direction has since
 * changed. Height matching stays off until setNeedMeasureHeight(true).
 */
package com.vivo.share.view.custom_view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vivo.share.utils.DimenUtils;

import java.lang.reflect.Field;

import app.log.AppLog;

public class RtlViewPager extends ViewPager {
    private boolean needMeasureHeight;

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Mirrors without checking direction: with 5 pages, 0 becomes 4 and 3 becomes 1. With no
     * adapter the index is returned as is.
     */
    private int reversePosition(int position) {
        PagerAdapter adapter = getAdapter();
        if (adapter == null) {
            return position;
        }
        return (adapter.getCount() - position) - 1;
    }

    private int reversePositionIfRtl(int position) {
        PagerAdapter adapter = getAdapter();
        // Same mirroring, applied only in RTL.
        return (adapter == null || !DimenUtils.isRtl()) ? position : (adapter.getCount() - position) - 1;
    }

    public boolean getNeedMeasureHeight() {
        return this.needMeasureHeight;
    }

    @Override // androidx.viewpager.widget.ViewPager, android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getNeedMeasureHeight()) {
            int maxHeight = 0;
            // Only page views currently attached are measured, each with the given width and an
            // UNSPECIFIED height (mode 0) to get its natural height.
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                view.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, 0));
                int h = view.getMeasuredHeight();
                if (h > maxHeight) {
                    maxHeight = h;
                }
            }
            // The tallest becomes an EXACTLY (1073741824) spec; if no page reports any height, the
            // incoming spec is kept.
            if (maxHeight != 0) {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, 1073741824);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override // androidx.viewpager.widget.ViewPager
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof RTLSavedState) {
            RTLSavedState rtlSavedState = (RTLSavedState) state;
            ViewPager.SavedState pagerState = rtlSavedState.pagerState;
            // Flip only on a direction change: a state saved in LTR on page 1 of 4 restores in RTL
            // on page 2.
            if (rtlSavedState.rtl != DimenUtils.isRtl()) {
                try {
                    // position in ViewPager.SavedState is not public. If reflection fails, the
                    // error is logged and the unflipped state is restored.
                    Class<?> savedStateClass = ViewPager.SavedState.class;
                    Field position = savedStateClass.getDeclaredField("position");
                    position.setAccessible(true);
                    int curPosition = position.getInt(pagerState);
                    position.setInt(pagerState, reversePosition(curPosition));
                } catch (NoSuchFieldException e) {
                    AppLog.error("position not found ", e.toString());
                } catch (IllegalAccessException e2) {
                    AppLog.error("access position failed ", e2.toString());
                }
            }
            // The base class receives the inner state, not the wrapper, because it reads its own
            // SavedState type.
            super.onRestoreInstanceState(pagerState);
            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override // androidx.viewpager.widget.ViewPager
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        RTLSavedState rtlSavedState = new RTLSavedState();
        // The cast holds because ViewPager saves its own SavedState type.
        rtlSavedState.pagerState = (ViewPager.SavedState) superState;
        boolean rtl = DimenUtils.isRtl();
        rtlSavedState.rtl = rtl;
        return rtlSavedState;
    }

    @Override // androidx.viewpager.widget.ViewPager
    public void setCurrentItem(int item) {
        // getCurrentItem is not overridden, so it still reports the mirrored adapter index.
        super.setCurrentItem(reversePositionIfRtl(item));
    }

    @Override // androidx.viewpager.widget.ViewPager
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(reversePositionIfRtl(item), smoothScroll);
    }

    public void setNeedMeasureHeight(boolean needMeasureHeight) {
        this.needMeasureHeight = needMeasureHeight;
    }

    public static class RTLSavedState implements Parcelable {
        public static final Parcelable.Creator<RTLSavedState> CREATOR = new Parcelable.Creator<RTLSavedState>() {
            @Override
            public RTLSavedState createFromParcel(Parcel parcel) {
                return new RTLSavedState(parcel);
            }

            @Override
            public RTLSavedState[] newArray(int size) {
                return new RTLSavedState[size];
            }
        };
        public boolean rtl;
        public ViewPager.SavedState pagerState;

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public void writeToParcel(Parcel out, int flags) {
            // Write order, direction as 1 or 0 and then pager state, must match the reading
            // constructor below.
            out.writeInt(this.rtl ? 1 : 0);
            out.writeParcelable(this.pagerState, flags);
        }

        protected RTLSavedState() {
        }

        protected RTLSavedState(Parcel in) {
            this.rtl = in.readInt() != 0;
            // The ViewPager class loader lets the nested SavedState be rebuilt.
            this.pagerState = (ViewPager.SavedState) in.readParcelable(ViewPager.SavedState.class.getClassLoader());
        }
    }
}
