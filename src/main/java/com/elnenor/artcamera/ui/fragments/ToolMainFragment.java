/*
 * Builds the filter-picking panel of an editing screen, plus a second panel of four tool icons
 * that swap in other fragments, with two menu buttons toggling which panel shows. Material rows
 * are read from DatabaseManager by material name, and the two bitmaps the PlayCallback supplies
 * are scaled down. Each material then yields one thumbnail view, built either directly in loadData
 * or on a PlayLoader thread that posts views to uiHandler. The selected position lives in a
 * SelectionHolder shared by load, click and resume paths. The setters for name, callback and tool
 * fragments must run before onActivityCreated, and markMainThreadLoad before onActivityCreated and
 * onResume, because those callbacks read them.
 */
package com.elnenor.artcamera.ui.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnenor.artcamera.R;
import com.elnenor.artcamera.config.AppConfig;
import com.elnenor.artcamera.bean.beanMaterials.MaterialParam;
import com.elnenor.artcamera.bean.beanMaterials.SkyColor;
import com.elnenor.artcamera.stats.AppInitializer;
import frame.util.BitmapUtils;
import cn.garmevio.tianutils.BitmapUtils2;
import com.elnenor.artcamera.utils.DatabaseManager;
import com.elnenor.artcamera.utils.Logger;
import com.elnenor.artcamera.views.ChoseGroup;
import com.elnenor.artcamera.views.ChoseImageView;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 工具界面主fragment
 */

public class ToolMainFragment extends BaseFragment {

    private Context context;
    private String materialName;
    /**
     * One row per thumbnail, in database order; a list index here is the same number as a child
     * position in playsGroup and as selection.index.
     */
    private List<MaterialParam> materials;
    /**
     * Created only in onActivityCreated, so setSelectedIndex before then changes nothing here.
     */
    private SelectionHolder selection;

    private View rootView;
    private ImageView menuLeft, menuRight;
    private ImageView toolIcon1, toolIcon2, toolIcon3, toolIcon4;

    /**
     * 200x200 copies made in loadData, read by every thumbnail blend on whichever thread builds
     * them.
     */
    private Bitmap sourceBitmap, overlayBitmap;
    /**
     * Set by markMainThreadLoad and cleared at the end of onResume, so it covers one creation
     * cycle: sync thumbnails, filter panel shown first, and no material applied on resume.
     */
    private boolean mainThreadLoad = false;

    private PlayCallback callback;
    /**
     * The loader whose results are still wanted; posted work compares itself against this field to
     * drop output from a superseded loader.
     */
    protected Thread loadThread;
    /**
     * Built on the thread that constructs the fragment, so posted runnables run there, which is
     * the UI thread for a normally created fragment.
     */
    protected Handler uiHandler = new Handler();

    //播放滤镜父控件
    private HorizontalScrollView playsScroll;
    //播放滤镜相关组件
    private ChoseGroup playsGroup;
    //工具父控件
    private LinearLayout toolsLayout;

    //天空滤镜id
    public String skyMaterialId = "38085";
    // 天空的颜色，任意颜色
    protected SkyColor skyColor;

    //工具fragment
    private Tool1Fragment tool1Fragment;
    private Tool2Fragment tool2Fragment;
    private Tool3Fragment tool3Fragment;
    private Tool4Fragment tool4Fragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("fuck", "onCreate");

        context = getContext();

    }

    /**
     * The four fragments are only stored; the tool click handler uses them, so this must run
     * before any tool icon is tapped.
     */
    public void setToolFragments(Tool1Fragment tool1Fragment, Tool2Fragment tool2Fragment,
                                 Tool3Fragment tool3Fragment, Tool4Fragment tool4Fragment) {
        this.tool1Fragment = tool1Fragment;
        this.tool2Fragment = tool2Fragment;
        this.tool3Fragment = tool3Fragment;
        this.tool4Fragment = tool4Fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = View.inflate(getContext(), R.layout.edit_tool_main, null);

        return rootView;
    }

    /**
     * Order matters: views must be found before loadData adds thumbnails into playsGroup, and
     * before listeners and menu state touch them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (selection == null) {
            selection = new SelectionHolder();
        }

        initViews();
        loadData();
        bindListeners();
        updateMenuState();
    }

    @Override
    public void initViews() {
        menuLeft = (ImageView) rootView.findViewById(R.id.iv_menu_left);
        menuRight = (ImageView) rootView.findViewById(R.id.iv_menu_right);
        playsScroll = (HorizontalScrollView) rootView.findViewById(R.id.hsv_plays);
        try {
            Field overscrollField = HorizontalScrollView.class.getDeclaredField("mOverscrollDistance");
            overscrollField.setAccessible(true);
            overscrollField.set(playsScroll, 150 /*把滑动到头的默认距离修改为150像素*/);

            Field overflingField = HorizontalScrollView.class.getDeclaredField("mOverflingDistance");
            overflingField.setAccessible(true);
            overflingField.set(playsScroll, 50/*把反弹效果的最大值修改为50像素*/);
        } catch (Exception e) {
            e.printStackTrace();
        }

        playsGroup = (ChoseGroup) rootView.findViewById(R.id.ll_plays);
        toolsLayout = (LinearLayout) rootView.findViewById(R.id.ll_tools);
        toolIcon1 = (ImageView) rootView.findViewById(R.id.iv_tool1);
        toolIcon2 = (ImageView) rootView.findViewById(R.id.iv_tool2);
        toolIcon3 = (ImageView) rootView.findViewById(R.id.iv_tool3);
        toolIcon4 = (ImageView) rootView.findViewById(R.id.iv_tool4);
    }

    @Override
    public void loadData() {
        // Done before the callback check, so materials is filled even when no callback is set and
        // thumbnails are skipped.
        materials = DatabaseManager.getInstance().getMaterialParams(materialName);

        if (callback == null) {
            return;
        }

        // Both source images come from the callback at 200x200; the last argument is passed as
        // false to BitmapUtils2.scale.
        sourceBitmap = BitmapUtils2.scale(callback.getSourceBitmap(), 200, 200, false);
        overlayBitmap = BitmapUtils2.scale(callback.getOverlayBitmap(), 200, 200, false);

        // Interrupting and clearing the old loader makes its pending posts fail the loadThread ==
        // owner check, so a reload never mixes two sets of thumbnails.
        if (loadThread != null) {
            loadThread.interrupt();
            loadThread = null;
        }

        // Sync path: every thumbnail is built before loadData returns, so the strip is complete
        // when the filter panel is shown first.
        if (mainThreadLoad) {
            //如果是在主线程中，就在当前线程加载缩略图
            Logger.log("fuck", "主线程加载缩略图");
            for (int i = 0; i < materials.size(); i++) {
                final MaterialParam param = materials.get(i);
                final int position = i;
                final View itemView = View.inflate(getContext(), R.layout.edit_tool_plays_item, null);
                final ChoseImageView thumb = (ChoseImageView) itemView.findViewById(R.id.iv_plays_item);
                thumb.setBoxPaintWidth(2);


                if (AppConfig.debug) {//sky为38227
                    skyMaterialId = "38227";
                }

                //每次都需要重新加载
                Bitmap preview;
                // The sky material with a chosen color blends with a fixed mode name and the color
                // number; any other case uses the material name and that row's blend value.
                if (materialName.equals(skyMaterialId) && skyColor != null) {
                    preview = cn.garmevio.image.ImageFilter.blend(overlayBitmap, sourceBitmap, "魔幻天空", 0, skyColor.getColorNum(), 100);
                } else {
                    preview = cn.garmevio.image.ImageFilter.blend(overlayBitmap, sourceBitmap, materialName, 0, param.getBlend(), 100);
                }

                // The effect output is mixed back over the blend by the row's B value, which must
                // parse as an integer or parseInt throws.
                final Bitmap gradient = cn.garmevio.image.ImageFilter.applyEffect(preview, getContext(), param.getEffect());
                final Bitmap bitmap = cn.garmevio.image.ImageFilter.mix(preview, gradient, Integer.parseInt(param.getB()));
                // The two intermediates are recycled right after mix, so the thumbnail keeps only
                // mix's result.
                BitmapUtils.recycle(preview);
                BitmapUtils.recycle(gradient);
                thumb.setImageBitmap(bitmap);

                // Views are added only while this fragment is still held; for index 2, the third
                // view added moves the selection there without animation.
                if (containsFragment(self)) {
                    playsGroup.addView(itemView);
                    if (selection != null) {
                        if (position == selection.index) {
                            playsGroup.setCurrentPosition(selection.index, false);
                        }
                    }
                }
            }
            System.gc();
        } else {
            //如果不是在主线程中，就开一个线程加载缩略图
            Logger.log("fuck", "子线程加载缩略图");
            // Async path: thumbnails arrive later via uiHandler, one post per material.
            loadThread = new Thread(new PlayLoader());
            loadThread.start();
        }
    }

    @Override
    public void bindListeners() {
        prepareListeners();
        // Left button shows the filter strip and hides the tools, matching the mainThreadLoad
        // branch of updateMenuState.
        menuLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playsScroll.setVisibility(View.VISIBLE);
                toolsLayout.setVisibility(View.GONE);

                menuLeft.setImageResource(R.mipmap.edittool_menu_left_default);
                menuRight.setImageResource(R.mipmap.edittool_menu_right_touch);
            }
        });
        // Right button shows the tools and hides the filter strip, matching the other branch of
        // updateMenuState.
        menuRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolsLayout.setVisibility(View.VISIBLE);
                playsScroll.setVisibility(View.GONE);

                menuLeft.setImageResource(R.mipmap.edittool_menu_left_touch);
                menuRight.setImageResource(R.mipmap.edittool_menu_right_default);
            }
        });

        // Each icon replaces the fl_edittool container with its own stored fragment, all with the
        // same request code and tag.
        View.OnClickListener toolClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_tool1:
                        replaceFragment(R.id.fl_edittool, tool1Fragment, 0x1A07, "tool1Fragment");
                        break;
                    case R.id.iv_tool2:
                        replaceFragment(R.id.fl_edittool, tool2Fragment, 0x1A07, "tool1Fragment");
                        break;
                    case R.id.iv_tool3:
                        replaceFragment(R.id.fl_edittool, tool3Fragment, 0x1A07, "tool1Fragment");
                        break;
                    case R.id.iv_tool4:
                        replaceFragment(R.id.fl_edittool, tool4Fragment, 0x1A07, "tool1Fragment");
                        break;
                }
            }
        };
        toolIcon1.setOnClickListener(toolClick);
        toolIcon2.setOnClickListener(toolClick);
        toolIcon3.setOnClickListener(toolClick);
        toolIcon4.setOnClickListener(toolClick);

        playsGroup.setOnChangedListener(new ChoseGroup.SelectionListener() {

            @Override
            public boolean onSelect(int position) {
                // Positions 0 to 7 each log their own event; position 8 or higher logs nothing but
                // is still stored and applied.
                switch (position) {
                    case 0:
                        AppInitializer.trackEvent(R.integer.混合界面_选择滤镜1);
                        break;
                    case 1:
                        AppInitializer.trackEvent(R.integer.混合界面_选择滤镜2);
                        break;
                    case 2:
                        AppInitializer.trackEvent(R.integer.混合界面_选择滤镜3);
                        break;
                    case 3:
                        AppInitializer.trackEvent(R.integer.混合界面_选择滤镜4);
                        break;
                    case 4:
                        AppInitializer.trackEvent(R.integer.混合界面_选择滤镜5);
                        break;
                    case 5:
                        AppInitializer.trackEvent(R.integer.混合界面_选择滤镜6);
                        break;
                    case 6:
                        AppInitializer.trackEvent(R.integer.混合界面_选择滤镜7);
                        break;
                    case 7:
                        AppInitializer.trackEvent(R.integer.混合界面_选择滤镜8);
                        break;
                }
                // Stored before the callback check, so a later onResume or applyCurrentMaterial
                // uses this pick even with no callback set.
                selection.index = position;

                // The callback's answer is returned to ChoseGroup; with no callback the result is
                // false.
                if (callback != null) {
                    return callback.tryApplyMaterial(materials.get(position));
                }

                return false;

            }
        });
    }

    private void prepareListeners() {
    }

    /*************************************************内部类***************************************************/

    class SelectionHolder {
        /**
         * Starts at 0, so the first material is chosen until something else sets it.
         */
        int index = 0;
    }

    /******************************************************回调***********************************************/

    public interface PlayCallback {
        /**
         * Both getters are read once per loadData, then scaled to 200x200 for thumbnails.
         */
        Bitmap getSourceBitmap();

        Bitmap getOverlayBitmap();

        void applyMaterial(MaterialParam param);

        void refreshPreview();

        /**
         * Its return value is passed straight back to ChoseGroup from onSelect.
         */
        boolean tryApplyMaterial(MaterialParam param);
    }

    public void setCallback(PlayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Outside a main-thread load, each resume reapplies the selected material; after a
        // main-thread load it is skipped once and the flag is then cleared.
        if (!mainThreadLoad) {
            if (callback == null) {
                return;
            }

            callback.applyMaterial(materials.get(selection.index));
        }

        mainThreadLoad = false;
    }

    public void resetMenu() {
        updateMenuState();
    }

    /**
     * With mainThreadLoad set, the filter strip shows and the callback is asked to refresh the
     * preview; otherwise the tool panel shows and nothing is refreshed.
     */
    private void updateMenuState() {
        if (mainThreadLoad) {
            playsScroll.setVisibility(View.VISIBLE);
            toolsLayout.setVisibility(View.GONE);

            menuLeft.setImageResource(R.mipmap.edittool_menu_left_default);
            menuRight.setImageResource(R.mipmap.edittool_menu_right_touch);
        } else {
            toolsLayout.setVisibility(View.VISIBLE);
            playsScroll.setVisibility(View.GONE);

            menuLeft.setImageResource(R.mipmap.edittool_menu_left_touch);
            menuRight.setImageResource(R.mipmap.edittool_menu_right_default);
        }
        if (callback == null) {
            return;
        }

        if (mainThreadLoad) {
            callback.refreshPreview();
        }

    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    /**
     * Either half is skipped when its object is still null, so before onActivityCreated the call
     * has no effect.
     */
    public void setSelectedIndex(int index) {
        if (playsGroup != null) {
            playsGroup.setCurrentPosition(index, false);
        }

        if (selection != null) {
            selection.index = index;
        }
    }

    public void setSkyColor(SkyColor skyColor) {
        this.skyColor = skyColor;
    }

    /**
     * Reads materials and selection, so it needs loadData and onActivityCreated to have run first.
     */
    public void applyCurrentMaterial() {
        if (callback == null) {
            return;
        }
        callback.applyMaterial(materials.get(selection.index));
    }

    /**
     * Must precede onActivityCreated to switch loading to the sync path and open on the filter
     * panel.
     */
    public void markMainThreadLoad() {
        mainThreadLoad = true;
    }

    /**
     * Runs the same per-material thumbnail steps as the sync branch of loadData, but adds views
     * through uiHandler.
     */
    class PlayLoader implements Runnable {

        @Override
        public void run() {
            // Captured so each post can check it still belongs to the current loader after
            // loadData has replaced it.
            final Thread owner = Thread.currentThread();
            for (int i = 0; i < materials.size(); i++) {
                // Checked once per material, so an item already being built finishes but its post
                // is then dropped by the owner check.
                if (owner.isInterrupted()) {
                    break;
                }
                final MaterialParam param = materials.get(i);
                final int position = i;
                final View itemView = View.inflate(getContext(), R.layout.edit_tool_plays_item, null);
                final ChoseImageView thumb = (ChoseImageView) itemView.findViewById(R.id.iv_plays_item);
                thumb.setBoxPaintWidth(2);


                if (AppConfig.debug) {//sky为38227
                    skyMaterialId = "38227";
                }
                //每次都需要重新加载
                Bitmap preview;
                if (materialName.equals(skyMaterialId) && skyColor != null) {
                    preview = cn.garmevio.image.ImageFilter.blend(overlayBitmap, sourceBitmap, "魔幻天空", 0, skyColor.getColorNum(), 100);
                } else {
                    preview = cn.garmevio.image.ImageFilter.blend(overlayBitmap, sourceBitmap, materialName, 0, param.getBlend(), 100);
                }
                Bitmap gradient = cn.garmevio.image.ImageFilter.applyEffect(preview, getContext(), param.getEffect());
                Bitmap bitmap = cn.garmevio.image.ImageFilter.mix(preview, gradient, Integer.parseInt(param.getB()));
                BitmapUtils.recycle(preview);
                BitmapUtils.recycle(gradient);
                thumb.setImageBitmap(bitmap);

                // Views are added on the handler's thread; the owner check drops items from an
                // interrupted loader, and the fragment check drops them after removal.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadThread == owner && containsFragment(self)) {
                            playsGroup.addView(itemView);
                            if (selection != null) {
                                if (position == selection.index) {
                                    playsGroup.setCurrentPosition(selection.index, false);
                                }
                            }
                        }
                    }
                });
            }
            // Posted after all item posts, so it runs last; it clears loadThread only if no newer
            // loader has taken its place.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadThread == owner) {
                        loadThread = null;
                    }
                    System.gc();
                }
            });
        }
    }
}
