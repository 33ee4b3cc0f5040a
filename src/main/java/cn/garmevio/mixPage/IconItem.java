/*
 * Builds one grid cell, 35% of the screen width wide, from five child rows that init creates
 * hidden: a filler row, three square tile rows (empty, add, photo) and a bottom margin row.
 * setItemInfo reveals the one row that matches the item's type. It also loads the item's photo,
 * scaled down by getHeaderBitmap, into the photo row and sets the two corner check marks. The
 * boolean constructor sizes the filler and margin rows from the screen size and decides whether
 * the add row gets its drawable and click listener. releaseIconBmp recycles the last photo that
 * setItemInfo decoded.
 */
package cn.garmevio.mixPage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.pMix.R;
import cn.garmevio.utils.Utils;

/**
 * One column cell built as five stacked rows. setItemInfo shows exactly one of them by
 * item type, so the cell's height follows the row shown.
 */
public class IconItem extends RelativeLayout {
    private ImageView image;
    private ImageView imageNone;
    private ImageView AddImg;
    private ImageView checkImgLeft;
    private ImageView checkImgRight;
    private ImageView mFrameView;
    private View.OnClickListener onClickListener;
    private RelativeLayout fillerRow;
    private RelativeLayout noneRow;
    private RelativeLayout addRow;
    private RelativeLayout photoRow;
    private RelativeLayout marginRow;
    /**
     * Last bitmap decoded by setItemInfo; releaseIconBmp recycles it and nulls this field.
     */
    private Bitmap bmp;
    private Bitmap bitmap;
    /**
     * Set only by the boolean constructor, before init runs; init and setIconClickListener read it
     * to decide whether AddImg gets its drawable and listener.
     */
    private boolean showAddImg = false;
    private int screenHigh;
    private int marginBottom;
    /**
     * Count of square tiles used to work out firstHigh; holds that count only during the boolean
     * constructor.
     */
    private int num;
    /**
     * Height of the filler row: the screen height left over after the margin row and whole tiles,
     * so it is always in the range from 0 up to one tile side.
     */
    private int firstHigh;

    /**
     * These constructors leave firstHigh at 0 and showAddImg false, so the filler row gets zero height and
     * AddImg stays empty.
     */
    public IconItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IconItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public IconItem(Context context, boolean show) {
        super(context);
        screenHigh = Utils.getScreenH();
        // The margin row is 8% of the screen height, truncated to whole pixels.
        marginBottom = (int) (Utils.getScreenH() * 0.08f);
        // Space left after the margin and two tiles, divided by the tile side and rounded up.
        // Example: a 1080x1920 screen gives a 378 tile side and a 153 margin, so 1920-153-756 =
        // 1011, and 1011/378 rounds up to 3.
        num = (int) Math.ceil((double) ((screenHigh - marginBottom - (int) (Utils.getScreenW() * 0.35f) * 2)) / (double) (Utils.getScreenW() * 0.35f));
        // Rounding up usually overshoots the space: 1011 - 3*378 = -123. When the tiles divide the
        // space exactly, the result is 0 and is kept.
        firstHigh = screenHigh - marginBottom - (int) (Utils.getScreenW() * 0.35f) * 2 - (int) (Utils.getScreenW() * 0.35f) * num;
        if (firstHigh < 0) {
            // One tile fewer gives the leftover that really fits: 1011 - 2*378 = 255 pixels for
            // the filler row.
            firstHigh = screenHigh - marginBottom - (int) (Utils.getScreenW() * 0.35f) * 2 - (int) (Utils.getScreenW() * 0.35f) * (num - 1);
        }
        // This must be set before init, because init only gives AddImg its drawable when this flag
        // is true.
        showAddImg = show;
        init();
    }

    /**
     * All rows are added without position rules, so they share the top-left corner; showing just
     * one keeps them from overlapping on screen. Each call adds five more rows and repoints the
     * fields to the new ones.
     */
    public void init() {
        // The filler row is firstHigh tall. The none, add and photo rows are square tiles, and the
        // margin row is marginBottom tall.
        LayoutParams params = new LayoutParams((int) (Utils.getScreenW() * 0.35f), firstHigh);
        fillerRow = new RelativeLayout(getContext());
        fillerRow.setPadding(0, 0, 0, 1);
        fillerRow.setVisibility(GONE);
        addView(fillerRow, params);

        LayoutParams params1 = new LayoutParams((int) (Utils.getScreenW() * 0.35f), (int) (Utils.getScreenW() * 0.35f));
        noneRow = new RelativeLayout(getContext());
        noneRow.setPadding(0, 0, 0, 1);
        noneRow.setVisibility(GONE);
        addView(noneRow, params1);
        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageNone = new ImageView(getContext());
        imageNone.setScaleType(ImageView.ScaleType.CENTER_CROP);
        noneRow.addView(imageNone, params2);

        LayoutParams params3 = new LayoutParams((int) (Utils.getScreenW() * 0.35f), (int) (Utils.getScreenW() * 0.35f));
        addRow = new RelativeLayout(getContext());
        addRow.setPadding(0, 0, 0, 1);
        addRow.setVisibility(GONE);
        addView(addRow, params3);
        LayoutParams params4 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        AddImg = new ImageView(getContext());
        AddImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (showAddImg) {
            AddImg.setImageResource(R.drawable.photomix_choose_album);
        }
        addRow.addView(AddImg, params4);

        LayoutParams params5 = new LayoutParams((int) (Utils.getScreenW() * 0.35f), (int) (Utils.getScreenW() * 0.35f));
        photoRow = new RelativeLayout(getContext());
        photoRow.setPadding(0, 0, 0, 1);
        photoRow.setVisibility(GONE);
        addView(photoRow, params5);
        LayoutParams params6 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoRow.addView(image, params6);

        // Check marks sit in the photo row's bottom corners, 10 scaled units in, and hold no drawable until a
        // check is set.
        LayoutParams params7 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params7.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params7.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params7.leftMargin = Utils.getRealPixel2(10);
        params7.bottomMargin = Utils.getRealPixel2(10);
        checkImgLeft = new ImageView(getContext());
        photoRow.addView(checkImgLeft, params7);
        LayoutParams params8 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params8.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params8.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params8.rightMargin = Utils.getRealPixel2(10);
        params8.bottomMargin = Utils.getRealPixel2(10);
        checkImgRight = new ImageView(getContext());
        photoRow.addView(checkImgRight, params8);

        LayoutParams params9 = new LayoutParams((int) (Utils.getScreenW() * 0.35f), marginBottom);
        marginRow = new RelativeLayout(getContext());
        marginRow.setVisibility(GONE);
        addView(marginRow, params9);
    }

    /**
     * Type 0 shows the filler row, 1 the empty tile, 2 the add tile, 3 the photo tile and 4 the
     * margin row. Any other type leaves the visibilities as the last call set them.
     */
    public void setItemInfo(ListItemInfo ItemInfo) {
        int type = ItemInfo.getType();
        if (type == 0) {
            fillerRow.setVisibility(VISIBLE);
            noneRow.setVisibility(GONE);
            addRow.setVisibility(GONE);
            photoRow.setVisibility(GONE);
            marginRow.setVisibility(GONE);
        } else if (type == 1) {
            fillerRow.setVisibility(GONE);
            noneRow.setVisibility(VISIBLE);
            addRow.setVisibility(GONE);
            photoRow.setVisibility(GONE);
            marginRow.setVisibility(GONE);
        } else if (type == 2) {
            fillerRow.setVisibility(GONE);
            noneRow.setVisibility(GONE);
            addRow.setVisibility(VISIBLE);
            photoRow.setVisibility(GONE);
            marginRow.setVisibility(GONE);
        } else if (type == 3) {
            fillerRow.setVisibility(GONE);
            noneRow.setVisibility(GONE);
            addRow.setVisibility(GONE);
            photoRow.setVisibility(VISIBLE);
            marginRow.setVisibility(GONE);
        } else if (type == 4) {
            fillerRow.setVisibility(GONE);
            noneRow.setVisibility(GONE);
            addRow.setVisibility(GONE);
            photoRow.setVisibility(GONE);
            marginRow.setVisibility(VISIBLE);
        }
        // The tag is cleared first so that a cell reused for an item with no file path does not
        // keep the previous item's path.
        image.setTag(null);
        if (ItemInfo.getFilePath() != null) {
            // A new decoded bitmap replaces the reference in bmp, so only the latest one is left
            // for releaseIconBmp.
            bmp = getHeaderBitmap(ItemInfo.getFilePath());
            image.setImageBitmap(bmp);
            image.setTag(ItemInfo.getFilePath());
        }

        // Both check marks are set on every call because the cell may be reused. Otherwise a mark
        // from an earlier item would stay on screen.
        if (ItemInfo.isLeftCheck() == true) {
            checkImgLeft.setImageResource(R.drawable.selected);
        } else {
            checkImgLeft.setImageDrawable(null);
        }
        if (ItemInfo.isRightCheck() == true) {
            checkImgRight.setImageResource(R.drawable.selected);
        } else {
            checkImgRight.setImageDrawable(null);
        }
    }

    /**
     * Decodes in two passes. The first pass only reads the image size into options. The second
     * pass decodes the pixels, downsampled so that the result has roughly no more pixels than one
     * square tile.
     */
    private static Bitmap getHeaderBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Calculate inSampleSize
        options.inJustDecodeBounds = false;

        // With no side limit (-1), the sample size is ceil(sqrt(pixels / tilePixels)). For a
        // 4000x3000 photo and a 378 tile: 12,000,000 / 142,884 ≈ 84, sqrt ≈ 9.2, so 10.
        options.inSampleSize = computeInitialSampleSize(options, -1, (int) (Utils.getScreenW() * 0.35f) * (int) (Utils.getScreenW() * 0.35f));
        // RGB_565 uses two bytes per pixel and keeps no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns a sample size no lower than ceil(sqrt(w*h/maxNumOfPixels)). A minSideLength of -1
     * means no side limit, and a maxNumOfPixels of -1 means no pixel limit. When both are -1 the
     * result is 1.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options,
                                                int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
                .sqrt(w * h / maxNumOfPixels));

        // With a side limit, the upper bound is the largest factor that still keeps both sides at
        // least minSideLength long.
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
                .floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Nulling the field after recycling makes a second call do nothing.
     */
    public void releaseIconBmp() {
        if ((bmp != null) && (!bmp.isRecycled())) {
            bmp.recycle();
            bmp = null;
        }
    }

    /**
     * Puts the album drawable into the photo image view, not into AddImg.
     */
    public void setAddImg() {
        image.setImageResource(R.drawable.photomix_choose_album);
    }

    /**
     * AddImg gets the listener and an empty-string tag only when showAddImg is set. The photo
     * image view always gets the listener, and its tag is the file path or null.
     */
    public void setIconClickListener(View.OnClickListener listener) {
        onClickListener = listener;
        if (showAddImg) {
            AddImg.setOnClickListener(onClickListener);
            AddImg.setTag("");
        }
        image.setOnClickListener(onClickListener);
    }

    /**
     * Updates the left mark directly, without rebinding an item; setItemInfo overwrites it on the
     * next bind.
     */
    public void setLeftCheckShow(boolean show) {
        if (show) {
            checkImgLeft.setImageResource(R.drawable.selected);
        } else {
            checkImgLeft.setImageDrawable(null);
        }
    }

    public void setRightCheckShow(boolean show) {
        if (show) {
            checkImgRight.setImageResource(R.drawable.selected);
        } else {
            checkImgRight.setImageDrawable(null);
        }
    }
}
