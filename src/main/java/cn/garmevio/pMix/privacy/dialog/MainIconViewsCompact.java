/*
 * Offers the same builders as MainIconViews with a looser layout. In place of the proportion-sized
 * container it has createCenteredPage, a fixed-width box centred in its parent whose height is the
 * screen height minus two xx_360 bands. Its icon cells wrap their content instead of having a
 * fixed width and a one-line title. createPositionedIcon again pins a cell from createIcon to one
 * of six slots of a RelativeLayout parent, such as the centred page.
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
import com.elnenor.frame.util.ScreenUtils;

import frame.view.alpha.AlphaRelativeLayout;

public class MainIconViewsCompact {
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
     * Box for the icon grid; its height comes from the whole screen height reported by
     * ScreenUtils, not from the parent's size.
     */
    public static RelativeLayout createCenteredPage(Context context) {
        RelativeLayout centeredContent = new RelativeLayout(context);

        // Two xx_360 bands are taken off the screen height; for example a 2000 px screen with
        // xx_360 at 360 px leaves 2000 − 720 = 1280 px.
        int pageHeight = ScreenUtils.getScreenHeight(context) - (int) context.getResources().getDimension(R.dimen.xx_360) * 2;
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                (int) context.getResources().getDimension(R.dimen.xx_706),
                pageHeight
        );
        // Centred in the parent, so when the parent spans the screen the two bands sit equally
        // above and below.
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        centeredContent.setLayoutParams(contentParams);
        return centeredContent;
    }

    /**
     * Returns an empty page with a fixed id; its plain ViewGroup.LayoutParams are converted by a
     * parent of another type when the page is added.
     */
    public static RelativeLayout createPlayPage(Context context) {
        RelativeLayout mPlayPage = new RelativeLayout(context);

        mPlayPage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mPlayPage.setId(R.id.main_id_play_page);
        return mPlayPage;
    }


    // position: 0左上 1右上 2左中 3右中 4左下 5右下
    public static RelativeLayout createPositionedIcon(Context context, Bitmap bitmap, String text, int position, boolean isNew) {
        RelativeLayout rocket = createIcon(context, bitmap, text, isNew);
        // The cast holds because createIcon always sets RelativeLayout.LayoutParams; the rules are
        // added to that same object.
        RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) rocket.getLayoutParams();
        // A position outside 0–5 adds no rule, so the cell stays at the parent's top-left.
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
        // Setting the params again requests a layout so the new rules apply.
        rocket.setLayoutParams(iconLayoutParams);
        return rocket;
    }

    /**
     * The cell wraps its content, so its width follows the wider of the 216 px image and the
     * title, and the title has no line limit.
     */
    public static RelativeLayout createIcon(Context context, Bitmap
            bitmap, String textStr, boolean isNew) {
        RelativeLayout rocket = new AlphaRelativeLayout(context);
        RelativeLayout.LayoutParams rocketParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rocket.setGravity(Gravity.CENTER_HORIZONTAL);
        rocket.setLayoutParams(rocketParams);

        // Width and height share the xx_216 dimension, so the image slot is square; they size only
        // the image and the badge.
        int iconWidth = (int) context.getResources().getDimension(R.dimen.xx_216);
        int iconHeight = (int) context.getResources().getDimension(R.dimen.xx_216);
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
        // image.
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
        // Without font padding, the xx_25 margin is the visible gap between image and title.
        title.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams iparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        iparams.setMargins(0, (int) context.getResources().getDimension(R.dimen.xx_25), 0, 0);
        iparams.addRule(RelativeLayout.BELOW, ivIcon.getId());
        iparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        title.setText(textStr);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        title.setLayoutParams(iparams);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) context.getResources().getDimension(R.dimen.xx_42));
        rocket.addView(title);
        return rocket;
    }
}
