package ui.dialog2;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * Passes touches that fall outside the dialog's content bounds on to the dialog.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DialogOutsideTouchListener implements View.OnTouchListener {

  @NonNull
  private final Dialog dialog;
  private final int top;
  private final int left;
  private final int touchSlop;

  /**
   * Only the left and top padding are used; the width and height come from the content view.
   */
  public DialogOutsideTouchListener(@NonNull Dialog dialog, @NonNull Rect padding) {
    this.dialog = dialog;
    left = padding.left;
    top = padding.top;
    touchSlop = ViewConfiguration
        .get(dialog.getContext())
        .getScaledWindowTouchSlop();
  }

  @Override
  public boolean onTouch(@NonNull View view, @NonNull MotionEvent motionEvent) {
    View container = view.findViewById(android.R.id.content);

    // Example: content left 10, padding 16, width 300 gives x from 26 to 326.
    float minX = container.getLeft() + left;
    float maxX = minX + container.getWidth();

    float minY = container.getTop() + top;
    float maxY = minY + container.getHeight();

    RectF modalBounds = new RectF(minX, minY, maxX, maxY);
    if (!modalBounds.contains(motionEvent.getX(), motionEvent.getY())) {
      //The touched point is outside of the modal bounds.
      MotionEvent copy = MotionEvent.obtain(motionEvent);
      // Only the finger lift becomes ACTION_OUTSIDE; other actions keep their own action.
      if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
        copy.setAction(MotionEvent.ACTION_OUTSIDE);
      }
      // Below P, every outside action, including moves, is turned into a down event.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        // Before P, send a down event placed beyond the touch slop outside the window.
        copy.setAction(MotionEvent.ACTION_DOWN);
        // One pixel past the slop, so the point lies beyond the slop outside the window.
        copy.setLocation(-touchSlop - 1, -touchSlop - 1);
      }
      // Reported as a click on every outside event, not only on the lift.
      view.performClick();
      return dialog.onTouchEvent(copy);
    }
    // Touches inside the dialog bounds are not handled here.
    return false;
  }

}
