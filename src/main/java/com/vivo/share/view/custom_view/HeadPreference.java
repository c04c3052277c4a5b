/*
 * Shows a header row in a preference screen: on each bind it fills the about_tips text from one
 * formatted string resource and attaches click listeners to that text and to the about_usage and
 * about_facebook views.
 */
package com.vivo.share.view.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;

import com.vivo.share.R;

public class HeadPreference extends PreferenceScreen {
    public HeadPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public HeadPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HeadPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // Base binding runs first; if itemView is null, the bind stops there.
        super.onBindViewHolder(holder);
        if (holder.itemView == null) {
            return;
        }
        TextView textView = holder.itemView.findViewById(R.id.about_tips);
        // The app name is passed as both the first and the third format argument, with the startup
        // name between them.
        textView.setText(getContext().getString(R.string.vivo_about_tips,getContext().getString(R.string.app_name),
                getContext().getString(R.string.vivo_startup_name) ,getContext().getString(R.string.app_name)));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        holder.itemView.findViewById(R.id.about_usage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        holder.itemView.findViewById(R.id.about_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
}
