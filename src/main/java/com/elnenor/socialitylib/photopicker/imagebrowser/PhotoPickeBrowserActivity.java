/*
 * Shows a full-screen image browser whose inputs come from the shared DataCache map, which the
 * caller must fill before launching. The inputs are the whole media list, the media already
 * selected, the start index and a destroy-after-read flag. onCreate hands them to
 * ImageBrowserLayout, or closes at once when the cache is empty. A back press returns the layout's
 * current selection and flag with RESULT_OK, while returnResult returns the values it is given
 * with code 546. onDestroy clears the cache, so every launch needs freshly cached data.
 */
package com.elnenor.socialitylib.photopicker.imagebrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import cn.garmevio.albumlibs.model.Media;

import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.util.DataCache;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 大图浏览页面，包含ImageBrowserLayout。
 * 图片列表、选中图片和位置通过DataCache传进来，关闭时把选中结果返回。
 */

public class PhotoPickeBrowserActivity extends BaseActivityV2 {

    /**
     * Keys of the DataCache map; KEY_CHECK_IMGS and KEY_DESTORY_AFTER_READ are also the extra
     * names used in the result Intent.
     */
    public static final String KEY_IMGS = "imgs";
    public static final String KEY_CHECK_IMGS = "check_imgs";
    public static final String KEY_INDEX = "index";
    public static final String KEY_DESTORY_AFTER_READ = "destory_after_read";

    public PhotoPickeBrowserActivity() {
    }

    ImageBrowserLayout browserLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除title,否则不能全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去除状态栏,显示大图更加全覆盖
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The layout is built in code and set as content only after the window features above,
        // because requestWindowFeature has to run before setContentView.
        browserLayout = new ImageBrowserLayout(this);
        setContentView(browserLayout);
        HashMap<String, Object> data = (HashMap<String, Object>) DataCache.getInstance().getData();
        if (data != null) {

            //整个图片列表
            ArrayList<Media> imgs = (ArrayList<Media>) data.get(KEY_IMGS);
            //已选中的图片，用于默认选中
            ArrayList<Media> checkImgs = (ArrayList<Media>) data.get(KEY_CHECK_IMGS);
            // Index and flag are unboxed straight from the map, so the caller must put both keys
            // whenever it caches data.
            int index = (int) data.get(KEY_INDEX);
            boolean destoryAfterRead = (boolean) data.get(KEY_DESTORY_AFTER_READ);


            browserLayout.setData(imgs, checkImgs, index, destoryAfterRead);
        } else {
            // With no cached data there is nothing to show, so the page closes right away.
            finish();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onBackPressed() {
        //回调返回结果
        Intent i = new Intent();
        // Reads the selection fields from the layout itself, so toggles made while browsing are
        // what the caller receives.
        i.putExtra(KEY_CHECK_IMGS, browserLayout.selectedMedias);
        i.putExtra(KEY_DESTORY_AFTER_READ, browserLayout.destroyAfterRead);
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clearing here means the cached data serves only this one page instance.
        DataCache.getInstance().clear();
        super.onDestroy();

    }

    /**
     * 以结果码546返回选中的图片并关闭页面
     */
    public void returnResult(ArrayList<Media> media, boolean destoryAfterRead) {
        Intent i = new Intent();
        i.putExtra(KEY_CHECK_IMGS, media);
        i.putExtra(KEY_DESTORY_AFTER_READ, destoryAfterRead);
        // A code other than RESULT_OK lets the caller tell this exit apart from a plain back
        // press.
        setResult(546, i);
        finish();
    }
}
