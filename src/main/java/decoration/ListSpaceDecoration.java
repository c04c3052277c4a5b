package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gap of the given size between the items of a one-row list; none before the first item.
 */
public class ListSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public ListSpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.set(0, 0, 0, 0);
            if (parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                outRect.right = space;
            } else {
                outRect.left = space;
            }
        }
    }
}
