/*
 * Runs the home screen, which shows a vertically paged grid of material icons with four icons on
 * each page. Icons come from the local database, and a rotating advertisement icon fetched over
 * HTTP is appended at the end, while two stacked background images cross-fade on a timer. Index
 * alignment is the shared invariant: `icons[i]` is drawn by `iconViews[i]`, each icon image and
 * delete button carries `i` as its tag, and `pageViews` and `pageLayouts` grow and shrink
 * together, one entry per page. A long press enters an edit mode in which deletable icons show a
 * delete button, and `onConfirm` carries out the deletion. `initData` uses views found in
 * `initView`, so `initView` has to run first.
 */
package com.elnenor.artcamera.ui.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.materialcenter.MaterialCenterConfiguration;
import cn.garmevio.materialcenter.MaterialUnlockProvider;
import cn.garmevio.materialcenter.api.entity.BaseRespInfo;
import cn.garmevio.materialcenter.api.listener.ReqListener;
import cn.garmevio.materialcenter.api.req.McReq;
import cn.garmevio.materialcenter.entity.GetIsNewArticleInfo;
import cn.garmevio.materialcenter.router.McRouter;
import cn.garmevio.materialcenter.ui.aty.MaterialCenterActivity;
import cn.garmevio.materialcenter.ui.aty.MaterialDetailActivity;
import cn.garmevio.pMix.Configure;
import cn.garmevio.pMix.UpdateAPK;

import com.elnenor.artcamera.ArtCameraApplication;
import com.elnenor.artcamera.R;
import com.elnenor.artcamera.BroadcastReciver.DownloadedMaterialReceiver;
import com.elnenor.artcamera.BroadcastReciver.UnlockedBroadcastReceiver;
import com.elnenor.artcamera.stats.AppInitializer;
import com.elnenor.artcamera.config.AppConfig;
import com.elnenor.artcamera.config.AppState;
import com.elnenor.artcamera.manager.AdManager;
import com.elnenor.artcamera.bean.AdvertisementBean;
import com.elnenor.artcamera.bean.MaterialsIds;
import com.elnenor.artcamera.bean.beanMaterials.Icons;
import com.elnenor.artcamera.bean.greendao.DaoSession;
import com.elnenor.artcamera.bean.greendao.IconsDao;
import com.elnenor.artcamera.resOprate.AdverDownloadService;
import com.elnenor.artcamera.ui.dialog.DeleteDialog;
import com.elnenor.artcamera.utils.DatabaseManager;
import com.elnenor.artcamera.utils.Logger;
import com.elnenor.frame.util.NetworkUtils;
import com.elnenor.artcamera.utils.PreferenceManager;
import com.elnenor.artcamera.utils.upData.UpdateChecker;
import frame.toast.ToastUtils;
import com.elnenor.artcamera.utils.http.HttpCallbacks;
import com.elnenor.artcamera.utils.http.HttpClient;
import com.elnenor.artcamera.views.verticalViewPager.PagerAdapter;
import com.elnenor.artcamera.transform.VerticalViewPager;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the click target for the fixed home buttons and as the router callback provider for the
 * material center, and it receives delete confirmations through `AdManager.OnConfirmListener`.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, McRouter.CallbackProvider, AdManager.OnConfirmListener {
    private static final String TAG = MainActivity.class.getSimpleName();

    private ImageView merrageView;
    private ImageView sampleShowView;
    private ImageView materialCenterView;
    private ImageView headView;

    private TextView merrageText;
    private TextView sampleShowText;
    private TextView materialCenterText;
    private VerticalViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private LayoutInflater inflater;
    private View homeLayoutView;


    private LinearLayout iconsLayout;
    private LinearLayout pointLayout;
    private ArrayList<View> pageViews;
    private ArrayList<LinearLayout> pageLayouts;
    private ArrayList<View> iconViews;
    private ArrayList<Bitmap> backgroundBitmaps;

    /**
     * Overrides nothing useful in `handleMessage`; the handler exists only to schedule
     * `autoSwitchRunnable`. The no-argument `Handler` binds to the looper of the thread that
     * constructs the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Each run advances the carousel by one step and then re-posts itself for 10 seconds later, so
     * one post in `startAutoSwitch` keeps it going until `onDestroy` removes the callback.
     */
    Runnable autoSwitchRunnable = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    carouselIndex++;
                    // Maps the counter into a four-step cycle. The counter starts at 4, so the
                    // first run gives 5 % 4 = 1, then 2, 3, 0, 1, and so on.
                    int index = carouselIndex % 4;
                    animateBackground(index);
                }
            });
            handler.postDelayed(this, 10000);
        }
    };
    /**
     * Starts at 4 so that the first increment yields phase 1, which is a fade-out step.
     */
    private int carouselIndex = 4;
    private ImageView helpIcon;
    private ImageView maskView;
    private ImageView upArrow;
    private ImageView downArrow;
    private DaoSession daoSession;
    private List<Icons> icons;
    private DeleteDialog deleteDialog;
    /**
     * The delete button whose confirmation dialog is open; `onConfirm` reads its tag to learn
     * which icon index to delete.
     */
    private View pendingDeleteView;
    /**
     * While this is true, taps on icons and home buttons leave edit mode instead of navigating.
     */
    private boolean editMode;
    private String tongjiUrl;
    private ImageView recommendView;
    /**
     * Index of the page whose indicator dot is enabled; `onPageSelected` uses it to disable the
     * old dot.
     */
    private int currentPage = 0;//当前页标记
    private TextView testModeText;
    private int tempCounterValue = 0;
    /**
     * Index of the icon that was long-pressed; `enterEditMode` skips the shake animation for this
     * icon so its scale animation stays.
     */
    private int longPressIndex;//长按的坐标
    /**
     * Set by the long-click handler and cleared by the touch listener on finger up, so that
     * release switches the pressed icon from the scale animation to the shake animation.
     */
    private boolean longPressed = false;
    private boolean pendingFlag = false;
    private boolean isLoading = false;
    /**
     * Null until the first successful ad fetch. `onStop` uses null as its signal to fetch, and any
     * non-null value means an ad icon can be built.
     */
    private List<AdvertisementBean.AdsBean.ButtonAdBean> buttonAds = null;
    /**
     * Index into `buttonAds` of the ad that is currently shown; `rotateAdvertisement` advances it
     * modulo the ad count.
     */
    private int adIndex = 0;
    private ImageView backgroundView;
    private ImageView backgroundSecondView;
    private String adUrl = "http://sb.media.example/88_8_8/ad.json";
    private String adImageBaseUrl = "http://sb.media.example/88_8_8/ad/";
    private ImageView materialRemindDot;
    /**
     * Server update time that has not yet been acknowledged, set by `checkNewArticle`. Opening the
     * material center saves it so the remind dot stays hidden afterwards.
     */
    private String materialUpdateTime;
    private String materialUpdateKey;
    private DownloadedMaterialReceiver downloadReceiver;
    UnlockedBroadcastReceiver unlockReceiver;
    private ImageView alphaView;
    private ImageView alphaSecondView;
    private int pageTotal;
    /**
     * Page count recorded before the ad icon is appended. `refreshIconPages` compares against it
     * to decide whether the ad needs a new page, and zero means no baseline was recorded.
     */
    private int previousPageCount = 0;
    private int iconCount;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; a second press
     * within 2000 ms of it exits the app.
     */
    private long lastBackPressTime = 0;// 上一次按返回键的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Errors from reading configuration or from the update check are printed and swallowed, so
        // startup continues without them.
        try {
            Configure.readConfig(this);
            UpdateChecker.check(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UpdateAPK.setActivtiyContext(this);
        loadBackgroundBitmaps();
        // The ad download service is started only when a network is available at creation time.
        if (NetworkUtils.isNetworkAvailable(this)) {
            startAdService();
        }
        // Both receivers are registered here and unregistered in `onDestroy`, so each registration
        // is balanced within the activity lifetime.
        registerUnlockReceiver();
        registerDownloadReceiver();
        //存调试密码
        SharedPreferences sharedPreferences = getSharedPreferences("spData", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("SP_DEBUG_PASSWORD", "DEBUG_PASSWORD_PLACEHOLDER");
        edit.commit();
    }

    private void startAdService() {
        Intent adServiceIntent = new Intent(this, AdverDownloadService.class);
        adServiceIntent.setAction("下载广告");
        startService(adServiceIntent);
    }

    /**
     * Decodes every file under the `bg` asset folder into `backgroundBitmaps` in the order
     * returned by `list`. `animateBackground` reads indices 0 to 3, so at least four images are
     * expected there. On an `IOException` the list keeps only the images decoded so far.
     */
    private void loadBackgroundBitmaps() {
        try {
            String[] list = getAssets().list("bg");
            backgroundBitmaps = new ArrayList<>();
            for (int i = 0; i < list.length; i++) {
                InputStream in = getAssets().open("bg/" + list[i]);
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    backgroundBitmaps.add(bitmap);
                } finally {
                    in.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        Log.e("nima", "initData: ");
        SharedPreferences sharedPreferences = getSharedPreferences("spData", Context.MODE_PRIVATE);
        // The debug flag in `spData` picks which ad endpoint version is queried and whether the
        // test-mode label is shown.
        if (sharedPreferences.getBoolean("SP_DEBUG_FLAG", false)) {
            adUrl = "http://www1.media.example/topic/interface/photomixer_position_button_android.php?v=88.8.8";
            testModeText.setVisibility(View.VISIBLE);
        } else {
            adUrl = "http://www1.media.example/topic/interface/photomixer_position_button_android.php?v=1.5.0";
            Log.e("hehe", "advertisementUrl: " + adUrl);
            testModeText.setVisibility(View.GONE);
        }
        Log.e("hhhhh", "advertisementUrl: " + adUrl);
        daoSession = ArtCameraApplication.getDaoSession();
        //查询数据库拿到icons对象
        icons = loadIconsFromDb();
        Log.e("nima", "mIconses.size: " + icons.size());
        // 首页放四个图标，其余图标每四个一页
        if (iconViews == null) {
            iconViews = new ArrayList<>();
        }
        // The home page already holds the first four icons, so only the remainder needs extra
        // pages, rounded up. With 10 icons, (10-4)/4 = 1 and 6 % 4 = 2 gives 2 extra pages, so
        // there are 3 pages holding icons 0–3, 4–7 and 8–9.
        int pageTotal = (icons.size() - 4) / 4;
        if ((icons.size() - 4) % 4 != 0) {
            pageTotal += 1;
        }
        for (int i = 0; i < pageTotal; i++)
            addPage();
        Log.e("nima", "mIconses.size(): " + icons.size());
        Log.e("nima", "mViewData.size(): " + pageViews.size());
        Log.e("nima", "mLinearLayouts.size(): " + pageLayouts.size());
        iconViews.clear();
        // Fills page `i` with icons from `i*4` up to `4*(i+1)`, or up to the list end. The home
        // layout was added as `pageLayouts[0]` in `initView`, so page 0 gets icons 0 to 3.
        for (int i = 0; i < pageLayouts.size(); i++) {
            addIconViews(i * 4, (icons.size() >= 4 * (i + 1)) ? 4 * (i + 1) : icons.size(), pageLayouts.get(i));
        }
        // The adapter is given the page list again and notified, so the pager picks up pages added
        // by `addPage`.
        pagerAdapter.setViews(pageViews);
        pagerAdapter.notifyDataSetChanged();
        //回到第一页
        viewPager.setCurrentItem(0);
        //更新底部小点和箭头
        updatePageIndicators();

        // 初始化素材中心更新提示，根据是否为测试模式来区分存储的Key
        if (AppConfig.debug) {
            materialUpdateKey = "materialUpdataDebug";
        } else {
            materialUpdateKey = "materialUpdata";
        }
    }

    //更新广告数据
    private void fetchAdvertisement() {
        // Fetches the button-ad list and, on success, appends the first ad by position as one
        // extra icon at the end of the grid. A failed request leaves `buttonAds` null, so `onStop`
        // will try again next time.
        try {
            HttpClient.getInstance()
                    .get(adUrl, new HttpCallbacks.ResultCallback<AdvertisementBean>() {
                        @Override
                        public void onSuccess(AdvertisementBean advertisementBean) {

                            // A null response, missing ads or an empty list leaves both the icons
                            // and `buttonAds` unchanged.
                            if (advertisementBean == null || advertisementBean.getAds() == null) {
                                return;
                            }
                            List<AdvertisementBean.AdsBean.ButtonAdBean> button_ad = advertisementBean.getAds().getButton_ad();
                            if (button_ad == null || button_ad.size() == 0)
                                return;
                            Log.e("cao", "广告数量: " + button_ad.size());
                            if (buttonAds==null)
                                buttonAds = new ArrayList<>();
                            sortAdsByPos(button_ad);
                            // The sorted list replaces whatever `buttonAds` held, so index 0 is
                            // the ad with the smallest `pos`.
                            buttonAds = button_ad;
                            // Records the page count before the ad is added, so `refreshIconPages`
                            // can tell whether the extra icon spills onto a new page.
                            updatePageCount();
                            // Guards against adding a second ad icon; the ad icon is always kept
                            // as the last element of `icons`.
                            if (!icons.get(icons.size() - 1).isAdvertisement) {
                                Icons adIcons = new Icons();
                                adIcons.isAdvertisement = true;
                                adIcons.advertisementIconUrl = buttonAds.get(0).getIcon();
                                adIcons.advertisementJumpUrl = buttonAds.get(0).getUrl();
                                adIcons.advertisementName = buttonAds.get(0).getTitle();
                                adIcons.advertisementImageUrl = buttonAds.get(0).getFull_i5();
                                adIcons.advertisementTongJiUrl = buttonAds.get(0).getTj_url();
                                icons.add(adIcons);
                                Log.e("cao", "mIconses: " + icons.size());
                                refreshIconPages();
                            }
                        }

                        @Override
                        public void onFailure(okhttp3.Call call, IOException e) {

                        }

                    });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes the ceiling of the icon count divided by four. For example, 8 icons gives 2 pages
     * and 9 icons gives 3.
     */
    private void updatePageCount() {
        iconCount = icons.size();
        previousPageCount =iconCount/4;
        if (iconCount%4!=0)
            previousPageCount+=1;
    }


    /**
     * 冒泡排序，位置升序
     */
    public static void sortAdsByPos(List<AdvertisementBean.AdsBean.ButtonAdBean> list) {
        int size = list.size();
        for (int i = 0; i < size - 1; i++) {
            for (int j = 0; j < size - 1 - i; j++) {
                if (list.get(j).getPos() > list.get(j + 1).getPos()) {
                    list.add(j, list.get(j + 1));
                    list.remove(j + 2);
                }
            }
        }
    }

    private List<Icons> loadIconsFromDb() {
        // Selects icons whose debug flag matches the current mode, plus every icon that cannot be
        // deleted, so built-in icons appear in both modes. `Collections.sort` uses the natural
        // ordering of `Icons`.
        List<Icons> icons = ArtCameraApplication.getDaoSession().getIconsDao().queryBuilder().whereOr(IconsDao.Properties.IsDebug.eq(AppConfig.debug), IconsDao.Properties.CanDelete.eq(false)).list();
        Log.i(TAG, "getIconFromgDB: "+icons+"\t"+AppConfig.debug);
        Collections.sort(icons);
        Log.i(TAG, "getIconFromgDB: "+icons);
        return icons;
    }

    /**
     * Deletes the database row for the icon id; the boolean result is not acted on.
     */
    private void removeIconRecord(String id) {
        if (DatabaseManager.getInstance().with(this).deleteIconById(id)) {
        }
    }

    /**
     * Inflates one cell for each icon index in [`startIndex`, `endIndex`) and appends it to the
     * given page layout and to `iconViews`. Because pages are filled in order, the position of a
     * cell in `iconViews` equals its icon index. The callers always pass ranges of at most four.
     */
    private void addIconViews(int startIndex, int endIndex, LinearLayout iconLayout) {
        for (int i = startIndex; i < endIndex; i++) {
            Log.e("fuck", "开始设置图标");
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            View view = inflater.inflate(R.layout.item_home_recycle, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_item_home);
            ImageView iconImage = (ImageView) view.findViewById(R.id.iv_item_home);
            // Ad icons load their image from a URL through Glide, falling back to the launcher
            // icon. Normal icons decode either an asset path or a file path, depending on
            // `getIsGetFromAsset`.
            if (icons.get(i).isAdvertisement) {
                textView.setText(icons.get(i).advertisementName);
                com.bumptech.glide.Glide.with(getApplication())
                        .load(icons.get(i).advertisementIconUrl)
                        .error(R.mipmap.ic_launcher)
                        .into(iconImage);
            } else {
                textView.setText(icons.get(i).getContent());
                iconImage.setImageBitmap(icons.get(i).getIsGetFromAsset() ?
                        loadAssetBitmap(icons.get(i).getPath()) :
                        BitmapFactory.decodeFile(icons.get(i).getPath()));
            }

            // Gives the first cell of every page (indices 0, 4, 8, …) a top margin of 55.
            if (i == 0 || i % 4 == 0) {
                lp.topMargin = 55;
            }
            view.setLayoutParams(lp);
            // The tag holds the icon index, and the click and long-click handlers look up `icons`
            // with it. `deleteIcon` shifts these tags down after a removal.
            iconImage.setTag(i);
            iconLayout.addView(view);
            iconViews.add(view);

            iconImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        exitEditMode();
                    } else {
                        int i = (int) v.getTag();
                        // The ad's URLs are read from the last icon, because the ad icon is always
                        // appended at the end of `icons`.
                        if (icons.get(i).isAdvertisement) {
                            String jumpUrl = icons.get(icons.size() - 1).advertisementJumpUrl;
                            String imageUrl = icons.get(icons.size() - 1).advertisementImageUrl;
                            tongjiUrl = icons.get(icons.size() - 1).advertisementTongJiUrl;
                            Log.e("cao", "jumpUrl: " + jumpUrl);
                            Log.e("cao", "imageUrl: " + imageUrl);
                            Intent intent1 = new Intent(MainActivity.this, advertisementActivity.class);
                            intent1.putExtra("ADVERTISEMENT_URL", jumpUrl);
                            intent1.putExtra("ADVERTISEMENT_IMAGE_URL", imageUrl);
                            startActivity(intent1);
                            // Opening an ad moves on to the next ad and rebuilds the grid, so the
                            // next visit shows a different ad whenever more than one exists.
                            rotateAdvertisement();
                            AppInitializer.reportStatistics(tongjiUrl);
                        } else {
                            openEditor(i);
                        }
                    }
                }
            });
            iconImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Marks the long press so that the matching finger-up in the touch listener
                    // can restart the animations.
                    longPressed = true;
                    longPressIndex = (int) v.getTag();
                    Log.e("fuck", "tag: " + longPressIndex);
                    Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.icon_scale);
                    // `fillAfter` keeps the pressed icon scaled after the animation ends, until
                    // the shake animation replaces it on release.
                    animation.setFillAfter(true);
                    iconViews.get(longPressIndex).startAnimation(animation);
                    enterEditMode(true, longPressIndex);
                    return true;
                }
            });
            iconImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (longPressed) {
                                enterEditMode(false, 0);
                                longPressed = false;
                            }
                            break;
                    }
                    // Returns false so the touch is not consumed and the click and long-click
                    // listeners still fire.
                    return false;
                }
            });
        }
    }

    /**
     * 轮换广告
     */
    private void rotateAdvertisement() {
        // Wraps around the ad list; with 3 ads, `adIndex` goes 0→1→2→0. This is reached only from
        // a tap on an ad icon, which exists only after `buttonAds` has been filled.
        adIndex++;
        adIndex = adIndex % (buttonAds.size());
        reloadIcons();
    }

    /**
     * Opens the editor with only the icon id; the title is read but not passed on.
     */
    private void openEditor(int position) {
        String title = icons.get(position).getContent();
        String id = icons.get(position).getId();
        Intent intent = new Intent(MainActivity.this, EditActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /**
     * Switches the home chrome to its masked images and text colour, and shows a delete button on
     * each deletable icon. When `btnFlag` is true (during a long press), every icon except
     * `longTagIndex` shakes; when it is false (on release or after a rebuild), all icons shake.
     */
    private void enterEditMode(Boolean btnFlag, int longTagIndex) {
        editMode = true;
        maskView.setVisibility(View.VISIBLE);
        headView.setImageResource(R.mipmap.mengban_head);
        helpIcon.setImageResource(R.mipmap.mengban_help);
        merrageText.setTextColor(getResources().getColor(R.color.textmengban));
        sampleShowText.setTextColor(getResources().getColor(R.color.textmengban));
        materialCenterText.setTextColor(getResources().getColor(R.color.textmengban));
        merrageView.setImageResource(R.mipmap.mengban_merrage);
        sampleShowView.setImageResource(R.mipmap.mengban_sample_show);
        materialCenterView.setImageResource(R.mipmap.mengban_center);
        recommendView.setImageResource(R.mipmap.mengban_recommend);
        if (btnFlag) {
            for (int i = 0; i < iconViews.size(); i++) {
                if (icons.get(i).getCanDelete()) {
                    ImageView deleteButton = (ImageView) iconViews.get(i).findViewById(R.id.iv_delete);
                    // The delete button also carries the icon index, so `onConfirm` can recover
                    // the index from `pendingDeleteView`.
                    deleteButton.setTag(i);
                    deleteButton.setVisibility(View.VISIBLE);
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pendingDeleteView = v;
                            deleteDialog.showDialog();
                        }
                    });
                }
                if (i != longTagIndex) {
                    Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.shake);
                    iconViews.get(i).startAnimation(animation);
                }
            }
        } else {
            for (int i = 0; i < iconViews.size(); i++) {
                if (icons.get(i).getCanDelete()) {
                    ImageView deleteButton = (ImageView) iconViews.get(i).findViewById(R.id.iv_delete);
                    deleteButton.setTag(i);
                    deleteButton.setVisibility(View.VISIBLE);
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pendingDeleteView = v;
                            deleteDialog.showDialog();
                        }
                    });
                }
                Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.shake);
                iconViews.get(i).startAnimation(animation);
            }
        }
    }

    /**
     * Removes icon `position` from the database and from `icons`, empties every page layout, drops
     * a trailing page if it is no longer needed, and rebuilds all cells in edit mode. It also
     * clears the `spFirstTips` preferences.
     */
    private void deleteIcon(int position) {
        String id = icons.get(position).getId();
        //删除sp
        getSharedPreferences("spFirstTips", MODE_PRIVATE).edit().clear().commit();
        removeIconRecord(id);
        icons.remove(position);
        // Shifts the tags of the later cells down by one so they match `icons` after the removal.
        // The full rebuild in `refreshIconViews` then assigns fresh tags anyway.
        for (int i = position + 1; i < iconViews.size(); i++) {
            View view = iconViews.get(i);
            View iconView = view.findViewById(R.id.iv_item_home);
            View deleteView = view.findViewById(R.id.iv_delete);
            int currentTag = (int) iconView.getTag();
            currentTag = currentTag - 1;
            iconView.setTag(currentTag);
            deleteView.setTag(currentTag);
        }
        Log.e("fuck", "mIconsView.size(): " + iconViews.size());
        for (int page = 0; page < pageLayouts.size(); page++) {
            // Each page holds at most four cells, so removing child 0 four times empties it. The
            // animation is cleared first so the detached cell stops animating.
            for (int i = 0; i < 4; i++){
                if (pageLayouts.get(page).getChildAt(0) != null){
                    pageLayouts.get(page).getChildAt(0).clearAnimation();
                    pageLayouts.get(page).removeViewAt(0);
                }
            }
        }
        iconViews.remove(position);
        for (int i = 0; i < pageLayouts.size(); i++) {
            pageLayouts.get(i).invalidate();
            pageLayouts.get(i).invalidate();
        }
        removeLastPage();
        refreshIconViews();
    }

    /**
     * Recomputes the needed page count as the ceiling of icons/4 and drops at most one trailing
     * page when there are more pages than that. With 8 icons on 3 pages, it needs 2 pages and
     * removes the third. `currentPage` is then clamped to the last remaining page before the dots
     * are redrawn.
     */
    private void removeLastPage() {
        pageTotal = icons.size() / 4;
        if (icons.size() % 4 != 0)
            pageTotal += 1;
        if (pageViews.size() > pageTotal) {
            pageViews.remove(pageViews.size() - 1);
            pageLayouts.remove(pageLayouts.size() - 1);
            pagerAdapter.setViews(pageViews);
            pagerAdapter.notifyDataSetChanged();
            currentPage = Math.min(currentPage, pageViews.size() - 1);
            updatePointIndicators(currentPage);
        }

    }

    /**
     * The mirror of `removeLastPage`: it adds at most one page when the icons need more pages than
     * exist, and then jumps back to the first page with the first dot selected.
     */
    private void addPageIfNeeded() {
        pageTotal = icons.size() / 4;
        if (icons.size() % 4 != 0)
            pageTotal += 1;
        Log.e("ca", "mViewData.size(): " + pageViews.size());
        Log.e("ca", "mNowPage.size(): " + pageTotal);
        if (pageViews.size() < pageTotal) {
            addPage();
            pagerAdapter.setViews(pageViews);
            pagerAdapter.notifyDataSetChanged();
            //回到第一页
            viewPager.setCurrentItem(0);
            updatePointIndicators(0);
        }
    }

    /**
     * With four or fewer icons there is only the home page, so the arrows and dots are hidden.
     * Otherwise it redraws one dot per page, enables only `selectedPage`, and stores that page in
     * `currentPage`. The first dot also gets a top margin.
     */
    private void updatePointIndicators(int selectedPage) {
        if (icons.size() <= 4){
            upArrow.setVisibility(View.INVISIBLE);
            downArrow.setVisibility(View.INVISIBLE);
            pointLayout.setVisibility(View.INVISIBLE);
        }else {
            downArrow.setVisibility(View.VISIBLE);
            pointLayout.setVisibility(View.VISIBLE);
            pointLayout.removeAllViews();
            for (int i = 0; i < pageViews.size(); i++) {
                LinearLayout.LayoutParams pointLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                pointLp.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.y10));
                ImageView imageView = new ImageView(this);
                imageView.setBackgroundResource(R.drawable.select_point);
                if (i == 0)
                    pointLp.setMargins(0, (int) getResources().getDimension(R.dimen.y10), 0, (int) getResources().getDimension(R.dimen.y10));
                if (i == selectedPage) {
                    imageView.setEnabled(true);
                    currentPage = i;
                } else {
                    imageView.setEnabled(false);
                }
                imageView.setLayoutParams(pointLp);
                pointLayout.addView(imageView);
            }
        }

    }


    /**
     * Rebuilds every cell from `icons` into the existing page layouts and re-enters edit mode. The
     * caller must have emptied the layouts first, or cells would be added twice.
     */
    private void refreshIconViews() {
        iconViews.clear();
        for (int i = 0; i < pageLayouts.size(); i++) {
            addIconViews(i * 4, (icons.size() >= 4 * (i + 1)) ? 4 * (i + 1) : icons.size(), pageLayouts.get(i));
        }
        enterEditMode(false, 0);
    }

    /**
     * Restores the normal button selectors and white text, stops every icon animation and hides
     * all delete buttons.
     */
    private void exitEditMode(){
        editMode = false;
        maskView.setVisibility(View.GONE);
        headView.setImageResource(R.drawable.select_logo);
        helpIcon.setImageResource(R.mipmap.help);
        merrageText.setTextColor(Color.WHITE);
        sampleShowText.setTextColor(Color.WHITE);
        materialCenterText.setTextColor(Color.WHITE);
        merrageView.setImageResource(R.drawable.select_diy);
        sampleShowView.setImageResource(R.drawable.select_templet);
        materialCenterView.setImageResource(R.drawable.select_material_center);
        recommendView.setImageResource(R.drawable.select_recommend);
        for (int i = 0; i < iconViews.size(); i++) {
            iconViews.get(i).clearAnimation();
            ImageView deleteButton = (ImageView) iconViews.get(i).findViewById(R.id.iv_delete);
            deleteButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initView() {
        // `setupViewPager` must run before the `homeLayoutView` lookups below, because it inflates
        // that layout.
        setContentView(R.layout.activity_main);
        viewPager = (VerticalViewPager) findViewById(R.id.vp);
        setupViewPager();
        deleteDialog = new DeleteDialog(this);
        testModeText = (TextView) findViewById(R.id.tv_testmode);
        maskView = (ImageView) findViewById(R.id.iv_mengban);

        upArrow = (ImageView) findViewById(R.id.iv_up_arrow);
        downArrow = (ImageView) findViewById(R.id.iv_down_arrow);

        recommendView = (ImageView) findViewById(R.id.iv_recommend);
        alphaView = (ImageView) homeLayoutView.findViewById(R.id.iv_alpha);
        headView = (ImageView) homeLayoutView.findViewById(R.id.iv_head);
        helpIcon = (ImageView) homeLayoutView.findViewById(R.id.iv_help);
        merrageText = (TextView) findViewById(R.id.tv_merrage);
        sampleShowText = (TextView) findViewById(R.id.tv_sample_show);
        materialCenterText = (TextView) findViewById(R.id.tv_material_center2);
        merrageView = (ImageView) findViewById(R.id.iv_merrage);
        sampleShowView = (ImageView) findViewById(R.id.iv_sample_show);
        materialCenterView = (ImageView) findViewById(R.id.iv_material_center2);
        iconsLayout = (LinearLayout) homeLayoutView.findViewById(R.id.ll_icons);
        pointLayout = (LinearLayout) findViewById(R.id.ll_point);//小点集合
        backgroundView = (ImageView) findViewById(R.id.iv_bg);
        backgroundSecondView = (ImageView) findViewById(R.id.iv_bg_second);
        materialRemindDot = (ImageView) findViewById(R.id.iv_material_remind);

        if (pageLayouts == null) {
            pageLayouts = new ArrayList<>();
        }
        // The home page's icon layout becomes page 0. Later pages are added by `addPage`, so
        // `pageLayouts[i]` matches `pageViews[i]`.
        pageLayouts.add(iconsLayout);
        // Registers a handler the material center calls to unlock a material. It opens a share
        // screen for a result, passing the thumbnail, title, URL and the share-type code from
        // `toShareType`.
        MaterialUnlockProvider provider = new MaterialUnlockProvider() {
            @Override
            public void unlockMaterial(Context context, String img, String title, String url, SocialNetwork socialNetwork) {
                // 启动解锁界面，通过startActivityForResult()取回解锁之后的结果
                Activity activity = (Activity) context;

                Intent intent = new Intent(activity, AssitActivity.class);
                intent.putExtra("thumbUrl", img);
                intent.putExtra("text", title);
                intent.putExtra("url", url);
                intent.putExtra("type", toShareType(socialNetwork));
                activity.startActivityForResult(intent, MaterialDetailActivity.SHARE_OR_UNLOCK_REQ_CODE);
            }
        };
        MaterialCenterConfiguration config = MaterialCenterConfiguration.getInstance();
        config.setMaterialUnlockProvider(provider);
    }

    /**
     * Same drawing as `updatePointIndicators`, but it always selects the first dot and leaves
     * `currentPage` unchanged. It is used after rebuilds that show or return to page 0.
     */
    private void updatePageIndicators() {
        //top和bottom箭头
        if (icons.size() <= 4){
            upArrow.setVisibility(View.INVISIBLE);
            downArrow.setVisibility(View.INVISIBLE);
            pointLayout.setVisibility(View.INVISIBLE);
        }else {
            downArrow.setVisibility(View.VISIBLE);
            pointLayout.setVisibility(View.VISIBLE);
            //更新中间小点
            pointLayout.removeAllViews();
            ImageView imageView;
            for (int i = 0; i < pageViews.size(); i++) {
                LinearLayout.LayoutParams pointLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                pointLp.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.y10));
                imageView = new ImageView(this);
                imageView.setBackgroundResource(R.drawable.select_point);
                //每个Point的位置
                if (i == 0) {
                    pointLp.setMargins(0, (int) getResources().getDimension(R.dimen.y10), 0, (int) getResources().getDimension(R.dimen.y10));
                    imageView.setEnabled(true);
                } else
                    imageView.setEnabled(false);
                imageView.setLayoutParams(pointLp);
                pointLayout.addView(imageView);
            }
        }

    }

    @Override
    protected void initListener() {
        alphaView.setOnClickListener(this);
        recommendView.setOnClickListener(this);
        headView.setOnClickListener(this);
        merrageView.setOnClickListener(this);
        sampleShowView.setOnClickListener(this);
        materialCenterView.setOnClickListener(this);
        headView.setOnClickListener(this);


        // Registers this activity's `onConfirm` as the confirmation listener that triggers
        // `deleteIcon`.
        AdManager.getInstance().setConfirmListener(this);
    }

    @Override
    protected void initEvent() {
        // The background carousel starts only when both stacked background views exist in the
        // layout.
        if (backgroundSecondView != null && backgroundView != null) {
            startAutoSwitch();
        }
        viewPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                // Hides the up arrow on the first page and the down arrow on the last page.
                if (i == 0) {
                    upArrow.setVisibility(View.INVISIBLE);
                } else {
                    upArrow.setVisibility(View.VISIBLE);
                }
                if (i == pageViews.size() - 1) {
                    downArrow.setVisibility(View.INVISIBLE);
                } else {
                    downArrow.setVisibility(View.VISIBLE);
                }
                Log.e("haha", "mNowPage: " + (pageViews.size() - 1));
                // Moves the enabled dot from the previously selected page, stored in
                // `currentPage`, to the new one.
                pointLayout.getChildAt(i).setEnabled(true);
                pointLayout.getChildAt(currentPage).setEnabled(false);
                currentPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void initExtras() {

    }

    /**
     * Cross-fades the second background view, which sits over the first, over 4 seconds. Odd
     * phases fade it out and then reload it; even phases fade it in and then reload the now hidden
     * first view. Starting from phase 1, the reloads are: second view gets image 3, first gets 0,
     * second gets 1, first gets 2. Each image is loaded while its view is hidden, before that view
     * shows again.
     */
    private void animateBackground(final int i) {
        // 奇数时淡出第二背景露出第一背景，偶数时淡入第二背景
        if ((i + 2) % 2 == 1) {
            AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setDuration(4000);
            backgroundSecondView.startAnimation(fadeOut);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view is hidden after fading so it stays transparent once the animation
                    // ends, before the next fade-in makes it visible again.
                    backgroundSecondView.setVisibility(View.INVISIBLE);
                    // 过渡完成后更换第二背景图片
                    if (i == 2) {
                        backgroundSecondView.setImageBitmap(backgroundBitmaps.get(0));
                    } else if (i == 3) {
                        backgroundSecondView.setImageBitmap(backgroundBitmaps.get(1));
                    } else {
                        // Reached only for phase 1 (odd branch), so this loads image 3.
                        backgroundSecondView.setImageBitmap(backgroundBitmaps.get(i + 2));
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(4000);
            backgroundSecondView.setVisibility(View.VISIBLE);
            backgroundSecondView.startAnimation(fadeIn);
            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 过渡完成后更换第一背景图片
                    if (i == 3) {
                        backgroundView.setImageBitmap(backgroundBitmaps.get(1));
                    } else if (i == 2) {
                        backgroundView.setImageBitmap(backgroundBitmaps.get(0));
                    } else {
                        // Reached only for phase 0 (even branch), so this loads image 2.
                        backgroundView.setImageBitmap(backgroundBitmaps.get(i + 2));
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    private void startAutoSwitch() {
        // The first switch happens after 6 seconds; the runnable then re-posts itself every 10
        // seconds.
        handler.postDelayed(autoSwitchRunnable, 6000);
    }

    private void setupViewPager() {
        viewPager.setPageTransformer(true, new VerticalViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float v) {
                // 不做切换变换
            }
        });
        // Creates the vertical pager with only the home page, then gives it an adapter backed
        // directly by `pageViews`. Pages added to or removed from that list take effect after
        // `setViews` and `notifyDataSetChanged`.
        viewPager.setOverScrollMode(VerticalViewPager.OVER_SCROLL_NEVER);
        //获取布局填充器
        inflater = getLayoutInflater();
        //首页布局
        homeLayoutView = inflater.inflate(R.layout.home_layout, null);

        pageViews = new ArrayList<View>();
        pageViews.add(homeLayoutView);


        pagerAdapter = new PagerAdapter() {
            // 获得当前界面数
            @Override
            public int getCount() {
                return pageViews.size();
            }

            // 判断是由对象生成界面
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its own view, because `instantiateItem` returns the view
                // itself.
                return view == object;

            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pageViews.get(position));
            }

            /**
             * 返回一个对象，这个对象表明了PagerAdapter适配器选择哪个对象放在当前的ViewPager中
             * 这里返回的是一个View对象
             */
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }


        };

        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onClick(View v) {
        // In edit mode, each home button only leaves edit mode. Outside it, `disableClicks` turns
        // off the other buttons so a second launch cannot start before the first screen opens;
        // `onResume` turns them back on.
        switch (v.getId()) {
            case R.id.iv_recommend:
                if (editMode) {
                    exitEditMode();
                } else {
                    startActivity(new Intent(MainActivity.this, RecommendActivity.class));
                }
                break;
            case R.id.iv_merrage:
                if (editMode) {
                    exitEditMode();
                } else {
                    disableClicks(sampleShowView, materialCenterView);
                    Intent intent = new Intent(this, EditActivity.class);
                    intent.putExtra("id", AppState.DEFAULT_MATERIAL_ID);
                    startActivity(intent);
                }
                break;
            case R.id.iv_sample_show:
                if (editMode) {
                    exitEditMode();
                } else {
                    disableClicks(merrageView, materialCenterView);
                    Intent sampleShowIntent = new Intent(this, SampleShowActivity.class);
                    sampleShowIntent.putExtra(AppState.SAMPLE_SHOW_URL_KEY, "http://wap.studio.example/topic/photomixer/intro.php?appname=photomixer");
                    startActivity(sampleShowIntent);
                }
                break;
            case R.id.iv_material_center2:
                if (editMode) {
                    exitEditMode();
                } else {
                    // When an unacknowledged update time exists, it is saved under the
                    // mode-specific key and the remind dot is hidden, so the dot appears again
                    // only for a newer server time.
                    if (materialUpdateTime != null) {
                        disableClicks(sampleShowView, merrageView);
                        PreferenceManager.getInstance().with(this).open("spData").putString(materialUpdateKey, materialUpdateTime);
                        materialRemindDot.setVisibility(View.GONE);
                    }
                    openMaterialCenter();
                }
                break;
            case R.id.iv_alpha_second:
                exitEditMode();
                break;
            // Tapping the home page background or an added page's background (`iv_alpha_second`)
            // leaves edit mode.
            case R.id.iv_alpha:
                exitEditMode();
                break;
            case R.id.iv_head:
                if (editMode) {
                    exitEditMode();
                } else {
                    startActivity(new Intent(this, AboutActivity.class));
                    StatService.onEvent(this, "eventId_about", "eventName_about");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提前设置两个按钮点击无效
     */
    private void disableClicks(ImageView clickable1, ImageView clickable2) {
        clickable1.setClickable(false);
        clickable2.setClickable(false);
    }

    /**
     * Passes the material center a JSON array describing which materials exist locally and how
     * each one unlocks. The array starts with one fixed free entry, followed by one entry per
     * non-ad icon. Ad icons are skipped because they have no material id.
     */
    private void openMaterialCenter() {
        Intent intent = new Intent(MainActivity.this, MaterialCenterActivity.class);
        //素材ID和icon对应的类，方便转成json
        List<MaterialsIds> list =new ArrayList<>();
        MaterialsIds logoIdUpdate = new MaterialsIds();
        logoIdUpdate.setId("38062");
        logoIdUpdate.setNeedUnlock(false);
        logoIdUpdate.setUnlocked(true);
        logoIdUpdate.setUnlockType("free");
        list.add(logoIdUpdate);
        for (int i = 0; i < icons.size(); i++) {
            if (!icons.get(i).isAdvertisement) {
                MaterialsIds materialsIds = new MaterialsIds();
                String id = icons.get(i).getId();
                // In debug mode, four specific ids are sent as different ids; all other ids pass
                // through unchanged.
                if (AppConfig.debug) {
                    if (id.equals("38078"))
                        id = "38253";
                    else if (id.equals("38080"))
                        id = "38171";
                    else if (id.equals("38081"))
                        id = "38258";
                    else if (id.equals("38082"))
                        id = "38259";
                }
                materialsIds.setId(id);
                // An icon is treated as unlocked only when `getIsFree` is exactly "free". Any
                // other value marks it as locked, and that raw value is passed on as the unlock
                // type.
                if (icons.get(i).getIsFree().equals("free")) {
                    materialsIds.setNeedUnlock(false);
                    materialsIds.setUnlocked(true);
                    materialsIds.setUnlockType(icons.get(i).getIsFree());
                } else {
                    materialsIds.setNeedUnlock(true);
                    materialsIds.setUnlocked(false);
                    materialsIds.setUnlockType(icons.get(i).getIsFree());
                }
                list.add(materialsIds);
            }
        }
        //利用Gson把对象转化成JSON字符串
        Gson gson = new Gson();
        String idJson = gson.toJson(list);
        Logger.log(TAG, "openMaterialCenter: " + idJson);
        //传入ID数组
        intent.putExtra("ids", idJson);
        startActivity(intent);
    }

    /**
     * Converts the social network chosen in the material center into the integer share type
     * expected by the share screen. Networks without a case map to 0.
     */
    private int toShareType(MaterialUnlockProvider.SocialNetwork socialNetwork) {
        int type = 0;
        switch (socialNetwork) {
            case WECHAT:
                type = 10000;
                break;
            case WECHAT_MOMENT:
                type = 10001;
                break;
            case QZONE:
                type = 10004;
                break;
            case WEIBO:
                type = 10005;
                break;
        }
        return type;
    }

    /**
     * 重新加载图标
     */
    private void reloadIcons() {
        Log.e("nima", "old mLinearLayouts.size: " + pageLayouts.size());
        Log.e("nima", "old mViewData.size: " + pageViews.size());
        for (int i = 0; i < pageLayouts.size(); i++) {
            for (int j = 0; j < 4; j++){
                if (pageLayouts.get(i).getChildAt(0) != null){
                    pageLayouts.get(i).getChildAt(0).clearAnimation();
                    pageLayouts.get(i).removeViewAt(0);
                }
            }
        }
        for (int i = 0; i < pageLayouts.size(); i++) {
            pageLayouts.get(i).invalidate();
            pageLayouts.get(i).invalidate();
        }
        // Reloading replaces `icons` entirely, which discards the old ad entry and picks up icons
        // added or unlocked elsewhere.
        icons = loadIconsFromDb();
        if (buttonAds != null && buttonAds.size() != 0) {
            Icons adIcons = new Icons();
            if (buttonAds.get(adIndex) != null) {
                adIcons.isAdvertisement = true;
                adIcons.advertisementIconUrl = buttonAds.get(adIndex).getIcon();
                adIcons.advertisementJumpUrl = buttonAds.get(adIndex).getUrl();
                adIcons.advertisementName = buttonAds.get(adIndex).getTitle();
                adIcons.advertisementImageUrl = buttonAds.get(adIndex).getFull_i5();
                adIcons.advertisementTongJiUrl = buttonAds.get(adIndex).getTj_url();
            } else {
                adIcons.isAdvertisement = true;
                adIcons.advertisementIconUrl = buttonAds.get(0).getIcon();
                adIcons.advertisementJumpUrl = buttonAds.get(0).getUrl();
                adIcons.advertisementName = buttonAds.get(0).getTitle();
                adIcons.advertisementImageUrl = buttonAds.get(0).getFull_i5();
                adIcons.advertisementTongJiUrl = buttonAds.get(0).getTj_url();
            }
            icons.add(adIcons);
        }
        addPageIfNeeded();
        Log.e("nima", "new mLinearLayouts.size: " + pageLayouts.size());
        Log.e("nima", "new mViewData.size: " + pageViews.size());
        iconViews.clear();
        for (int i = 0; i < pageLayouts.size(); i++) {
            addIconViews(i * 4, (icons.size() >= 4 * (i + 1)) ? 4 * (i + 1) : icons.size(), pageLayouts.get(i));
        }
        // Redraws the last page, which holds the ad icon.
        LinearLayout linearLayout = pageLayouts.get(pageLayouts.size()-1);
        linearLayout.invalidate();
        linearLayout.invalidate();
    }

    /**
     * 重新刷新图标页
     */
    private void refreshIconPages() {
        int iconCount = icons.size();
        int currentPage = iconCount/4;
        if (iconCount%4!=0)
            currentPage += 1;
        // A zero baseline means `updatePageCount` has not run, so no page is added based on it.
        if (previousPageCount!=0){
            if (currentPage>previousPageCount)
                addPage();
        }
        for (int i = 0; i < pageLayouts.size(); i++) {
            for (int j = 0; j < 4; j++){
                if (pageLayouts.get(i).getChildAt(0) != null){
                    pageLayouts.get(i).getChildAt(0).clearAnimation();
                    pageLayouts.get(i).removeViewAt(0);
                }
            }
        }
        for (int i = 0; i < pageLayouts.size(); i++) {
            pageLayouts.get(i).invalidate();
            pageLayouts.get(i).invalidate();
        }
        iconViews.clear();
        for (int i = 0; i < pageLayouts.size(); i++) {
            addIconViews(i * 4, (icons.size() >= 4 * (i + 1)) ? 4 * (i + 1) : icons.size(), pageLayouts.get(i));
        }
        pagerAdapter.setViews(pageViews);
        pagerAdapter.notifyDataSetChanged();
        updatePageIndicators();
        // Stores the new page count as the baseline for the next call.
        previousPageCount = currentPage;
    }

    /**
     * Inflates one extra page and appends its view and its icon layout to the two parallel lists,
     * keeping their indices aligned. The page's background view is wired to `onClick`, which
     * leaves edit mode. Callers must call `setViews` and `notifyDataSetChanged` afterwards.
     */
    private void addPage() {
        View addLayoutView = inflater.inflate(R.layout.add_layout, null);
        pageViews.add(addLayoutView);


        LinearLayout linearLayout = (LinearLayout) addLayoutView.findViewById(R.id.ll_icons_second);
        pageLayouts.add(linearLayout);
        alphaSecondView = (ImageView) addLayoutView.findViewById(R.id.iv_alpha_second);
        alphaSecondView.setOnClickListener(this);


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Fetches ads the first time the activity is stopped with no ad data, so the fetch happens
        // while the home screen is not in view. After that, it only redraws the last page when it
        // ends with the ad.
        if (buttonAds == null) {
            Log.e("hhhh", "正在获取了广告");
            fetchAdvertisement();
        } else {
            if (icons.get(icons.size() - 1).isAdvertisement) {
                pageLayouts.get(pageLayouts.size() - 1).invalidate();
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Re-registers on every start, so ad refresh events rebuild this grid on the UI thread
        // whenever a refresh reports true.
        AdManager.getInstance().setRefreshListener(new AdManager.OnRefreshListener() {
            @Override
            public void onRefresh(boolean b) {
                if (b) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reloadIcons();
                            Logger.log(TAG, "run: 页面刷新！");
                        }
                    });
                }
            }
        });
    }

    /**
     * 注册解锁信息接收器
     */
    private void registerUnlockReceiver() {
        unlockReceiver = new UnlockedBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.garmevio.materialcenter.ui.aty.MaterialDetailActivity.action_unlock_success");
        // Priority 1000 orders this receiver ahead of lower-priority receivers for ordered
        // broadcasts of the unlock-success action.
        intentFilter.setPriority(1000);
        registerReceiver(unlockReceiver, intentFilter);
    }

    /**
     * 注册素材下载接收器
     */
    private void registerDownloadReceiver() {
        // The receiver gets a `Handler` created here, on the thread running `onCreate`.
        downloadReceiver = new DownloadedMaterialReceiver(new Handler());
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.garmevio.materialcenter.ui.aty.MaterialDetailActivity.action_download_success");
        filter.setPriority(999);
        registerReceiver(downloadReceiver, filter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(unlockReceiver);
        unregisterReceiver(downloadReceiver);
        // Stops the self-reposting carousel so it no longer runs after the activity is destroyed.
        handler.removeCallbacks(autoSwitchRunnable);
        UpdateAPK.onDestroy();
    }

    /**
     * 读取assets图片
     */
    public Bitmap loadAssetBitmap(String filePath) {
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try {
            InputStream is = am.open(filePath);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    @Override
    public McRouter.Callback provideCallback() {
        // Router callback for the material center: it shows a download-finished toast before a
        // route opens and logs the URI after opening or when no route is found.
        return new McRouter.SimpleCallback() {
            @Override
            public void beforeOpen(Context cxt, Uri uri) {
                Log.i(TAG, "beforeOpen: " + uri);
                ToastUtils.show(MainActivity.this, "素材下载完成");
            }

            @Override
            public void afterOpen(Context cxt, Uri uri) {
                super.afterOpen(cxt, uri);
                Log.i(TAG, "afterOpen: " + uri);
            }

            @Override
            public void notFound(Context cxt, Uri uri) {
                super.notFound(cxt, uri);
                Log.i(TAG, "notFound: " + uri);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks for new material center content each time the screen returns, and re-enables the
        // buttons that `disableClicks` turned off before the last launch.
        checkNewArticle();
        // 恢复按钮可点击
        merrageView.setClickable(true);
        sampleShowView.setClickable(true);
        materialCenterView.setClickable(true);
    }

    /**
     * 发送查询请求，是否有新文章
     */
    private void checkNewArticle() {
        ReqListener callback = new ReqListener() {

            @Override
            public void networkInvalid() {
            }

            @Override
            public void onSuccess(BaseRespInfo info) {
                if (info != null) {
                    GetIsNewArticleInfo data = (GetIsNewArticleInfo) info;
                    PreferenceManager preferenceManager = PreferenceManager.getInstance().with(MainActivity.this).open("spData");
                    // A missing stored value defaults to the string "null", so any non-empty
                    // server time differs from it and shows the dot. `materialUpdateKey` is set in
                    // `initData`, which picks the key for debug or release mode.
                    String savedUpdateTime = preferenceManager.getString(materialUpdateKey, "null");
                    if (!TextUtils.isEmpty(data.getUpdateTime()) && !data.getUpdateTime().equals(savedUpdateTime)) {
                        materialUpdateTime = data.getUpdateTime();
                        materialRemindDot.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPreRequest() {
            }

            @Override
            public void onException(int e, String s) {
            }

            @Override
            public void onFailure(retrofit2.Call call, Throwable throwable) {
            }

            @Override
            public void onExpire() {
            }
        };
        McReq.getIsNewArticle(callback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A first back press, or one more than 2000 ms after the last, shows a toast, records
            // the time and leaves edit mode. A second press within 2000 ms finishes the activity
            // and ends the process. For example, presses at 0 ms and 1500 ms exit.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
                        .show();
                lastBackPressTime = System.currentTimeMillis();
                exitEditMode();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfirm() {
        // The tag of the delete button that opened the dialog is the current index of the icon to
        // remove.
        deleteIcon((int) pendingDeleteView.getTag());
        deleteDialog.dismissDialog();
    }
}
