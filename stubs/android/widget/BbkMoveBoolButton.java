/*
 * Stand-in for the phone framework's sliding on/off button (android.widget.BbkMoveBoolButton),
 * which the stock Android framework lacks. Here it is the framework's Switch, with the listener
 * type and setter the callers use.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class BbkMoveBoolButton extends Switch {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(BbkMoveBoolButton buttonView, boolean isChecked);
    }

    public BbkMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBBKCheckedChangeListener(final OnCheckedChangeListener listener) {
        if (listener == null) {
            setOnCheckedChangeListener(null);
            return;
        }
        setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onCheckedChanged(BbkMoveBoolButton.this, isChecked);
            }
        });
    }
}
