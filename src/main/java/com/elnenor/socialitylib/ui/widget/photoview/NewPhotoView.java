/*
 * Displays one picture inside a photo page and offers to save it to the device on long press.
 * setData sends a Bitmap or a non-GIF network file to the SubsamplingScaleImageView for deep zoom.
 * A GIF goes through Glide into the inherited photoView. A local non-GIF path gets a quick Glide
 * preview and then the subsampling view. Each path reports its result through imageEventListener
 * or glideListener into onLoadSuccess or onLoadFailed, which set the loaded flag and switch
 * between the progress spinner and the message text. Long press opens the save sheet only after a
 * successful load and before release.
 */
package com.elnenor.socialitylib.ui.widget.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.photoview.AbsPhotoPage;

import com.elnenor.socialitylib.configure.AppConfig;
import com.elnenor.socialitylib.ui.widget.ActionSheetDialog;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.elnenor.socialitylib.util.ViewUtils;
import com.bumptech.glide.GifRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class NewPhotoView extends AbsPhotoPage {

    /**
     * Set true only by onLoadSuccess and false by onLoadFailed; showSaveDialog reads it through
     * isLoaded, so saving is possible only after a load has finished.
     */
    private boolean loaded;
    /**
     * Holds the Bitmap, or the full-size URL (never the thumbnail) from the last setData that
     * produced one; onLoadFailed uses it to pick the message and the save dialog uses it to pick
     * the file name.
     */
    private Object source;
    private SubsamplingScaleImageView scaleImageView;
    private ProgressBar progressBar;
    private TextView messageView;
    private LinearLayout infoLayout;
    private boolean canSaveImage = true;

    public NewPhotoView(@NonNull Context context) {
        super(context);

        // Zoom on photoView stays off until onLoadSuccess turns it on, so a preview or a GIF still
        // loading cannot be zoomed.
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setZoomable(false);
        photoView.setIsResetMatrix(false);
        // Fills the whole page; once it reports onImageLoaded, photoView is hidden so only this
        // view remains visible.
        scaleImageView = new SubsamplingScaleImageView(getContext());
        scaleImageView.setDoubleTapZoomDuration(250);
        scaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE); // type 5 of the own copy: the served library has none; the whole picture fits
        // Limits zoom to five times the image's native scale.
        scaleImageView.setMaxScale(5);
        addView(scaleImageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The centered vertical layout stacks the spinner above the message text; both start GONE
        // and are toggled by the load callbacks.
        FrameLayout.LayoutParams paramF = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        infoLayout = new LinearLayout(context);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        addView(infoLayout, paramF);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER;
        progressBar = new ProgressBar(context);
        // The spinner drawable is null-checked before use, then tinted opaque white; SRC_IN keeps
        // its shape and replaces its colour.
        if (progressBar.getIndeterminateDrawable() != null) {
            progressBar.getIndeterminateDrawable().setColorFilter(0xffffffff, PorterDuff.Mode.SRC_IN);
        }
        progressBar.setVisibility(GONE);
        infoLayout.addView(progressBar, param);

        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param2.gravity = Gravity.CENTER;
        messageView = new TextView(context);
        messageView.setVisibility(GONE);
        messageView.setTextColor(0xffff0052);
        messageView.setTextSize(12);
        infoLayout.addView(messageView, param2);

        // Field initializers run before this body, so canSaveImage is always true here and both
        // views get the long-click listener; setCanSaveImage can change this later.
        if (canSaveImage) {
            photoView.setOnLongClickListener(longClickListener);
            scaleImageView.setOnLongClickListener(longClickListener);
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // The listener is also set on both child views so that a tap on either of them reaches l.
        super.setOnClickListener(l);
        photoView.setOnClickListener(l);
        scaleImageView.setOnClickListener(l);
    }

    /**
     * 将资源释放
     */
    @Override
    public void release() {
        // After this, showSaveDialog returns at once, and any later GIF load is built without the
        // GIF listener.
        released = true;
        glideListener = null;
    }

    /**
     * 设置数据，支持Bitmap、String和String[]
     * 1、Bitmap直接使用SubsamplingScaleImageView加载
     * 2、Gif使用Glide加载
     * 3、网络图先下载，然后使用SubsamplingScaleImageView加载
     * 4、String[]时第一个为缩略图，第二个为大图
     *
     * @param data 图片数据
     */
    @Override
    public void setData(Object data) {
        // A Bitmap never shows the spinner; only imageEventListener ends the load.
        if (data instanceof Bitmap) {
            source = data;
            scaleImageView.setOnImageEventListener(imageEventListener);
            scaleImageView.setImage(ImageSource.bitmap((Bitmap) data));
        } else {
            String url = null;
            String url_thumb = null;
            // An array of length 1 is treated as the full image only; for length 2 or more, index
            // 0 is the thumbnail and index 1 the full image, and the rest is ignored. An empty
            // array leaves url null.
            if (data instanceof String[]) {
                String[] urls = (String[]) data;
                if (urls.length == 1) {
                    url = urls[0];
                } else if (urls.length > 1) {
                    url_thumb = urls[0];
                    url = urls[1];
                }
            }

            if (data instanceof String) {
                url = (String) data;
            }

            // When url stays null (null data, another type or an empty array), nothing changes and
            // source keeps its previous value.
            if (url != null) {
                source = url;
                progressBar.setVisibility(VISIBLE);
                // GIFs stay in photoView, so the subsampling view is hidden and glideListener
                // alone decides success or failure.
                if (ViewUtils.isGif(url)) {
                    scaleImageView.setVisibility(GONE);
                    GifRequestBuilder<String> builder = Glide.with(getContext()).load(url)
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    if (url_thumb != null) {
                        GifRequestBuilder<String> thumbBuilder = Glide.with(getContext()).load(url_thumb)
                                .asGif()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE);
                        // Glide shows the thumbnail GIF until the full one is ready.
                        builder.thumbnail(thumbBuilder);
                    }
                    builder.listener(glideListener).into(photoView);
                } else {
                    // downloadOnly().get() blocks, so both downloads run on a worker thread. If
                    // the thumbnail download throws, the full image is still tried.
                    if (isNetworkUrl(url)) {
                        // Effectively final copies so the anonymous Runnable can capture them.
                        String finalUrl_thumb = url_thumb;
                        String finalUrl = url;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (finalUrl_thumb != null) {
                                        try {
                                        // Downloads at original size, then posts to the UI thread
                                        // to draw the thumbnail file into photoView while the full
                                        // download continues.
                                        final File file_thumb = Glide.with(getContext()).load(finalUrl_thumb)
                                                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                                .get();
                                        NewPhotoView.this.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // 将File显示到ImageView上
                                                if (file_thumb != null && photoView != null) {
                                                    Glide.with(getContext()).load(file_thumb).into(photoView);
                                                }
                                            }
                                        });
                                        } catch (Exception e) {
                                            // Without a thumbnail, only the full image is shown.
                                        }
                                    }

                                    // Throws if the download fails; the outer catch turns that
                                    // into a posted onLoadFailed.
                                    final File file = Glide.with(getContext()).load(finalUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                                    NewPhotoView.this.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 将File显示到ImageView上
                                            if (file != null && scaleImageView != null) {
                                                scaleImageView.setOnImageEventListener(imageEventListener);
                                                scaleImageView.setImage(ImageSource.uri(file.getPath()));
                                            } else {
                                                // A null file is handled as a failure, just like an
                                                // exception.
                                                onLoadFailed();
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    // The views are touched only on the UI thread, so the failure
                                    // is posted instead of called from the worker.
                                    NewPhotoView.this.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            onLoadFailed();
                                        }
                                    });
                                }
                            }
                        }).start();
                    } else {
                        // A local path gets a 10% Glide thumbnail in photoView as a preview. Both
                        // callbacks hand the same path to the subsampling view, so that view
                        // decides the final result even when Glide fails. Returning false lets
                        // Glide continue its default handling.
                        final String localUrl = url;
                        Glide.with(getContext()).load(url).thumbnail(0.1f).listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                scaleImageView.setOnImageEventListener(imageEventListener);
                                scaleImageView.setImage(ImageSource.uri(localUrl));
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                scaleImageView.setOnImageEventListener(imageEventListener);
                                scaleImageView.setImage(ImageSource.uri(localUrl));
                                return false;
                            }
                        }).into(photoView);
                    }
                }
            }
        }
    }

    private boolean isNetworkUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return true;
        }
        return false;
    }

    /**
     * Turning on zoom matters for GIFs, which remain in photoView; for subsampled images,
     * photoView is already hidden.
     */
    protected void onLoadSuccess() {
        loaded = true;
        progressBar.setVisibility(GONE);
        messageView.setVisibility(GONE);
        photoView.setZoomable(true);
    }

    /**
     * A network URL gets a network-problem message, any other string gets an image-deleted
     * message, and a Bitmap gets a generic load-failure message.
     */
    protected void onLoadFailed() {
        loaded = false;
        progressBar.setVisibility(GONE);
        messageView.setVisibility(VISIBLE);
        if (source instanceof String) {
            if (isNetworkUrl((String) source)) {
                messageView.setText("当前网络不给力，请稍后再试");
            } else {
                messageView.setText("图片已删除！");
            }
        } else {
            messageView.setText("图片加载失败！");
        }
    }

    boolean released = false;
    /**
     * On success photoView is hidden and its drawable cleared, so the thumbnail no longer sits
     * under the zoomable image.
     */
    SubsamplingScaleImageView.OnImageEventListener imageEventListener = new SubsamplingScaleImageView.DefaultOnImageEventListener() {
        @Override
        public void onImageLoaded() {
            super.onImageLoaded();
            photoView.setVisibility(GONE);
            photoView.setImageDrawable(null);
            onLoadSuccess();
        }

        @Override
        public void onImageLoadError(Exception e) {
            super.onImageLoadError(e);
            onLoadFailed();
        }
    };
    /**
     * Returning false from both methods leaves it to Glide to put the resource or the error into
     * photoView.
     */
    private RequestListener glideListener = new RequestListener<String, GlideDrawable>() {
        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            if (e != null) {
                e.printStackTrace();
            }
            onLoadFailed();
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            onLoadSuccess();
            return false;
        }
    };

    /**
     * Returns true even when showSaveDialog exits early, so the long press is consumed either way.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            showSaveDialog();
            return true;
        }
    };

    private void showSaveDialog() {
        // Saving is only offered for a loaded, unreleased page that has a source.
        if (source == null || !isLoaded() || released) {
            return;
        }
        final ActionSheetDialog dialog = new ActionSheetDialog(getContext());
        dialog.addItem("保存到手机", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.close();
                // The path is computed when the item is clicked; getSavePath also creates the
                // target directory.
                final String savePath = getSavePath(source);
                File file = new File(savePath);
                // getSavePath always ends in .jpg or .gif, so the extension test holds whenever it
                // is reached; in practice, any existing file at that path leads to the "already
                // exists" toast and no save.
                if (file.exists() && (savePath.toLowerCase().lastIndexOf(".jpg") != -1
                        || savePath.toLowerCase().lastIndexOf(".jpeg") != -1
                        || savePath.toLowerCase().lastIndexOf(".png") != -1
                        || savePath.toLowerCase().lastIndexOf(".gif") != -1)) {
                    Toast.makeText(getContext(), "图片已存在" + savePath, Toast.LENGTH_SHORT).show();
                } else {
                    // The saver runs on a new thread, and both callbacks post their toasts back to
                    // the UI thread.
                    ImageSaver saver = new ImageSaver(getContext(), source, savePath, new ImageSaver.SaveCallback() {
                        @Override
                        public void onSaved() {
                            NewPhotoView.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getContext(), "已保存到" + savePath, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onFailed() {
                            NewPhotoView.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
                                    dialog.close();
                                }
                            });
                        }
                    });
                    new Thread(saver).start();
                }
            }
        });
        dialog.showAt(this);
    }

    private String getSavePath(Object path) {
        // The directory is created on demand; the mkdirs result is not checked.
        String base = ViewUtils.getStoragePath() + AppConfig.IMAGE_SAVE_DIR;
        File file = new File(base);
        if (!file.exists()) {
            file.mkdirs();
        }
        String save;
        // A URL gets a name from ViewUtils.toFileName with .gif or .jpg chosen by isGif; a Bitmap
        // gets ViewUtils.newFileName() and always .jpg.
        if (path instanceof String) {
            String url = (String) path;
            if (ViewUtils.isGif(url)) {
                save = base + "/" + ViewUtils.toFileName(url) + ".gif";
            } else {
                save = base + "/" + ViewUtils.toFileName(url) + ".jpg";
            }
        } else {
            save = base + "/" + ViewUtils.newFileName() + ".jpg";
        }
        return save;
    }

    @Override
    public void handleData(Object data) {

    }

    @Override
    public void reset() {
        super.reset();
        if (scaleImageView != null) {
            // Animates back to the minimum scale around the current center; the builder is
            // null-checked before start.
            SubsamplingScaleImageView.AnimationBuilder b = scaleImageView.animateScaleAndCenter(scaleImageView.getMinScale(), scaleImageView.getCenter());
            if (b != null) {
                b.start();
            }
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Switches the long-click listener on both views at once; passing false removes it, so long
     * press no longer opens the save sheet.
     */
    public void setCanSaveImage(boolean canSaveImage) {
        this.canSaveImage = canSaveImage;
        if (canSaveImage) {
            photoView.setOnLongClickListener(longClickListener);
            scaleImageView.setOnLongClickListener(longClickListener);
        } else {
            photoView.setOnLongClickListener(null);
            scaleImageView.setOnLongClickListener(null);
        }
    }
}
