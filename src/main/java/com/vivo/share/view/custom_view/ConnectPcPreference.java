/*
 * A preference screen entry whose row gets an accessibility description, read from the PC subtitle
 * string, each time the row is bound.
 */
package com.vivo.share.view.custom_view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;

import com.vivo.share.R;
import com.vivo.share.utils.AccessibilityUtils;

public class ConnectPcPreference extends PreferenceScreen {
    public ConnectPcPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnectPcPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ConnectPcPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override // androidx.preference.Preference
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // The base bind runs first so the row view is fully set up before the delegate is attached
        // to it.
        super.onBindViewHolder(holder);
        // Read on every bind, so the text follows the current resources.
        String des = holder.itemView.getContext().getString(R.string.pc_preference_sub_title);
        AccessibilityUtils.applyAccessibilityDelegate(holder.itemView, "", des);
    }
}
