/*
 * Renders one grid cell for a Media item and forwards its clicks. The child views are built in
 * code and stacked in the order they are added: thumbnail, duration overlay, cover, a hidden
 * image, the check badge and a white mask on top. bind() sets the badge, duration, mask and check
 * visibility for the current item and starts a thumbnail load only when the path changes. Taps on
 * the cell go straight to the ItemActionListener, while taps on the check badge first pass the
 * pickerType rules.
 */
package com.elnenor.socialitylib.photopicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.albumlibs.model.Media;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.ui.widget.ContinueView;
import com.elnenor.socialitylib.util.ToastUtil;
import com.elnenor.socialitylib.util.ViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.DecimalFormat;
import java.text.Format;

public class PhotoPickerItemView extends RelativeLayout {

    ImageView imageView;
    ImageView maskView;
    ImageView coverView;
    ContinueView checkView;
    ImageView hiddenView;
    TextView durationText;
    RelativeLayout durationContainer;

    Media media;
    /**
     * Path of the last thumbnail requested, so a recycled cell that is rebound to the same item
     * skips the reload.
     */
    String currentPath;
    int selectionMode;
    ItemActionListener listener;
    /**
     * Holds a PickMode value. It stays NONE until the first bind.
     */
    int pickerType = PickMode.NONE;

    Format durationFormat = new DecimalFormat("00");
    /**
     * Set from bind's isSelected. In VIDEO mode the check click reads it to reject a second video.
     */
    boolean allowMultiple = false;

    public PhotoPickerItemView(Context context) {
        super(context);
        initViews(context);
        bindListeners(context);
    }

    public PhotoPickerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        bindListeners(context);
    }

    public PhotoPickerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        bindListeners(context);
    }

    public void initViews(Context context) {
        setOnTouchListener(ViewUtils.pressTouchListener(0.9f));
        setBackgroundColor(0xffe7e7e7);
        // The variable is given a fresh LayoutParams before each addView, so no two children share
        // an instance.
        LayoutParams lpWfWf = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lpWfWf.addRule(RelativeLayout.CENTER_IN_PARENT);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, lpWfWf);

        // The container fills the cell so its duration text can sit at the cell's bottom-right
        // corner.
        lpWfWf = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        durationContainer = new RelativeLayout(context);
        addView(durationContainer, lpWfWf);

        lpWfWf = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpWfWf.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpWfWf.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpWfWf.rightMargin = ViewUtils.dpToPx(12);
        lpWfWf.bottomMargin = ViewUtils.dpToPx(5);
        durationText = new TextView(context);
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        durationText.setTextColor(Color.WHITE);
        durationText.setGravity(Gravity.CENTER);
        durationText.setShadowLayer(10, 1, 1, Color.BLACK);
        durationContainer.addView(durationText, lpWfWf);

        lpWfWf = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpWfWf.addRule(RelativeLayout.CENTER_IN_PARENT);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, lpWfWf);

        lpWfWf = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hiddenView = new ImageView(context);
        addView(hiddenView, lpWfWf);
        hiddenView.setVisibility(View.GONE);

        lpWfWf = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpWfWf.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lpWfWf.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        checkView = new ContinueView(context);

        checkView.setTextStyle(0xffffffff, 15);
        checkView.setOnTouchListener(ViewUtils.defaultPressTouchListener());
        checkView.setBackground(R.drawable.pic_uncheck);
        checkView.setPadding(ViewUtils.dpToPx(10), ViewUtils.dpToPx(10), ViewUtils.dpToPx(10), ViewUtils.dpToPx(10));
        addView(checkView, lpWfWf);

        // Added last, so the mask draws above every other child, including the check badge.
        lpWfWf = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lpWfWf.addRule(RelativeLayout.CENTER_IN_PARENT);
        maskView = new ImageView(context);
        // An alpha of 0xcc (204 of 255, about 80%) leaves the thumbnail faintly visible under
        // white.
        maskView.setBackgroundColor(0xccffffff);
        maskView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        maskView.setVisibility(View.INVISIBLE);
        addView(maskView, lpWfWf);
    }

    private void bindListeners(final Context context) {
        checkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // IMAGE mode rejects videos. VIDEO mode rejects images, and also rejects videos
                // unless the item was bound as selected. NONE and any other value go straight to
                // the listener.
                if(pickerType == PickMode.IMAGE) {
                    if(media.isVideo()) {
                        ToastUtil.show(getContext(), "不能同时选择图片跟视频", Toast.LENGTH_SHORT);
                        return;
                    }
                } else if(pickerType == PickMode.VIDEO) {
                    if(media.isImage()) {
                        ToastUtil.show(getContext(), "不能同时选择图片跟视频", Toast.LENGTH_SHORT);
                        return;
                    } else if (media.isVideo() && !allowMultiple) {
                        ToastUtil.show(getContext(), "只能选择一个视频", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                // With no listener set, a tap that passes the rules does nothing.
                if(listener != null) {
                    listener.onCheckClicked(v);
                }
            }
        });

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onItemClicked(v);
                }
            }
        });
    }

    /**
     * value is the item's selection number. It is shown only on selected images, so value 3 on a
     * selected photo reads "3".
     */
    public void bind(final Media m, boolean isSelected, int value, int selectionMode, int pickerType) {
        media = m;
        this.selectionMode = selectionMode;
        allowMultiple = isSelected;
        this.pickerType = pickerType;
        if(isSelected) {
            if (m.isVideo()) {
                // video
                checkView.setImage(R.drawable.destroy_after_read_check);
            } else {
                checkView.setImage(R.drawable.shape_photo_check_bgk);
            }

        } else {
            // Passing 0 clears the badge image, so unselected cells show only the pic_uncheck
            // background set in initViews.
            checkView.setImage(0);
        }
        if(value > 0 && !media.isVideo()) {
            checkView.setText(isSelected ? value + "" : "");
        } else {
            checkView.setText("");
        }
        if(media.isVideo()) {
            durationContainer.setVisibility(View.VISIBLE);
            // duration is in milliseconds: 125400 gives round(125.4) = 125 seconds, 125 / 60 = 2 and
            // 125 % 60 = 5, shown as "02:05". "00" pads to two digits but does not cut longer minute counts.
            durationText.setText(durationFormat.format(Math.round(media.duration * 1.f / 1000) / 60) + ":" + durationFormat.format(Math.round(media.duration * 1.f / 1000) % 60));
        } else {
            durationContainer.setVisibility(View.INVISIBLE);
        }

        // NONE never masks. IMAGE masks only videos. VIDEO and every other mode mask each item
        // that is not selected.
        if(pickerType == PickMode.NONE) {
            maskView.setVisibility(View.INVISIBLE);
        } else if (pickerType == PickMode.IMAGE) {
            if(media.isVideo()) {
                maskView.setVisibility(View.VISIBLE);
            } else {
                maskView.setVisibility(View.INVISIBLE);
            }
        } else if (pickerType == PickMode.VIDEO) {
            if(!isSelected) {
                maskView.setVisibility(View.VISIBLE);
            } else {
                maskView.setVisibility(View.INVISIBLE);
            }
        } else {
            if(!isSelected) {
                maskView.setVisibility(View.VISIBLE);
            } else {
                maskView.setVisibility(View.INVISIBLE);
            }
        }

        // single-pick mode hides the check box
        if(this.selectionMode == 1) {
            checkView.setVisibility(View.INVISIBLE);
        } else {
            checkView.setVisibility(View.VISIBLE);
        }
        // Comparing paths stops a flicker and a repeated load when the same item is rebound. The
        // first bind always loads, because currentPath starts null.
        if(currentPath == null || !currentPath.equals(m.path)) {
            loadThumb(m, imageView);
        }
    }

    private void loadThumb(final Media m, final ImageView iv) {
        // The old bitmap is cleared before the new load, so a recycled cell never shows the
        // previous item's picture while it waits.
        iv.setImageBitmap(null);
        currentPath = m.path;
        if (m.isVideo()) {
            iv.setImageBitmap(null);
            // Video frames go through ImageLoader at scaledSize(230). Images use Glide, cropped to
            // scaledSize(230) on both sides, with every disk cache variant kept.
            ImageLoader.getInstance(getContext()).loadVideoThumb(m.path, ViewUtils.scaledSize(230), iv);
        } else {
            Glide.with(getContext()).load(m.path).asBitmap().crossFade()
                    .centerCrop().override(ViewUtils.scaledSize(230), ViewUtils.scaledSize(230)).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
        }
    }

    public void setOnItemClickListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the owner of the grid. onItemClicked fires for any tap on the cell, and
     * onCheckClicked fires only for badge taps that pass the mode checks.
     */
    public interface ItemActionListener {
        void onItemClicked(View view);
        void onCheckClicked(View view);
    }
}
