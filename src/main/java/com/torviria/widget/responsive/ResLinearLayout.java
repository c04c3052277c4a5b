/*
 * A LinearLayout that registers itself as the IResponsive of its own BaseStateManager in every
 * constructor. It passes each configuration change to that manager after the superclass has
 * handled it. Both callbacks are empty, so any response comes only from overriding them.
 */
package com.torviria.widget.responsive;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResLinearLayout extends LinearLayout implements IResponsive {

    private Context mContext;
    private BaseStateManager mBaseStateManager = new BaseStateManager();

    public ResLinearLayout(Context context) {
        super(context);
        // mContext must be set before binding, because getResponsiveSubject reads it while the
        // state is worked out.
        mContext = context;
        // Binding runs inside the constructor, so onBindResponsive fires before any subclass
        // constructor body has assigned its fields.
        bindResponsive(this);
    }

    public ResLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        bindResponsive(this);
    }

    public ResLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        bindResponsive(this);
    }

    public ResLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        bindResponsive(this);
    }

    public void bindResponsive(IResponsive iResponsive) {
        mBaseStateManager.bindResponsive(iResponsive);
    }

    @Override
    public Activity getResponsiveSubject() {
        // A context that is not itself an Activity gives null here.
        return mContext instanceof Activity ? (Activity) mContext : null;
    }

    @Override
    public void onBindResponsive(ResponsiveState responsiveState) {

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The manager runs after super, so the view has already handled the new configuration when
        // the state is computed again.
        mBaseStateManager.afterConfigurationChanged(newConfig);
    }

    @Override
    public void onResponsiveLayout(Configuration newConfig, ResponsiveState responsiveState, boolean isStateEqual) {

    }
}
