/*
 * Adds a fixed gap before every item except the first: above it in VERTICAL mode, left of it in
 * HORIZONTAL mode. With space 16 in horizontal mode, position 0 gets no offset and position 3 gets
 * a left offset of 16. Any other orientation leaves outRect unchanged.
 */
package cn.garmevio.recycleview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * <p>{@link androidx.recyclerview.widget.RecyclerView} 设置item间距用的ItemDecoration
 */
public class ListItemDecoration extends RecyclerView.ItemDecoration
{
	public static final int VERTICAL = 0;
	public static final int HORIZONTAL = 1;

	private int space;
	private int orientation;

	public ListItemDecoration(int space, int orientation) {
		this.space = space;
		this.orientation = orientation;
	}

	public void setSpace(int space) {
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int adjustSpace = space;
		RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)view.getLayoutParams();
		int position = lp.getViewLayoutPosition();
		// A tag, which must be an Integer since it is cast, replaces the layout position in the
		// first-item check.
		if(view.getTag() != null) {
			int lastPosition = (int)view.getTag();
			if(lastPosition == 0) {adjustSpace = 0;}
		} else {
			if(position == 0) {adjustSpace = 0;}
		}
		switch(orientation) {
		case VERTICAL:
			outRect.set(0, adjustSpace, 0, 0);
			break;
		case HORIZONTAL:
			outRect.set(adjustSpace, 0, 0, 0);
			break;
		}
	}
}
