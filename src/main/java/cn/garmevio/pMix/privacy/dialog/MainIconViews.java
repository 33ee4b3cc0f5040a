/*
 * Builds the main screen's views in code: an about image at the top, a full-size play page, a
 * container sized from the screen height for the icon grid, and icon cells. Each icon cell holds
 * an image, an optional badge and a one-line title. createPositionedIcon wraps createIcon and pins
 * the cell to one of six slots, so its result is meant to be added to a RelativeLayout such as the
 * one from createPlayContainer. Sizes come from dimension resources truncated to whole pixels. The
 * ids are fixed, so every icon cell reuses the same image and badge ids.
 */
package cn.garmevio.pMix.privacy.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.pMix.R;

import com.elnenor.frame.util.LogUtils;

import frame.util.BangUtils;
import frame.view.alpha.AlphaRelativeLayout;

public class MainIconViews {
    /**
     * Image centred at the top of a RelativeLayout parent, pushed down by the xx_38 margin, with a
     * fixed id.
     */
    public static ImageView createAboutIcon(Context context) {
        ImageView aboutIcon = new ImageView(context);
        int imgWidth = (int) context.getResources().getDimension(R.dimen.xx_324);
        int imgHeight = (int) context.getResources().getDimension(R.dimen.xx_72);
        RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(imgWidth, imgHeight);

        imgLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imgLp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        int mainHeaderMargin = (int) context.getResources().getDimension(R.dimen.xx_38);
        imgLp.setMargins(0, mainHeaderMargin, 0, 0);
        aboutIcon.setLayoutParams(imgLp);
        aboutIcon.setId(R.id.main_id_about);
        aboutIcon.setImageResource(R.drawable.main_about);
        return aboutIcon;
    }

    /**
     * Returns an empty page with a fixed id; it carries plain ViewGroup.LayoutParams, so a parent
     * of another type converts them when the page is added.
     */
    public static RelativeLayout createPlayPage(Context context) {
        RelativeLayout mPlayPage = new RelativeLayout(context);

        // The page fills its parent in both directions.
        mPlayPage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mPlayPage.setId(R.id.main_id_play_page);
        return mPlayPage;
    }

    /**
     * 创建轮播播图父容器
     */
    public static RelativeLayout createPlayContainer(Context context, int screenHeight) {
        RelativeLayout playContainer = new RelativeLayout(context);
        int bottomMarginOld = (int) context.getResources().getDimension(R.dimen.xx_209);//原中间图片距离底部的间距
        int topMarginOld = (int) context.getResources().getDimension(R.dimen.xx_147);//原中间图片 距离主按钮的间距

        int navBarHeight = BangUtils.getBangHeight(context); //刘海高度
        int rocketIconHeight = (int) context.getResources().getDimension(R.dimen.xx_280);   //火箭高度
        // The notch height is added, so on notched screens the original icon-list offset grows and
        // with it the row-gap ratio below.
        int iconsTopMarginOld = navBarHeight + (int) context.getResources().getDimension(R.dimen.xx_208);   //游戏icon列表 顶部距离icon 原距离

        //行距
        int verticalSpacing = (int) context.getResources().getDimension(R.dimen.xx_258);
        // Three rows of icons, each counted at the rocket height.
        int iconsHeight = rocketIconHeight * 3;
        //距离
        int verticalSpacingNew = (int) ((screenHeight - bottomMarginOld - topMarginOld - iconsHeight) * (verticalSpacing * 1.0f / (iconsTopMarginOld + verticalSpacing * 2)));
        // Container holds the three rows plus the two gaps between them; with the numbers above
        // that is 840 + 2 × 286 = 1412.
        int parentHeight = iconsHeight + verticalSpacingNew * 2;
        RelativeLayout.LayoutParams paramsContainer = new RelativeLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.xx_706), parentHeight);
        paramsContainer.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsContainer.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The container starts where the icon list used to start: below the old header gap plus
        // the icon-list offset.
        paramsContainer.setMargins(0, topMarginOld + iconsTopMarginOld, 0, 0);
        playContainer.setLayoutParams(paramsContainer);
        return playContainer;
    }


    // position: 0左上 1右上 2左中 3右中 4左下 5右下
    public static RelativeLayout createPositionedIcon(Context context, Bitmap bitmap, String text, int position, boolean isNew) {
        RelativeLayout rocket = createIcon(context, bitmap, text, isNew);
        // The cast holds because createIcon always sets RelativeLayout.LayoutParams; the rules are
        // added to that same object.
        RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) rocket.getLayoutParams();
        // A position outside 0–5 adds no rule, so the RelativeLayout places the icon at its
        // top-left.
        switch (position) {
            case 0:
                iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 1:
                iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case 2:
                iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
            case 3:
                iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
            case 4:
                iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case 5:
                iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
        }
        // Setting the params again makes the view request a layout, so the added rules take
        // effect.
        rocket.setLayoutParams(iconLayoutParams);
        return rocket;
    }

    /**
     * The cell width is fixed at xx_216, so a long title cannot widen it; image, badge and title
     * share one horizontally centred column.
     */
    public static RelativeLayout createIcon(Context context, Bitmap
            bitmap, String textStr, boolean isNew) {
        int iconWidth = (int) context.getResources().getDimension(R.dimen.xx_216);

        RelativeLayout rocket = new AlphaRelativeLayout(context);
        RelativeLayout.LayoutParams rocketParams = new RelativeLayout.LayoutParams(iconWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rocket.setGravity(Gravity.CENTER_HORIZONTAL);
        rocket.setLayoutParams(rocketParams);

        int iconHeight = (int) context.getResources().getDimension(R.dimen.xx_216);
        // Debug log of the resolved icon width in pixels.
        LogUtils.log("CreateIconUtil", "createIcon: imgWidth = " + iconWidth);
        ImageView ivIcon = new ImageView(context);
        RelativeLayout.LayoutParams ivIconIparams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
        ivIconIparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ivIconIparams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        ivIcon.setLayoutParams(ivIconIparams);
        // The title's BELOW rule reads this id, so it must be set before the title's params are
        // built.
        ivIcon.setId(R.id.main_id_play_img);
        ivIcon.setImageBitmap(bitmap);
        rocket.addView(ivIcon);

        // The badge has the icon's size and alignment and is added after it, so it draws over the
        // image as an overlay.
        if (isNew) {
            ImageView newImg = new ImageView(context);
            RelativeLayout.LayoutParams newIparams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
            newIparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            newIparams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            newImg.setId(R.id.main_id_play_new);
            newImg.setImageResource(R.drawable.main_play_icon_new);
            newImg.setLayoutParams(newIparams);
            rocket.addView(newImg);
        }


        TextView title = new TextView(context);
        // Without font padding, the xx_25 top margin is the visible gap between image and text.
        title.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams iparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        iparams.setMargins(0, (int) context.getResources().getDimension(R.dimen.xx_25), 0, 0);
        iparams.addRule(RelativeLayout.BELOW, ivIcon.getId());
        iparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        title.setText(textStr);
        // Exactly one line is shown, so text wider than the fixed cell is cut off.
        title.setLines(1);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        title.setLayoutParams(iparams);
        // Size is given in pixels because getDimension already resolves the dimension to px.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) context.getResources().getDimension(R.dimen.xx_42));
        rocket.addView(title);
        return rocket;
    }
}
