/*
 * Builds, in code, a white vertical layout with two weighted parts. The upper part is a label row
 * with one-pixel dividers at its top and bottom. The lower part is a container holding a grey
 * title on the left and a code text on the right that starts as "+86". The divider views get no
 * colour and the label and title get no text here; what they show is left to whoever uses the
 * public fields.
 */
package cn.garmevio.pMix.account.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ScreenUtils;

public class ChoooseCountryItem extends LinearLayout {
    public RelativeLayout rowLayout;
    public View topDivider;
    public TextView labelText;
    public FrameLayout codeContainer;
    public View codeTopLine;
    public TextView codeTitleText;
    public TextView codeText;
    private View bottomDivider;
    private Context context;
    private final int unsetIndex = -1;

    public ChoooseCountryItem(Context context) {
        super(context);
        // Kept so initViews can build every child view with the same context.
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);

        initViews();
    }

    private void initViews() {
        setBackgroundColor(Color.WHITE);
        //国家等

        rowLayout = new RelativeLayout(context);
        // Fixed scaled height 42 with weight 1: if the parent gives more height than both parts
        // need, the extra is split equally between this row and codeContainer.
        LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scaleSize(42));
        rowParams.weight = 1;
        this.addView(rowLayout, rowParams);

        // Height 1 is raw pixels, not scaled, so the divider stays one pixel on every screen.
        RelativeLayout.LayoutParams topLineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        topLineParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topDivider = new View(context);
        rowLayout.addView(topDivider, topLineParams);


        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The label fills the row and is inset only on the left, by scaled 44.
        labelParams.leftMargin = ScreenUtils.scaleSize(44);
        labelText = new TextView(context);
        rowLayout.addView(labelText, labelParams);
        labelText.setGravity(Gravity.CENTER_VERTICAL);
        labelText.setTextColor(0xff333333);
        // setTextSize without a unit takes sp.
        labelText.setTextSize(13.5f);

        // Added after the label, so it is drawn over it along the row's bottom edge.
        RelativeLayout.LayoutParams bottomLineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        bottomLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomDivider = new View(context);
        rowLayout.addView(bottomDivider, bottomLineParams);
        codeContainer = new FrameLayout(context);
        // The scaled 90 left padding insets the title text; the code text is placed from the right
        // side by its own margin.
        codeContainer.setPadding(ScreenUtils.scaleSize(90), 0, 0, 0);
        LayoutParams codeContainerParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scaleSize(112));
        codeContainerParams.weight = 1;
        codeContainerParams.gravity = Gravity.CENTER_VERTICAL;
        this.addView(codeContainer, codeContainerParams);

        FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        // Spans the container's top edge, starting after the left padding.
        topParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        codeTopLine = new View(context);
        codeContainer.addView(codeTopLine, topParams);

        FrameLayout.LayoutParams codeTextTitleParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        codeTextTitleParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        codeTitleText = new TextView(context);
        codeContainer.addView(codeTitleText, codeTextTitleParams);
        codeTitleText.setTextColor(0xff707070);
        codeTitleText.setTextSize(15.5f);

        FrameLayout.LayoutParams codeTextParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Kept scaled 58 from the right edge, vertically centred opposite the title.
        codeTextParams.rightMargin = ScreenUtils.scaleSize(58);
        codeTextParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        codeText = new TextView(context);
        codeContainer.addView(codeText, codeTextParams);
        codeText.setTextColor(0xff535f56);
        codeText.setTextSize(13.5f);
        codeText.setText("+86");
    }
}
