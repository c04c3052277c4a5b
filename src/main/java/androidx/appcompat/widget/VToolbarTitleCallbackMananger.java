package androidx.appcompat.widget;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The toolbar's title callbacks: each event goes to every one in the order they were added. */
public class VToolbarTitleCallbackMananger {
    private final List<VToolBarTitleCallBack> mCallBacks = new ArrayList<>();

    /** Drops the callbacks added so far and keeps this one. */
    public void setTitleCallBack(VToolBarTitleCallBack callBack) {
        mCallBacks.clear();
        addTitleCallBack(callBack);
    }

    public void addTitleCallBack(VToolBarTitleCallBack callBack) {
        if (callBack != null && !mCallBacks.contains(callBack)) {
            mCallBacks.add(callBack);
        }
    }

    public void removeTitleCallBack(VToolBarTitleCallBack callBack) {
        mCallBacks.remove(callBack);
    }

    public void callbackUpdateTitle(CharSequence title) {
        for (VToolBarTitleCallBack callBack : mCallBacks) {
            callBack.callbackUpdateTitle(title);
        }
    }

    public void callbackUpdateSubTitle(CharSequence subTitle) {
        for (VToolBarTitleCallBack callBack : mCallBacks) {
            callBack.callbackUpdateSubTitle(subTitle);
        }
    }

    public void callbackUpdateTitleColor(ColorStateList color) {
        for (VToolBarTitleCallBack callBack : mCallBacks) {
            callBack.callbackUpdateTitleColor(color);
        }
    }

    public void callbackUpdateTitleTextViewVisibility(int visibility) {
        for (VToolBarTitleCallBack callBack : mCallBacks) {
            callBack.callbackUpdateTitleTextViewVisibility(visibility);
        }
    }

    public void callbackUpdateTitleTextViewAplha(float alpha) {
        for (VToolBarTitleCallBack callBack : mCallBacks) {
            callBack.callbackUpdateTitleTextViewAplha(alpha);
        }
    }

    public void callSetEditMode(boolean editMode) {
        for (VToolBarTitleCallBack callBack : mCallBacks) {
            callBack.callSetEditMode(editMode);
        }
    }

    public void callbackVToolbarHeightChange(int oldHeight, int newHeight) {
        for (VToolBarTitleCallBack callBack : mCallBacks) {
            callBack.callbackVToolbarHeightChange(oldHeight, newHeight);
        }
    }

    /** True when any callback took the background over. */
    public boolean callbackUpdateVToolbarBackground(Drawable background) {
        boolean taken = false;
        for (VToolBarTitleCallBack callBack : mCallBacks) {
            taken |= callBack.callbackUpdateVToolbarBackground(background);
        }
        return taken;
    }

    /** The first view a callback names for the blur, or null. */
    public View callbackGetBlurParentView() {
        for (VToolBarTitleCallBack callBack : mCallBacks) {
            View view = callBack.callbackGetBlurParentView();
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
