package com.torviria.widget.button;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VShadowLayoutTest {

    /** The layout's background colour fills its body; a press shows the clicked colour, a release the first again. */
    @Test
    public void bodyTakesTheBackgroundColourAndTheClickedColourWhilePressed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.shadowBackColor, "#ff2050a0")
                .addAttribute(R.attr.shadowBackColorClicked, "#ff103060")
                .build();
        VShadowLayout layout = new VShadowLayout(activity, attrs);
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 200);
        List<Integer> fills = new ArrayList<>();
        Canvas canvas = new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                fills.add(paint.getColor());
            }
        };

        layout.draw(canvas);
        layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
        layout.draw(canvas);
        layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 100, 0));
        layout.draw(canvas);
        assertEquals(List.of(0xff2050a0, 0xff103060, 0xff2050a0), fills);
    }
}
