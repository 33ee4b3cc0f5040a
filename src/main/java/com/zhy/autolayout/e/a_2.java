/*
 * Builds and applies per-child adaptation data for a host ViewGroup. The static a(Context,
 * AttributeSet) first reads a design base width and height from the AutoLayout_Layout styleable.
 * It then walks the framework attributes listed in b and, for each one holding a usable dimension,
 * adds to a com.zhy.autolayout.a_2 an object built from its pixel value and the two bases. Each
 * host gets its own helper, whose a() walks the host's children and hands each child to the info
 * carried by its layout params. The static t is shared by every helper and is set up once, from
 * the first host's context.
 */
package com.zhy.autolayout.e;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.R;
import com.zhy.autolayout.c.f;
import com.zhy.autolayout.c.g;
import com.zhy.autolayout.c.h;
import com.zhy.autolayout.c.i;
import com.zhy.autolayout.c.j;
import com.zhy.autolayout.c.k;
import com.zhy.autolayout.c.l;
import com.zhy.autolayout.c.m;
import com.zhy.autolayout.c.n;
import com.zhy.autolayout.c.o;
import com.zhy.autolayout.c.p;
import com.zhy.autolayout.c.q;
import com.zhy.autolayout.c.r;
import com.zhy.autolayout.c.s;

/**
 * 帮忙执行适配的帮手类
 */
public class a_2
{
    /**
     * Each constant is an attribute's position in b, and the parser's switch matches these same
     * numbers as literals, so b's order and these values must stay in step.
     */
    private static final int c = 0;//textSize
    private static final int d_3 = 1;//padding
    private static final int e = 2;//paddingLeft
    private static final int f = 3;//paddingTop
    private static final int g = 4;//paddingRight
    private static final int h = 5;//paddingBottom

    private static final int i = 6;//layout_width
    private static final int j = 7;//layout_height
    private static final int k = 8;//layout_margin
    private static final int l = 9;//layout_marginLeft
    private static final int m = 10;//layout_marginTop
    private static final int n = 11;//layout_marginRight
    private static final int o = 12;//layout_marginBottom

    private static final int p = 13;//maxWidth
    private static final int q = 14;//maxHeight
    private static final int r = 15;//minWidth
    private static final int s = 16;//minHeight

    /**
     * 宿主
     */
    private final ViewGroup a;

    /**
     * Static, so one instance serves every host; it is filled on the first construction and never
     * reset here.
     */
    private static com.zhy.autolayout.d.a_2 t;

    /**
     * Order matters: obtainStyledAttributes reports each attribute by its position in this array,
     * so moving an entry changes which case of the switch handles it.
     */
    private static final int[] b = new int[]{ //文字大小
            android.R.attr.textSize,//0
            //padding
            android.R.attr.padding,//1
            android.R.attr.paddingLeft,//2
            android.R.attr.paddingTop,//3
            android.R.attr.paddingRight,//4
            android.R.attr.paddingBottom,//5
            //宽高
            android.R.attr.layout_width,//6
            android.R.attr.layout_height,//7
            //margin
            android.R.attr.layout_margin,//8
            android.R.attr.layout_marginLeft,//9
            android.R.attr.layout_marginTop,//10
            android.R.attr.layout_marginRight,//11
            android.R.attr.layout_marginBottom,//12

            android.R.attr.maxWidth,//13
            android.R.attr.maxHeight,//14
            android.R.attr.minWidth,//15
            android.R.attr.minHeight//16
    };

    public a_2(ViewGroup host)
    {
        a = host;
        // Only the first helper created in the process runs setup; later hosts reuse t, whatever
        // their context.
        if (t == null) a(host);
    }

    /**
     * 初始化配置
     */
    private void a(ViewGroup host)
    {
        t = com.zhy.autolayout.d.a_2.g();
        t.a(host.getContext());
    }

    /**
     * 对宿主的每个子控件应用其布局参数中的适配信息
     */
    public void a()
    {
        com.zhy.autolayout.d.a_2.g().a();

        //调整子控件size
        int cCount = a.getChildCount();
        for (int i = 0; i < cCount; i++)
        {
            View c = a.getChildAt(i);
            ViewGroup.LayoutParams lp = c.getLayoutParams();
            // A child is left unchanged when its params don't implement a_3 or when its a_3
            // returns null.
            if (lp instanceof a_3)
            {
                com.zhy.autolayout.a_2 autoLayoutInfo = ((a_3) lp).a();
                if (autoLayoutInfo != null)
                {
                    autoLayoutInfo.a(c);
                }
            }
        }
    }

    /**
     * attr解析器
     */
    public static com.zhy.autolayout.a_2 a(Context context, AttributeSet attrs)
    {
        com.zhy.autolayout.a_2 autoLayoutInfo = new com.zhy.autolayout.a_2();

        //设计图尺寸
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutoLayout_Layout);
        // Both bases fall back to 0 when the layout omits them, and they are passed unchanged into
        // every object built below.
        int baseWidth = ta.getInt(R.styleable.AutoLayout_Layout_layout_auto_basewidth, 0);
        int baseHeight = ta.getInt(R.styleable.AutoLayout_Layout_layout_auto_baseheight, 0);
        // Recycled before ta is reused for the second lookup.
        ta.recycle();

        ta = context.obtainStyledAttributes(attrs, b);
        // getIndexCount counts only attributes actually set in the layout, so unset ones never
        // reach the switch.
        int n = ta.getIndexCount();
        for (int i = 0; i < n; i++)
        {
            // getIndex returns a position in b; for example, paddingTop gives 3, which selects
            // case 3.
            int index = ta.getIndex(i);
            TypedValue typedValue = ta.peekValue(index);
            // An entry that c_2.a rejects adds nothing to the info.
            if (!c_2.a(typedValue)) continue;
            int pix = 0;
            try
            {
                // A value that is not a dimension makes this call throw, and the catch then skips
                // that attribute; a dimension is converted to whole pixels.
                pix = ta.getDimensionPixelOffset(index, 0);
            } catch (Exception e)
            {
                continue;
            }

            switch (index)
            {
                case 0://textSize
                    autoLayoutInfo.a(new r(pix, baseWidth, baseHeight));
                    break;
                case 1://padding
                    autoLayoutInfo.a(new m(pix, baseWidth, baseHeight));
                    break;
                case 2://paddingLeft
                    autoLayoutInfo.a(new o(pix, baseWidth, baseHeight));
                    break;
                case 3://paddingTop
                    autoLayoutInfo.a(new q(pix, baseWidth, baseHeight));
                    break;
                case 4://paddingRight
                    autoLayoutInfo.a(new p(pix, baseWidth, baseHeight));
                    break;
                case 5://paddingBottom
                    autoLayoutInfo.a(new n(pix, baseWidth, baseHeight));
                    break;

                case 13://maxWidth
                    autoLayoutInfo.a(new j(pix, baseWidth, baseHeight));
                    break;

                case 6://layout_width
                    autoLayoutInfo.a(new s(pix, baseWidth, baseHeight));
                    break;
                case 7://layout_height
                    autoLayoutInfo.a(new com.zhy.autolayout.c.c_2(pix, baseWidth, baseHeight));
                    break;

                /**
                 * margin
                 */
                case 8://layout_margin
                    autoLayoutInfo.a(new com.zhy.autolayout.c.d(pix, baseWidth, baseHeight));
                    break;
                case 9://layout_marginLeft
                    autoLayoutInfo.a(new f(pix, baseWidth, baseHeight));
                    break;
                case 10://layout_marginTop
                    autoLayoutInfo.a(new h(pix, baseWidth, baseHeight));
                    break;
                case 11://layout_marginRight
                    autoLayoutInfo.a(new g(pix, baseWidth, baseHeight));
                    break;
                case 12://layout_marginBottom
                    autoLayoutInfo.a(new com.zhy.autolayout.c.e(pix, baseWidth, baseHeight));
                    break;

                /**
                 * max/min
                 */
                case 14://maxHeight
                    autoLayoutInfo.a(new i(pix, baseWidth, baseHeight));
                    break;
                case 15://minWidth
                    autoLayoutInfo.a(new l(pix, baseWidth, baseHeight));
                    break;
                case 16://minHeight
                    autoLayoutInfo.a(new k(pix, baseWidth, baseHeight));
                    break;
            }
        }
        ta.recycle();
        // Logged only while d.a is true.
        d.a(" getAutoLayoutInfo " + autoLayoutInfo.toString());
        return autoLayoutInfo;
    }

    /**
     * 提供适配信息的布局参数
     */
    public interface a_3
    {
        /**
         * Returning null tells a() to skip that child.
         */
        com.zhy.autolayout.a_2 a();
    }

}
