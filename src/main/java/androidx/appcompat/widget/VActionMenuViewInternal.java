package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.view.VMenuItemImpl;

import com.torviria.widget.toolbar.VToolbarBaseUtils;

/**
 * The toolbar's menu: a row with one view per item (a VMenuItemView for icon and text items, the
 * caller's own view for custom ones), in the order of the items' order values. A tap on an item
 * view goes to the listener the toolbar registers.
 */
public class VActionMenuViewInternal extends LinearLayout {
    private final VToolbarInternal mToolbar;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    public VActionMenuViewInternal(Context context, VToolbarInternal toolbar) {
        super(context);
        mToolbar = toolbar;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /** An icon item (title null) or a text item, uiMode as VMenuItemImpl.setMenuViewUIMode. */
    public VMenuItemImpl creatMenuItem(int itemId, int order, CharSequence title, int uiMode) {
        final VMenuItemImpl item = new VMenuItemImpl(getContext());
        item.initVMenuView(itemId, order, title, mToolbar);
        item.setMenuViewUIMode(uiMode);
        item.getVMenuView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMenuItemClickListener != null) {
                    mOnMenuItemClickListener.onMenuItemClick(item);
                }
            }
        });
        addItemView(item, item.getVMenuView());
        return item;
    }

    /** An item shown by the caller's view, which handles its own taps. */
    public VMenuItemImpl addCustomView(int itemId, int order, View view) {
        VMenuItemImpl item = new VMenuItemImpl(getContext());
        item.initActionView(itemId, order, view, null, mToolbar);
        addItemView(item, view);
        return item;
    }

    /** False when no item has that id. */
    public boolean removeMenuItem(int itemId) {
        for (int i = 0; i < getChildCount(); i++) {
            VMenuItemImpl item = VToolbarBaseUtils.getMenuItemImpl(getChildAt(i));
            if (item != null && item.getItemId() == itemId) {
                removeViewAt(i);
                return true;
            }
        }
        return false;
    }

    /** Gives each item the toolbar's icon tint again, after the toolbar's colours changed. */
    public void loadVToolbarColorFromAttrs(TypedArray attrs, boolean isUpdate) {
        for (VMenuItemImpl item : VToolbarBaseUtils.getCurrentMenuItems(this)) {
            item.setDefaultIconTint();
        }
    }

    private void addItemView(VMenuItemImpl item, View view) {
        int index = 0;
        while (index < getChildCount()) {
            VMenuItemImpl other = VToolbarBaseUtils.getMenuItemImpl(getChildAt(index));
            if (other != null && other.getOrder() > item.getOrder()) {
                break;
            }
            index++;
        }
        addView(view, index, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }
}
