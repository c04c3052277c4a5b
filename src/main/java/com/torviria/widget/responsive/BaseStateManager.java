/*
 * Keeps the responsive state of one bound IResponsive and tells it when the configuration changes.
 * bindResponsive must run first: it stores the callback, works out the first state from the
 * callback's activity, puts the same values into the old-state snapshot and hands the state to
 * onBindResponsive. Each later afterConfigurationChanged saves the current state as the old one,
 * works out a new one and reports it with a flag that says whether the compared fields stayed the
 * same.
 */
package com.torviria.widget.responsive;

import android.app.Activity;
import android.content.res.Configuration;

public class BaseStateManager {
    private IResponsive mIResponsive;
    protected ResponsiveState mState;
    protected final ResponsiveState mOldState = new ResponsiveState();

    public void afterConfigurationChanged(Configuration newConfig) {
        // The snapshot must be taken before mState is replaced, or notifyResponseChange would
        // compare the new state with itself.
        mOldState.setTo(mState);
        mState = ResponsiveCalculate.getResponsiveState(getResponsiveSubject());
        notifyResponseChange(newConfig, mState);
    }

    public void bindResponsive(IResponsive responsive) {
        mIResponsive = responsive;
        mState = ResponsiveCalculate.getResponsiveState(getResponsiveSubject());
        // Right after binding, old and new states match, so the first configuration change is
        // compared against the bound state.
        mOldState.setTo(mState);
        if (mIResponsive != null) {
            mIResponsive.onBindResponsive(mState);
        }
    }

    public Activity getResponsiveSubject() {
        if (mIResponsive != null) {
            return mIResponsive.getResponsiveSubject();
        }
        return null;
    }

    public ResponsiveState getState() {
        return mState;
    }

    /**
     * Only these five getters count, and a null on either side gives false, which is reported as a
     * change.
     */
    protected boolean isStateEquals(ResponsiveState state1, ResponsiveState state2) {
        if (state1 != null && state2 != null) {
            return state1.getWindowStatus() == state2.getWindowStatus()
                    && state1.getDeviceType() == state2.getDeviceType()
                    && state1.getRomVersion() == state2.getRomVersion()
                    && state1.getBreakPointCategory() == state2.getBreakPointCategory()
                    && state1.getCustomModel() == state2.getCustomModel();
        }
        return false;
    }

    public void notifyResponseChange(Configuration newConfig, ResponsiveState newState) {
        if (mIResponsive != null) {
            // The flag compares the mState and mOldState fields, not the newState argument; from
            // afterConfigurationChanged they are the same object.
            boolean isEqual = isStateEquals(mState, mOldState);
            mIResponsive.onResponsiveLayout(newConfig, newState, isEqual);
        }
    }

}
