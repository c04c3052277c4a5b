package com.torviria.widget.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import com.torviria.widget.button.VButton;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;

/**
 * Makes the components a list row shows (switch, loading ring, text button) and passes calls to
 * them; a call on a view of another kind does nothing.
 */
final class VComponentProxy {
    private VComponentProxy() {
    }

    static View createVMoveBoolButton(Context context) {
        return new VLoadingMoveBoolButton(context);
    }

    static VProgressBar createVProgressBar(Context context) {
        return new VProgressBar(context);
    }

    static View createVButton(Context context) {
        return new VButton(context);
    }

    static void enableFollowSystemColor(View view, boolean follow) {
        if (view instanceof VLoadingMoveBoolButton) {
            ((VLoadingMoveBoolButton) view).enableFollowSystemColor(follow);
        } else if (view instanceof VProgressBar) {
            ((VProgressBar) view).enableFollowSystemColor(follow);
        }
    }

    static void setVButtonText(View view, String text) {
        if (view instanceof VButton) {
            ((VButton) view).setText(text);
        }
    }

    static void setVButtonTextColor(View view, ColorStateList color) {
        if (view instanceof VButton) {
            ((VButton) view).setTextColor(color);
        }
    }
}
