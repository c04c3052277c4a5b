/*
 * A preference row with a switch whose checked state and listener live in fields, so they outlast
 * any one bound view. Setters store the value and update the live button when one exists.
 * onBindViewHolder finds the button in the new row and reapplies listener and state. It then
 * labels the button for accessibility with whether a tap will enable or disable.
 */
package com.vivo.share.view.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BbkMoveBoolButton;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.vivo.share.R;
import com.vivo.share.utils.AccessibilityUtils;

public class SwitchEntryPreference extends Preference {
    BbkMoveBoolButton.OnCheckedChangeListener checkedListener;
    BbkMoveBoolButton switchButton;
    /**
     * Applied to the button on each bind.
     */
    private boolean checkedState = false;

    public SwitchEntryPreference(Context context) {
        super(context);
    }

    public SwitchEntryPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchEntryPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwitchEntryPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean isSwitchChecked() {
        // Reads the live button rather than checkedState, so it returns false until a row has been
        // bound.
        BbkMoveBoolButton bbkMoveBoolButton = this.switchButton;
        if (bbkMoveBoolButton != null) {
            return bbkMoveBoolButton.isChecked();
        }
        return false;
    }

    public void setSwitchChecked(boolean isChecked) {
        setCheckedState(isChecked);
        BbkMoveBoolButton bbkMoveBoolButton = this.switchButton;
        if (bbkMoveBoolButton != null) {
            bbkMoveBoolButton.setChecked(isChecked);
        }
    }

    public void setCheckedState(boolean isChecked) {
        // Stores only; unlike setSwitchChecked, it leaves a bound button unchanged until the next
        // bind.
        this.checkedState = isChecked;
    }

    public void setCheckedChangeListener(BbkMoveBoolButton.OnCheckedChangeListener listener) {
        this.checkedListener = listener;
        BbkMoveBoolButton bbkMoveBoolButton = this.switchButton;
        if (bbkMoveBoolButton != null) {
            bbkMoveBoolButton.setOnBBKCheckedChangeListener(listener);
        }
    }

    @Override // androidx.preference.Preference
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Replaced on every bind because rows can be recycled. A layout without this id leaves it
        // null, and the setters then only store.
        this.switchButton = holder.itemView.findViewById(R.id.switch_item_btn);
        if (this.switchButton != null) {
            this.switchButton.setOnBBKCheckedChangeListener(this.checkedListener);
            this.switchButton.setChecked(this.checkedState);
            // The label reflects the state at bind time; toggling does not refresh it.
            String des = this.checkedState ? holder.itemView.getContext().getString(R.string.click_to_disable) : holder.itemView.getContext().getString(R.string.click_to_enable);
            AccessibilityUtils.applyAccessibilityDelegate(this.switchButton, "", des);
        }
    }
}
