/*
 * Adds a gap after every row or column except the last and paints it in one colour. getItemOffsets
 * reserves the gap and onDraw fills it, both skipping the same positions so the painted area
 * matches the reserved one.
 */
package frame.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider between RecyclerView rows: space pixels high, drawn in color. orientation 0 puts it
 * below each row but the last, 1 right of each column but the last.
 */
public class MyRecyclerSpace extends RecyclerView.ItemDecoration {

    private final int space;
    /**
     * Any value other than 0 gives the column case.
     */
    private final int orientation;
    private final Paint paint = new Paint();

    public MyRecyclerSpace(int space, int color, int orientation) {
        this.space = space;
        this.orientation = orientation;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Skips views with no adapter position and the last item; with 5 items, positions 0 to 3
        // get a gap.
        if (position < 0 || position >= count - 1) return;
        if (orientation == 0) outRect.bottom = space;
        else outRect.right = space;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < 0 || position >= count - 1) continue;
            if (orientation == 0) {
                // The rectangle starts at the child's bottom edge and so lies inside the space
                // reserved by getItemOffsets.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + space, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + space, child.getBottom(), paint);
            }
        }
    }
}
