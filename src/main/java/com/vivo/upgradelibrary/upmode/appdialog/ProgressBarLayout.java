package com.vivo.upgradelibrary.upmode.appdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.common.utils.DeviceInfoUtils;

/**
 * Inflates the minelin progress bar layout when either the minelin or the vos style is active,
 * otherwise the origin one, attaching it as this view's children.
 */
public class ProgressBarLayout extends LinearLayout {


    public ProgressBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater _inflater;
        if (DeviceInfoUtils.isMinelinStyle() || DeviceInfoUtils.isVosStyle()) {
            _inflater = LayoutInflater.from(context);
            _inflater.inflate(R.layout.vivo_upgrade_minelin_progressbar, this);
        } else {
            _inflater = LayoutInflater.from(context);
            _inflater.inflate(R.layout.vivo_upgrade_origin_progressbar, this);
        }
    }
}
