/*
 * Shows a cached picture ad for the "share" slot and opens its link when tapped. initialize()
 * builds two hidden child views, reads the cached ad through getCacheInfo(), and then lets
 * updateAdvBar() show either the GIF view or the scaled bitmap view. A click records a tracking
 * hit through Toji() and then opens mLinkUrl in a viewer activity. The optional AdViewCallBack is
 * told whether an ad is shown. The onSizeChanged override passes the bar's size on to the GIF
 * view.
 */
package cn.garmevio.savePage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.garmevio.Gif.GifView;
import cn.garmevio.bean.AdData;
import cn.garmevio.pMix.PLog;
import cn.garmevio.pMix.TongJi;
import cn.garmevio.resLoader.MainAdResource;
import cn.garmevio.resLoader.NetWorkUtils;

import java.io.File;

public class SaveAdvBar extends RelativeLayout {

    /**
     * Static, so all instances share it: it is reset to false when a cached picture path is set
     * but its file is missing, and set back to true at the end of initialize().
     */
    public static boolean sCheckFlag = false;
    private final int TIMEOUT = 1 * 60 * 1000;// 1分钟的时间间隔
    private String mPic = null;
    private String madShow;
    private String mLinkUrl = null;
    private long mDate = 0;
    private String mTjUrl = null;
    private AdData adData;

    private GifView mGifView = null;
    private SaveScaleImgView mImgView = null;

    private Handler mHandler = new Handler();

    public AdViewCallBack mCallBack = null;

    public SaveAdvBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    public SaveAdvBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initialize();
    }

    /**
     * Unlike the other two constructors, this one adds no child views, so initialize() must be
     * called before any ad can appear.
     */
    public SaveAdvBar(Context context) {
        super(context);
    }

    public void setOnCallBackListener(AdViewCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The GIF view is sized to the bar's own width and height; the bitmap view sizes itself in
        // its own onMeasure.
        if (w > 0 && h > 0 && mGifView != null) {
            mGifView.setShowDimension(w, h);
            mGifView.requestLayout();
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }


    public void initialize() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mGifView = new GifView(getContext());
        addView(mGifView, params);
        mGifView.setVisibility(GONE);
        mGifView.setScaleType(2);

        LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mImgView = new SaveScaleImgView(getContext());
        addView(mImgView, params1);
        mImgView.setVisibility(GONE);

        setOnClickListener(onClickListener);
        getCacheInfo();

        // A path that is empty, or that contains the text "null" anywhere, counts as having no
        // picture, so both child views stay hidden.
        if (mPic != null && mPic.length() > 0 && mPic.indexOf("null") == -1) {
            File fd = new File(mPic);
            if (fd.exists()) {
                updateAdvBar();
            } else {
                sCheckFlag = false;
                if (mCallBack != null) {
                    mCallBack.onShowAdView(false);
                }
            }
        } else {
            mImgView.setVisibility(GONE);
            if (mCallBack != null) {
                mCallBack.onShowAdView(false);
            }
        }

        if (!sCheckFlag) {
            sCheckFlag = true;
            mDate = 0;
        }

    }

    //写统计的方法
    private void Toji(String toji) {
        if (toji != null && toji.length() > 0 && !toji.equals("")) {
            if (toji.contains("http")) {
                TongJi.add_http_count(toji);
            } else {
                TongJi.add_using_id_count(toji);
            }
        }
    }

    //获取本地缓存信息
    private void getCacheInfo() {
        // Only mPic and mLinkUrl are cleared here, so when no ad data exists, mTjUrl and madShow
        // keep their earlier values; mPic is set only if the cached file exists on disk.
        mPic = null;
        mLinkUrl = null;
        adData = MainAdResource.getAdBundleDataForPos("share");
        if (adData != null) {
            File file = new File(adData.pic);
            if (file.exists()) {
                mPic = adData.pic;
            }
            mLinkUrl = adData.url;
            mTjUrl = adData.adBanner;
            madShow = adData.adShow;
        }
    }

    //刷新广告条数据
    private void updateAdvBar() {
        if (mPic != null) {
            try {
                // The choice depends only on the file extension: ".gif" or ".GIF" goes to the GIF
                // view, and any other file is decoded into a Bitmap for the scaled image view,
                // which is hidden and emptied in the GIF case.
                if (mPic.endsWith(".gif") || mPic.endsWith(".GIF")) {
                    PLog.out("更新广告条显示1");
                    mGifView.setGifImage(mPic);
                    mGifView.setVisibility(VISIBLE);
                    mImgView.setVisibility(GONE);
                    mImgView.setImageBitmap(null);
                } else {
                    PLog.out("更新广告条显示2");
                    mImgView.setImageBitmap(BitmapFactory.decodeFile(mPic));
                    mImgView.setVisibility(VISIBLE);
                    mGifView.setVisibility(GONE);
                }
                if (mCallBack != null) {
                    mCallBack.onShowAdView(true);
                }

                // The impression is counted only when a network is connected and madShow is an
                // absolute http or https URL.
                if (NetWorkUtils.isNetworkConnected(getContext())) {
                    if (madShow != null && (madShow.startsWith("http://") || madShow.startsWith("https://"))) {
                        TongJi.add_http_count(madShow);//展示数
                    }
                }
            } catch (Exception e) {
                // If loading or decoding fails, both views are hidden and the listener is told
                // that no ad is shown.
                mGifView.setVisibility(GONE);
                mImgView.setVisibility(GONE);
                if (mCallBack != null) {
                    mCallBack.onShowAdView(false);
                }
            }
        }
    }

    public void clear() {
        if (mGifView != null) {
            mGifView.clear();
        }
    }

    OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            if (mTjUrl != null) {
                Toji(mTjUrl);
            }

            if (mLinkUrl != null && (mLinkUrl.indexOf("http://") != -1 || mLinkUrl.indexOf("https://") != -1)) {
                Uri uri = Uri.parse(mLinkUrl);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                Activity act = (Activity) getContext();
                if (act != null) {
                    try {
                        act.startActivity(it);
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(getContext(), "未安装浏览器,打开错误!", 200).show();
                    }

                }
            }

        }
    };

    public interface AdViewCallBack {
        void onShowAdView(boolean isShow);
    }

}
