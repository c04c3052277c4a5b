/*
 * Presents each ScreenTextBox of a list as a virtual accessibility node inside one host view,
 * using the box's list index as its virtual view id. Hit testing, the visible-id list and node
 * population all read the same list, and the constructor installs the helper as the view's
 * delegate.
 */
package app.accessibility;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import java.util.List;

import screen.ScreenTextBox;

public class HotspotAccessHelper extends ExploreByTouchHelper {

    /**
     * Held by reference, not copied, so an index must stay valid between hit testing and node
     * population.
     */
    private List<ScreenTextBox> hotspots;

    public HotspotAccessHelper(View view, List<ScreenTextBox> hotspots) {

        super(view);
        this.hotspots = hotspots;

        ViewCompat.setAccessibilityDelegate(view, this);
    }

    @Override
    protected int getVirtualViewAt(float x, float y) {

        for (int i = 0; i < hotspots.size(); i++) {
            Rect area = hotspots.get(i).getBounds();
            // Coordinates are truncated, so x = 10.9 tests column 10; where boxes overlap, the
            // lower index wins.
            if (area.contains((int) x, (int) y)) {
                return i;
            }
        }
        return ExploreByTouchHelper.INVALID_ID;
    }

    @Override
    protected void getVisibleVirtualViews(List<Integer> ids) {
        for (int i = 0; i < hotspots.size(); i++) {
            ids.add(i);
        }
    }

    @Override
    protected boolean onPerformActionForVirtualView(int virtualViewId, int action, @Nullable Bundle arguments) {
        return false;
    }

    @Override
    protected void onPopulateNodeForVirtualView(int virtualViewId,
                                                @NonNull AccessibilityNodeInfoCompat node) {

        // Ids outside 0..size-1 leave the node untouched.
        if (virtualViewId >= 0 && virtualViewId < hotspots.size()) {
            ScreenTextBox hotspot = hotspots.get(virtualViewId);
            node.setBoundsInParent(hotspot.getBounds());
            node.setContentDescription(hotspot.getText());
        }
    }
}
