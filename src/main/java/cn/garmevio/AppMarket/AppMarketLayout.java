/*
 * Builds an app-recommendation screen in code. The screen has a title bar with a back button, a
 * row of up to three category tabs, an ad strip that starts hidden, and a list of apps. On
 * construction it shows a spinner and starts a worker thread that fetches the app list over HTTP
 * through getAllApps. If all three AppMarketCache category lists are still empty afterwards, it
 * calls JsonUtils.readJosnFile. Back on the main thread, initBtnUi drops tabs whose lists are
 * empty, picks the current category and fills the list. Tab clicks change AppMarketCache's current
 * category and rebuild the adapter, refreshLayout pushes loaded icons into visible rows, and
 * mCallBack shows or hides the ad strip.
 */
package cn.garmevio.AppMarket;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.PickImages.ImageAndText;
import cn.garmevio.pMix.ConfigIni;
import cn.garmevio.pMix.R;
import cn.garmevio.ui.ImageButton;
import cn.garmevio.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import my.RalraLin.Parameter;
import my.RalraLin.SyncHttp;
import my.RalraLin.Weibo;

public class AppMarketLayout extends RelativeLayout {

    /**
     * These ids are set with setId so that RelativeLayout rules such as RIGHT_OF, BELOW and
     * ALIGN_TOP can refer to sibling views, and so that the shared mOnClickListener can tell the
     * clicked view apart.
     */
    private static final int ID_TOP_TITLE_FLAYOUT = 10;
    private static final int ID_BTN_CANCEL = 11;
    private static final int ID_BTN_BOUTIQUE = 12;
    private static final int ID_BTN_RECOMMEND = 13;
    private static final int ID_BTN_POCO = 14;
    private static final int ID_CONTRL_LAYOUT = 15;
    private static final int ID_BOTTOM_AD_BAR = 16;
    private static final int ID_LAYOUT_CHOOSE_BTN_GROUP = 17;

    private ImageButton mImgBtnCancel = null;

    private ProgressDialog mProgressDialog = null;
    private Context mcontext;

    private LinearLayout chooseBtnGroup;
    private Handler mHandler;
    private AppMarketAdapter adapter;
    public ImageAndText mImgBoutique;                                        //精彩推荐
    public ImageAndText mImgRecommend;                                   //重磅推荐
    public ImageAndText mImgPoco;                                            //自家应用
    private ListView mListViewApps;
    public TextView mTxtLoadingMore;
    private TextView mTxtInfo;

    //ad
    public RelativeLayout adLayout;
    /**
     * A new advBar is created on every checkAdStates call, and mCallBack adds whichever instance
     * is current into adLayout.
     */
    public RecomAdvBar advBar;
    private Weibo weibo;

    public AppMarketLayout(Context context) {
        super(context);

        initLayout(context);
    }

    /**
     * Views are stacked top to bottom: top bar, tab area (placed BELOW the top bar id), ad strip
     * (BELOW the tab area id) and list (BELOW the ad strip id). Each anchor therefore needs its id
     * before layout runs.
     */
    private void initLayout(Context context) {
        mcontext = context;

        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout topBarFlayout = new RelativeLayout(context);
        topBarFlayout.setBackgroundResource(R.drawable.example_bg);
        addView(topBarFlayout, relativeParams);
        topBarFlayout.setId(ID_TOP_TITLE_FLAYOUT);

        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mImgBtnCancel = new ImageButton(context, R.drawable.exampleback_out, R.drawable.exampleback_over);
        topBarFlayout.addView(mImgBtnCancel, rParams);
        mImgBtnCancel.setOnClickListener(mOnClickListener);
        mImgBtnCancel.setId(ID_BTN_CANCEL);

        RelativeLayout.LayoutParams rParams1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // The title background starts one scaled pixel right of the back button and fills the rest
        // of the bar's width.
        rParams1.addRule(RelativeLayout.RIGHT_OF, ID_BTN_CANCEL);
        rParams1.leftMargin = Utils.getRealPixel2(1);
        ImageView mTitleBg = new ImageView(context);
        mTitleBg.setScaleType(ImageView.ScaleType.FIT_XY);
        BitmapDrawable bmDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.page_titile_bg));
        // The bitmap repeats horizontally, so the title image tiles across whatever width the bar
        // gets.
        bmDrawable.setTileModeX(Shader.TileMode.REPEAT);
        mTitleBg.setBackgroundDrawable(bmDrawable);
        topBarFlayout.addView(mTitleBg, rParams1);

        RelativeLayout.LayoutParams rParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTxtInfo = new TextView(context);
        mTxtInfo.setTextColor(0xffffffff);
        mTxtInfo.setTextSize(19);
        mTxtInfo.setText("精彩推荐");
        topBarFlayout.addView(mTxtInfo, rParams2);

        RelativeLayout.LayoutParams relativeParams1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        relativeParams1.addRule(RelativeLayout.BELOW, ID_TOP_TITLE_FLAYOUT);
        relativeParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout cMainLayout = new RelativeLayout(context);
        addView(cMainLayout, relativeParams1);
        cMainLayout.setId(ID_CONTRL_LAYOUT);

        RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // The menu background is aligned to both the top and bottom of the button group, so it
        // spans exactly the group's height. RelativeLayout resolves the id at layout time, so
        // adding the group afterwards still works.
        relativeParams2.addRule(RelativeLayout.ALIGN_TOP, ID_LAYOUT_CHOOSE_BTN_GROUP);
        relativeParams2.addRule(RelativeLayout.ALIGN_BOTTOM, ID_LAYOUT_CHOOSE_BTN_GROUP);
        ImageView mImgControlbg = new ImageView(context);
        mImgControlbg.setScaleType(ImageView.ScaleType.FIT_XY);
        mImgControlbg.setBackgroundResource(R.drawable.recommend_menubg);
        cMainLayout.addView(mImgControlbg, relativeParams2);

        RelativeLayout.LayoutParams relativeParams3 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        chooseBtnGroup = new LinearLayout(context);
        chooseBtnGroup.setOrientation(LinearLayout.HORIZONTAL);
        chooseBtnGroup.setId(ID_LAYOUT_CHOOSE_BTN_GROUP);
        cMainLayout.setGravity(Gravity.BOTTOM);
        cMainLayout.addView(chooseBtnGroup, relativeParams3);

        //新增推荐应用
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // Each tab gets weight 1, so the tabs share the row width equally. initBtnUi keeps that
        // split by adding blank weighted views in place of removed tabs.
        linearParams.weight = 1;
        mImgBoutique = new ImageAndText(context, R.drawable.recommend_appword_over, null, true);
        mImgBoutique.setOnClickListener(mOnClickListener);
        mImgBoutique.setId(ID_BTN_BOUTIQUE);
        chooseBtnGroup.addView(mImgBoutique, linearParams);

        LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        linearParams1.weight = 1;
        linearParams1.leftMargin = Utils.getRealPixel2(1);
        mImgRecommend = new ImageAndText(context, R.drawable.recommend_platformword_over, null, true);
        mImgRecommend.setImageResource(R.drawable.recommend_platform);
        mImgRecommend.setOnClickListener(mOnClickListener);
        mImgRecommend.setId(ID_BTN_RECOMMEND);
        chooseBtnGroup.addView(mImgRecommend, linearParams1);

        // This tab reuses linearParams1, so it has the same weight and one-pixel left margin as
        // mImgRecommend.
        mImgPoco = new ImageAndText(context, R.drawable.recommend_pocoappword_over, null, true);
        mImgPoco.setImageResource(R.drawable.recommend_pocoappword);
        mImgPoco.setOnClickListener(mOnClickListener);
        mImgPoco.setId(ID_BTN_POCO);
        chooseBtnGroup.addView(mImgPoco, linearParams1);


        //广告
        RelativeLayout.LayoutParams relativeParams4 = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, Utils.getScreenW() * 300 / 640);
        relativeParams4.addRule(RelativeLayout.BELOW, ID_CONTRL_LAYOUT);
        adLayout = new RelativeLayout(context);
        adLayout.setId(ID_BOTTOM_AD_BAR);
        adLayout.setVisibility(GONE);
        addView(adLayout, relativeParams4);

        RelativeLayout.LayoutParams relativeParams5 = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        relativeParams5.addRule(RelativeLayout.BELOW, ID_BOTTOM_AD_BAR);

        //ListView
        mListViewApps = new android.widget.ListView(context);
        // With a zero cache hint, no divider drawable and a transparent selector, rows get no
        // separator line or press highlight from the list itself.
        mListViewApps.setCacheColorHint(0);
        mListViewApps.setDivider(null);
        mListViewApps.setDividerHeight(1);
        mListViewApps.setFadingEdgeLength(0);
        mListViewApps.setFastScrollEnabled(true);
        mListViewApps.setVerticalScrollBarEnabled(false);
        mListViewApps.setSelector(android.R.color.transparent);
        addView(mListViewApps, relativeParams5);

        // Loading starts straight from construction, so the spinner appears as soon as this layout
        // is created.
        intiFirstOnclick();
    }

    private void intiFirstOnclick() {

        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setMessage("正在载入数据...");

        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.show();


        // The handler is bound to the main looper so the work posted from the background thread
        // below runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<Parameter> postParams = new ArrayList<Parameter>();
                postParams.add(new Parameter("ctype", "photomixer_android"));
                postParams.add(new Parameter("version", Utils.getAppVersion(mcontext)));
                postParams.add(new Parameter("os", "android"));
                // A fresh Math.random value is sent on each load, so every request URL differs.
                postParams.add(new Parameter("random", String.valueOf(Math.random())));

                // getAllApps performs a blocking network request, so it runs here on the worker
                // thread. The category lists are only inspected after it returns.
                getAllApps(postParams);
                if (AppMarketCache.getBoutiqueItemListInstance().size() == 0
                        && AppMarketCache.getRecommendItemListInstance().size() == 0
                        && AppMarketCache.getPocoItemListInstance().size() == 0) {
                    JsonUtils.readJosnFile();
                }
                // initBtnUi adds and removes views, so it is posted to the main thread instead of
                // being called from the worker.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        initBtnUi();

                        // Nulling mProgressDialog after dismissing means a later pass will not try
                        // to dismiss it again. Any exception from dismiss is swallowed.
                        try {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                                mProgressDialog = null;
                            }

                        } catch (Exception e) {
                        }
                    }
                });
            }
        }).start();
    }

    public void initBtnUi() {
        // removeViewNum counts tabs taken out of the row, and 3 means nothing can be shown. The
        // isUp flags stay -1 unless their category has items.
        int removeViewNum = 0;
        int isUpBoutiqueBtn = -1;
        int isUpRecomentBtn = -1;
        int isUpPocoBtn = -1;


        // When showOtherAppList is set, each category tab is kept only if its cached list is
        // non-empty.
        if (ConfigIni.showOtherAppList) {

            if (AppMarketCache.getBoutiqueItemListInstance().size() > 0) {
                isUpBoutiqueBtn = 1;

            } else {
                chooseBtnGroup.removeView(mImgBoutique);
                removeViewNum++;
            }


            if (AppMarketCache.getRecommendItemListInstance().size() > 0) {
                isUpRecomentBtn = 1;

            } else {
                chooseBtnGroup.removeView(mImgRecommend);
                removeViewNum++;
            }


            if (AppMarketCache.getPocoItemListInstance().size() > 0) {
                isUpPocoBtn = 1;

            } else {
                chooseBtnGroup.removeView(mImgPoco);
                removeViewNum++;
            }
        } else {

            // Otherwise only the mImgPoco tab can remain, and only if its list has items. With no
            // items, removeViewNum becomes 3 without any view being removed, which leads to the
            // toast branch below.
            if (AppMarketCache.getPocoItemListInstance().size() > 0) {
                chooseBtnGroup.removeView(mImgRecommend);
                chooseBtnGroup.removeView(mImgBoutique);
                isUpPocoBtn = 1;
                removeViewNum = 2;

            } else {
                removeViewNum = 3;
            }
        }

        if (removeViewNum != 3) {

            Log.e("debug", "removeViewNum:" + removeViewNum);

            // 用空白占位保持按钮宽度
            for (int i = 0; i < removeViewNum; i++) {
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                linearParams.weight = 1;
                linearParams.leftMargin = Utils.getRealPixel2(1);
                ImageView mImgNull = new ImageView(getContext());
                mImgNull.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                mImgNull.setClickable(false);
                chooseBtnGroup.addView(mImgNull, linearParams);

            }
            chooseBtnGroup.setVisibility(View.VISIBLE);
            // Preference order is boutique, recommend, POCO.
            if (isUpBoutiqueBtn > 0) {
                AppMarketCache.setCurApps(AppMarketCache.BOUTIQUEAPPS);
            } else if (isUpRecomentBtn > 0) {
                AppMarketCache.setCurApps(AppMarketCache.RECOMMENDAPPS);
            } else if (isUpPocoBtn > 0) {
                AppMarketCache.setCurApps(AppMarketCache.POCOAPPS);
            }
            upBtnGroupIcon();
            ArrayList<AppItemInfo> mCurItemList = AppMarketCache.getCurItemList();
            setAdapter(mCurItemList);
        } else {

            // No category has data, so no adapter is set and the list stays empty.
            Toast.makeText(getContext(), "无法更新数据,请检查手机网络.", Toast.LENGTH_SHORT).show();
        }

        //还是要调用拉取ad的。
        checkAdStates();
    }

    //大广告位调用接口
    public void checkAdStates() {
        // The bar reports through mCallBack whether it should be shown; see onShowAdView.
        advBar = new RecomAdvBar(getContext());
        advBar.setOnCallBackListener(mCallBack);
        advBar.initialize();
    }

    public void setAdapter(ArrayList<AppItemInfo> itemsList) {
        // A new adapter is built on every category change rather than updating the existing one.
        adapter = new AppMarketAdapter(getContext());
        adapter.setAllItem(itemsList);
        adapter.notifyDataSetChanged();
        mListViewApps.setAdapter(adapter);
    }

    /**
     * The parameters are turned into a request URL by Weibo.getWeiboFridensUrl, fetched with
     * SyncHttp.httpGet, and the reply is handed to XmlParser.getAllApps. This is called from the
     * worker thread in intiFirstOnclick, after which the caller checks AppMarketCache's three
     * lists.
     */
    public void getAllApps(List<Parameter> pocoPostParam) {
        weibo = Weibo.getInstance();

        String url = "http://img-wifi2.example/mtmpfile/MobileAPI/Recommend/app_list.php";
        String pocoUrl = weibo.getWeiboFridensUrl(url, pocoPostParam);

        SyncHttp http = new SyncHttp();
        String result = http.httpGet(pocoUrl);

        XmlParser paraser = new XmlParser();
        paraser.getAllApps(result);
    }

    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves every button and dispatches on the ids assigned in initLayout.
            int viewId = v.getId();

            switch (viewId) {
                case ID_BTN_CANCEL:
                    // mActApps is the static page instance, which is null once
                    // AppMarketPage2.onClose has run.
                    if (AppMarketPage2.mActApps != null) {
                        AppMarketPage2.mActApps.finish();
                    }
                    break;
                case ID_BTN_BOUTIQUE:
                    AppMarketCache.setCurApps(AppMarketCache.BOUTIQUEAPPS);
                    upAdapter();
                    break;
                case ID_BTN_RECOMMEND:
                    AppMarketCache.setCurApps(AppMarketCache.RECOMMENDAPPS);
                    upAdapter();
                    break;
                case ID_BTN_POCO:
                    AppMarketCache.setCurApps(AppMarketCache.POCOAPPS);
                    upAdapter();
                    break;

            }
        }
    };

    /**
     * Redraws the tab icons before rebuilding the list, so the highlighted tab matches the
     * category being shown.
     */
    public void upAdapter() {

        upBtnGroupIcon();
        ArrayList<AppItemInfo> mCurItemList = AppMarketCache.getCurItemList();
        setAdapter(mCurItemList);
    }


    public void upBtnGroupIcon() {
        // All three tabs are first reset to their normal icon, then only the tab matching curApps
        // gets its highlighted icon. Null checks skip any tab field that was never created.
        int curId = AppMarketCache.curApps;

        if (mImgBoutique != null) {
            mImgBoutique.setImageResource(R.drawable.recommend_app);
        }

        if (mImgRecommend != null) {
            mImgRecommend.setImageResource(R.drawable.recommend_platform);
        }
        if (mImgPoco != null) {
            mImgPoco.setImageResource(R.drawable.recommend_pocoappword);
        }

        switch (curId) {
            case AppMarketCache.BOUTIQUEAPPS:
                if (mImgBoutique != null) {
                    mImgBoutique.setImageResource(R.drawable.recommend_appword_over);
                }
                break;
            case AppMarketCache.RECOMMENDAPPS:
                if (mImgRecommend != null) {
                    mImgRecommend.setImageResource(R.drawable.recommend_platformword_over);
                }
                break;
            case AppMarketCache.POCOAPPS:
                if (mImgPoco != null) {
                    mImgPoco.setImageResource(R.drawable.recommend_pocoappword_over);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Only rows currently attached to the ListView are scanned, and each one is cast to
     * AppItemLayout. The bitmap goes to the first row whose item icon URL equals path ignoring
     * case, then the scan stops. If the row has scrolled off, nothing is updated here.
     */
    public void refreshLayout(String path, Bitmap bitmap) {
        if (path != null) {
            int mViewCount = mListViewApps.getChildCount();
            for (int mi = 0; mi < mViewCount; mi++) {
                View convertView = mListViewApps.getChildAt(mi);
                AppItemLayout itemLayout = (AppItemLayout) convertView;
                //view的去显示这个image吧。
                if (itemLayout.curItem.getAppIconUrl() != null
                        && itemLayout.curItem.getAppIconUrl().equalsIgnoreCase(path)) {
                    itemLayout.mImgAppIcon.setImageBitmap(bitmap);
                    return;
                }
            }
        }
    }

    //回调接口
    public AdViewCallBack mCallBack = new AdViewCallBack() {
        @Override
        public void onShowAdView(boolean isShow) {
            if (advBar != null) {
                if (isShow) {
                    if (adLayout != null) {
                        adLayout.addView(advBar);
                        adLayout.setVisibility(VISIBLE);
                    }
                } else {
                    adLayout.setVisibility(GONE);
                }
            }

        }
    };

    /**
     * RecomAdvBar reports through this callback whether the ad strip should be visible.
     */
    public interface AdViewCallBack {
        void onShowAdView(boolean isShow);
    }
}
