/*
 * Lays children out left to right and starts a new row whenever the next child would overflow the
 * width left after horizontal padding. onMeasure measures every child and groups the children into
 * rows in lineViews. For each row it stores the tallest margin-inclusive child height in
 * lineHeights, then sizes the layout. onLayout places children from those two lists alone, so it
 * relies on onMeasure having run for the current children. Every child must carry
 * MarginLayoutParams, and the two generate methods supply them.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

// 自动换行Layout
public class FlowLayout extends ViewGroup {

    /**
     * Both lists are rebuilt on every measure. Index i of lineViews pairs with index i of
     * lineHeights.
     */
    private List<List<View>> lineViews = new ArrayList<>();
    private List<Integer> lineHeights = new ArrayList<>();

    public FlowLayout( Context context ) {
        this( context, null );
    }

    public FlowLayout( Context context, AttributeSet attrs ) {
        this( context, attrs, 0 );
    }

    public FlowLayout( Context context, AttributeSet attrs, int defStyleAttr ) {
        super( context, attrs, defStyleAttr );
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
        // super.onMeasure sets a provisional size that the setMeasuredDimension call below
        // overrides. The lists are cleared because onMeasure can run several times per layout
        // pass, and old rows must not pile up.
        super.onMeasure( widthMeasureSpec, heightMeasureSpec );
        //重置容器
        lineViews.clear();
        lineHeights.clear();
        //获取宽度的测量模式
        int widthMode = MeasureSpec.getMode( widthMeasureSpec );
        // Rows wrap against the spec width minus horizontal padding.
        int maxWidth = MeasureSpec.getSize( widthMeasureSpec ) - getPaddingLeft() - getPaddingRight();
        int heightMode = MeasureSpec.getMode( heightMeasureSpec );
        int maxHeight = MeasureSpec.getSize( heightMeasureSpec );

        //为了测量当warp_content的，不断记录每行的最宽高
        int width = 0; //最宽记录
        // The height starts with the vertical padding, so the later content-sized result needs no
        // padding added.
        int height = 0 + getPaddingTop() + getPaddingBottom();  //总高度

        // Rows are always built for onLayout. An EXACTLY dimension keeps its given size.
        {
            //第一行 总宽  第一行 中最高的
            int lineWidth = 0;
            int lineHeight = 0;
            //记录一行中的views 放置到列表中
            List<View> views = new ArrayList<>();
            int childCount = getChildCount();
            for ( int i = 0; i < childCount; i++ ) {
                View child = getChildAt( i );
                // measureChild accounts for this layout's padding but not for the child's margins.
                // The margins are added to the child's footprint just below.
                measureChild( child, widthMeasureSpec, heightMeasureSpec );
                ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                //孩子的宽和高
                int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                // For example, with maxWidth 300 and children 120, 120 and 100 wide, the first two
                // share a row (240). The third starts a new row because 240 + 100 exceeds 300. A
                // child that exactly fills the remaining width stays on the current row.
                if ( lineWidth + childWidth > maxWidth ) {
                    //新起一行
                    //比较哪一行的宽度更宽 (最宽记录)
                    width = Math.max( lineWidth, width );
                    //叠加高度
                    height += lineHeight;

                    //记录当前行的高度值
                    lineHeights.add( lineHeight );
                    //记录当前行的views
                    lineViews.add( views );

                    //  ---- 重置 新行 -----
                    //使用了新的行
                    views = new ArrayList<>();
                    views.add( child );
                    lineWidth = childWidth;
                    lineHeight = childHeight;
                } else {
                    //不换行 往后添加
                    lineHeight = Math.max( lineHeight, childHeight );
                    views.add( child );
                    lineWidth += childWidth;
                }

                // The last child closes the open row, so every child ends up in some row. With no
                // children the lists stay empty and the height is just the vertical padding.
                if ( i == childCount - 1 ) {
                    lineViews.add( views );
                    //比较最后一行
                    width = Math.max( lineWidth, width );
                    height += lineHeight;

                    //记录当前行的高度值
                    lineHeights.add( lineHeight );
                }
            }
            // In any mode other than EXACTLY, the width is the widest row plus horizontal padding
            // and the height is the sum of the row heights.
            maxWidth = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize( widthMeasureSpec ) : width + getPaddingLeft() + getPaddingRight();
            maxHeight = heightMode == MeasureSpec.EXACTLY ? maxHeight : height;
        }
        //设置宽高
        setMeasuredDimension( maxWidth, maxHeight );

    }

    @Override
    protected void onLayout( boolean changed, int l, int t, int r, int b ) {
        // 算的上一个View的left值
        int curL = getPaddingLeft();
        int curT = getPaddingTop();
        int cnt = lineViews.size();
        for ( int i = 0; i < cnt; i++ ) {
            int lineHeight = lineHeights.get( i );
            List<View> views = lineViews.get( i );
            int subCount = views.size();
            for ( int j = 0; j < subCount; j++ ) {
                View childAt = views.get( j );
                MarginLayoutParams lp = (MarginLayoutParams) childAt.getLayoutParams();
                // Margins offset the child inside its slot. The slot then advances by the full
                // margin-inclusive width, matching the widths summed in onMeasure.
                int left = lp.leftMargin + curL;
                int top = lp.topMargin + curT;
                int right = childAt.getMeasuredWidth() + left;
                int bottom = childAt.getMeasuredHeight() + top;
                childAt.layout( left, top, right, bottom );
                //下一个View需要增加的左边
                curL += lp.leftMargin + childAt.getMeasuredWidth() + lp.rightMargin;
            }
            //换行的时候设置
            curL = getPaddingLeft();
            // Rows stack by their recorded heights, which already include the children's vertical
            // margins.
            curT += lineHeight;
        }

    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams( AttributeSet attrs ) {
        // Gives XML-inflated children MarginLayoutParams, which both onMeasure and onLayout cast
        // to.
        return new MarginLayoutParams( getContext(), attrs );
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Used when a child is added without layout params, so that child also gets zero margins
        // and wrap_content size.
        return new MarginLayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
    }
}
