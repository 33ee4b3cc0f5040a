/*
 * Builds the home screen's vertically paged grid of entries and keeps it current as ads, play
 * types and community adverts change. init stores the views and calls setupViews, which loads play
 * types, creates two ad loaders, picks the current community advert and the social entry, then
 * calls refreshPages. refreshPages is the one rebuild path: collectItems merges every source into
 * one ordered list, fillPages cuts it into pages of six icons, and the adapter and PageIndicator
 * are updated while the selected page is kept. Ad callbacks, the community listener and click
 * handlers all lead back to refreshPages, so init must run before them, and release clears the
 * views they use.
 */
package cn.garmevio.pMix.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.ad.AbstractAdLoader;
import app.ad.loader.BitmapResizer;
import app.ad.loader.FullscreenAdLoader;

import cn.garmevio.imagecore.Utils;
import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.advert.output.AdvertActivity;
import cn.garmevio.pMix.advert.output.AdvertManager;
import cn.garmevio.pMix.advert.output.listener.AdvertLoadListener;
import cn.garmevio.pMix.advert.output.model.CommunityAdvert;
import cn.garmevio.pMix.privacy.dialog.MainIconViews;
import cn.garmevio.pMix.slidebar.model.SlideBarLink;
import cn.garmevio.pMix.prefs.PrefsManager;
import cn.garmevio.pMix.main.adapter.IconVpAdapter;
import cn.garmevio.pMix.main.output.activity.WebShowActivity;
import cn.garmevio.pMix.material_center.output.MaterialCenterRouter;
import cn.garmevio.pMix.mix.output.activity.MixActivity;
import cn.garmevio.pMix.mix.output.enumerate.MixChannel;
import cn.garmevio.pMix.play.PlayManager;
import cn.garmevio.pMix.play.model.PlayType;
import cn.garmevio.pMix.play.model.RecommendPlay;
import cn.garmevio.pMix.statistics.StatisticsManager;
import cn.garmevio.tianutils.AppUtils;

import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.admasterlibs.data.AbsFullscreenAdRes;
import com.elnenor.admasterlibs.install.ApkDownloader;
import com.elnenor.frame.activity.FrameActivity;
import com.elnenor.frame.util.ScreenUtils;
import com.elnenor.resource.AppResources;

import frame.util.PkgUtils;
import frame.util.AppFlavor;
import frame.view.verticalViewPager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：首页Play管理类
 *
 */
public class HomePageManager {

    /**
     * Created lazily by getInstance with double-checked locking; volatile so that no other thread
     * can see a partly built instance.
     */
    private static volatile HomePageManager instance;

    private FrameActivity activity;

    /**
     * Width handed to each page container. setupViews replaces it with the screen width, so a
     * value passed to setItemWidth before init is overwritten.
     */
    private int itemWidth = 1;

    // Play广告
    private FullscreenAdLoader fullscreenAdLoader;
    /**
     * Second ad loader; its results arrive through pageAdListener and end up in pageAd.
     */
    private BitmapResizer pageAdLoader;
    //icon List
    private List<PlayType> iconList;
    // 分页数据
    private static final int ITEMS_PER_ROW = 6;
    private VerticalViewPager viewPager;
    private LinearLayout pointsLayout;
    /**
     * Page the pager shows. onPageSelected updates it, and every refreshPages restores it, clamped
     * to the new page count.
     */
    private int currentPage;
    /**
     * Rebuilt in place by fillPages, with one RelativeLayout per page, and handed to iconAdapter.
     */
    private List<ViewGroup> pageViews;
    private IconVpAdapter iconAdapter;

    // 素材入口管理
    private RecommendPlay materialEntry;
    // 经典合成
    private PlayType classicMixEntry;

    // 广告管理
    private AbsFullscreenAdRes fullscreenAd;
    private int pendingAdCount;
    /**
     * Ad placed at grid position ITEMS_PER_ROW, the first slot of the second page, when enough
     * items exist.
     */
    private AbsFullscreenAdRes pageAd;

    // 社区广告管理
    private CommunityAdvert mixAd;
    /**
     * Position of the shown advert in AdvertManager's community advert list. advanceMixAd steps it
     * forward and sets it back to 0 once it runs past the end.
     */
    private int adIndex;

    // 社交入口管理
    private SlideBarLink socialEntry;

    /**
     * Accepts an ad only when it is an AbsFullscreenAdRes whose first mAdm and first mPageAdm
     * entries are both non-empty. It then stores the ad as fullscreenAd and rebuilds the pages;
     * any other result leaves the previously held ad in place.
     */
    protected AbstractAdLoader.AdCallback fullscreenAdListener = new AbstractAdLoader.AdCallback() {
        @Override
        public void onAdReady(AbsAdRes res) {
            if (null != res) {
                String url = null;
                String pageAdm = null;
                if (res instanceof AbsFullscreenAdRes) {
                    url = firstUrl((((AbsFullscreenAdRes) res).mAdm));
                    pageAdm = firstUrl((((AbsFullscreenAdRes) res).mPageAdm));
                    // Resources with m_type 4 are also queued for loading through AppResources,
                    // whether or not the ad is accepted afterwards.
                    if (((AbsFullscreenAdRes) res).m_type == 4) {
                        AppResources.getInstance().loadQueued(res, false, null);
                    }
                }
                // url stays null for any other AbsAdRes subtype, so the cast on the next line is
                // reached only for AbsFullscreenAdRes.
                if (null != url && 0 < url.length() && (!TextUtils.isEmpty(pageAdm))) {
                    fullscreenAd = (AbsFullscreenAdRes) res;
                    refreshPages();
                }
            }
        }
    };

    /**
     * Uses the same acceptance test as fullscreenAdListener, but the accepted ad becomes pageAd.
     */
    protected AbstractAdLoader.AdCallback pageAdListener = new AbstractAdLoader.AdCallback() {
        @Override
        public void onAdReady(AbsAdRes res) {
            if (null != res) {
                String url = null;
                String pageAdm = null;
                if (res instanceof AbsFullscreenAdRes) {
                    url = firstUrl((((AbsFullscreenAdRes) res).mAdm));
                    pageAdm = firstUrl((((AbsFullscreenAdRes) res).mPageAdm));
                    if (((AbsFullscreenAdRes) res).m_type == 4) {
                        AppResources.getInstance().loadQueued(res, false, null);
                    }
                }
                if (null != url && 0 < url.length() && (!TextUtils.isEmpty(pageAdm))) {
                    pageAd = (AbsFullscreenAdRes) res;
                    refreshPages();
                }
            }

        }
    };

    /**
     * Runs when AdvertManager reports community adverts. It switches to the main thread because it
     * touches views, and does nothing once release has nulled iconAdapter. It reloads mixAd from
     * adIndex, which advanceMixAd has set back to 0.
     */
    private AdvertLoadListener mixAdRefreshListener = () -> CoreApplication.getInstance().mainHandler.post(() -> {
        if (iconAdapter == null) {
            return;
        }
        getInstance().loadMixAd();
        refreshPages();
    });

    private HomePageManager() {
        // 私有构造
    }

    /**
     * The unsynchronized check skips the lock once the instance exists; the second check stops two
     * threads that both saw null from each building one.
     */
    public static HomePageManager getInstance() {
        if (instance == null) {
            synchronized (HomePageManager.class) {
                if (instance == null) {
                    instance = new HomePageManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化数据
     */
    public void init(FrameActivity activity, View root,
                     LinearLayout parentPointColumn, VerticalViewPager scrollCarousel) {
        // The fields must be set before setupViews, which uses activity, viewPager and
        // pointsLayout through refreshPages. The page listener is attached only after the first
        // build.
        this.activity = activity;
        this.rootView = root;
        this.pointsLayout = parentPointColumn;
        this.viewPager = scrollCarousel;
        setupViews();
        setPageListener();
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    /**
     * After this call refreshPages would reach a null adapter and views, so only init may follow.
     * The loaders are released before being dropped.
     */
    public void release() {
        PageIndicator.getInstance().release();

        AdvertManager.getInstance().startPolling();
        AdvertManager.getInstance().clearCommunityAdverts();
        if (null != fullscreenAdLoader) {
            fullscreenAdLoader.release();
            fullscreenAdLoader = null;
        }

        if (null != pageAdLoader) {
            pageAdLoader.release();
            pageAdLoader = null;
        }
        activity = null;
        this.rootView = null;
        viewPager = null;
        pointsLayout = null;
        iconAdapter = null;
        pageViews = null;
    }

    public List<PlayType> getIconList() {
        return iconList;
    }


    /**
     * Builds the display order. Example: fullscreen ad F, no community advert, material entry M,
     * and icons A, B, classic C0, D. The ads give [F, M] and classicIndex 2. The icons give [F, M,
     * A, B, D]. Inserting the classic entry at 2 gives [F, M, C0, A, B, D]. Social entry S at
     * index 1 gives [F, S, M, C0, A, B, D]. Page ad P, with seven items present, goes to index 6:
     * [F, S, M, C0, A, B, P, D].
     */
    private List<Object> collectItems() {
        List<Object> items = new ArrayList<>();
        int classicIndex = 0;
        if (fullscreenAd != null) {
            items.add(fullscreenAd);
        }
        // A community advert takes the slot that the material entry would otherwise use, so at
        // most one of the two is shown.
        if (mixAd != null) {
            items.add(mixAd);
        } else if (materialEntry != null) {
            items.add(materialEntry);
        }
        // Records where the classic-mix icon goes: directly after whichever ads were added, ahead
        // of the other play types.
        classicIndex = items.size();
        if (iconList != null) {
            for (PlayType type : iconList) {
                // The classic-mix type is taken out of the loop and reinserted at classicIndex, so
                // its place does not depend on its sort position. getName must not return null
                // here.
                if (type.getName().equals("经典合成")) {
                    classicMixEntry = type;
                } else {
                    items.add(type);
                }
            }
        }
        if (classicMixEntry != null) {
            items.add(classicIndex, classicMixEntry);
        }

        if (socialEntry != null) {
            // With two or more items the social entry becomes second; with zero or one item it is
            // appended, because index 1 would be out of range for an empty list.
            if(items.size()>1){
                items.add(1, socialEntry);
            }else{
                items.add(socialEntry);
            }
        }
        if (pageAd != null) {
            // With at least six items the page ad lands at index 6, the first icon of the second
            // page; with fewer items it goes last on the first page.
            if (items.size() >= 6) {
                items.add(ITEMS_PER_ROW, pageAd);
            } else {
                items.add(pageAd);
            }
        }
        return items;
    }

    /**
     * Releases any earlier loaders before replacing them, then creates fresh ones wired to the two
     * callbacks. Ads that were already accepted stay in fullscreenAd and pageAd until a callback
     * replaces them.
     */
    private void loadAds() {
        if (null != fullscreenAdLoader) {
            fullscreenAdLoader.release();
        }
        if (null != pageAdLoader) {
            pageAdLoader.release();
        }
        fullscreenAdLoader = new FullscreenAdLoader(activity);
        fullscreenAdLoader.setAdCallback(fullscreenAdListener);

        pageAdLoader = new BitmapResizer(activity);
        pageAdLoader.setAdCallback(pageAdListener);
    }

    /**
     * Picks the advert at adIndex. A null list or an index outside the list clears mixAd, which
     * lets the material entry take its slot in collectItems.
     */
    private void loadMixAd() {
        List<CommunityAdvert> adverts = AdvertManager.getInstance().getCommunityAdverts();
        if (adverts != null && adIndex >= 0 && adIndex < adverts.size()) {
            mixAd = adverts.get(adIndex);
        } else {
            mixAd = null;
        }
    }

    /**
     * Loads the play types and sorts them newest first by add time. It then keeps the recommended
     * play only if that play is not already among them. sortByPriority reorders the list object it
     * is given rather than a copy.
     */
    private void loadMaterialEntry() {
        iconList = PlayManager.getInstance().getPlayTypes();
        iconList = sortByPriority(iconList);
        materialEntry = selectMaterialEntry(iconList);
    }

    /**
     * Order matters here: the adapter must exist before refreshPages hands it pages, and every
     * data source is loaded before the single refreshPages call at the end.
     */
    private void setupViews() {
        itemWidth = ScreenUtils.getScreenWidth(activity);
        if (iconAdapter == null) {
            iconAdapter = new IconVpAdapter();
        }
        viewPager.setAdapter(iconAdapter);

        loadMaterialEntry();
        loadAds();
        loadMixAd();
        initSocialEntry();
        refreshPages();
    }


    private void setPageListener() {
        //监听页码滑动监听器事件
        viewPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Storing the page lets refreshPages return the user to it after a rebuild.
                currentPage = position;
                PageIndicator.getInstance().selectPoint(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 刷新广告展示
     */
    public void refreshAdSlot() {
        // Moves on to the next community advert before rebuilding, so each call rotates the advert
        // slot.
        advanceMixAd();
        refreshPages();
    }


    /**
     * 取广告地址数组中的第一个地址
     */
    protected String firstUrl(String[] adm) {
        // Returns null for a null or empty array; the ad callbacks treat that as a rejected ad.
        if (adm != null && adm.length > 0) {
            return adm[0];
        }
        return null;
    }

    /**
     * Steps to the next community advert. Past the end, mixAd is null for the current rebuild, a
     * listener is registered for a later refresh, and adIndex goes back to 0. Example: with 3
     * adverts and adIndex 2, the call makes adIndex 3, mixAd becomes null, and adIndex then
     * becomes 0.
     */
    private void advanceMixAd() {
        adIndex++;
        loadMixAd();
        if (mixAd == null) {
            AdvertManager.getInstance().registerCommunityListener(mixAdRefreshListener);
            // 重置索引并触发异步更新
            adIndex = 0;
        }
    }

    private void reloadAds() {
        loadAds();
    }

    public void refreshAds() {
        // Called 400 ms after an ad click. It replaces both loaders and then rebuilds with the ads
        // already held.
        reloadAds();
        refreshPages();
    }

    public void refreshMaterialEntry() {
        loadMaterialEntry();
        refreshPages();
    }

    /**
     * Requires init first, because iconAdapter, viewPager and pointsLayout are used without null
     * checks. The indicator is rebuilt for the new page count, and then currentPage is clamped.
     * Example: with 3 pages, showing page 2, a rebuild to 2 pages sets currentPage to 1.
     */
    public void refreshPages() {
        fillPages(collectItems());
        iconAdapter.setItems(pageViews);
        PageIndicator.getInstance().attach(pointsLayout, pageViews.size());
        PageIndicator.getInstance().selectPoint(0);
        if (currentPage > pageViews.size() - 1) {
            currentPage = pageViews.size() - 1;
        }
        viewPager.setCurrentItem(currentPage);
        PageIndicator.getInstance().selectPoint(currentPage);
    }

    public void resetToFirstPage() {
        currentPage = 0;
        refreshPages();
    }
    private static final int COLUMNS = 6;

    private View rootView;


    /**
     * Splits items into pages of six. Example with 14 items: the first page holds items 0 to 5,
     * remainCount is 8, and writePageCount is (8 - 1) / 6 + 1 = 2, giving pages with items 6 to 11
     * and 12 to 13. When there are no items, or activity is null, pageViews stays empty.
     */
    private void fillPages(List<Object> items) {
        if (pageViews == null)
            pageViews = new ArrayList<ViewGroup>();
        pageViews.clear();
        int count = 0;
        int columns = COLUMNS;
        if(null != items && 0 != items.size() && null != activity) {
            count = items.size();
            RelativeLayout playPage = MainIconViews.createPlayPage(activity);
            pageViews.add(playPage);
            int firstPageCount = count > 6 ? 6 : count;
            RelativeLayout playContainer = MainIconViews.createPlayContainer(activity, itemWidth);
            playPage.addView(playContainer);
            for (int i = 0; i < firstPageCount; i++) {
                Object item = items.get(i);
                // 填充具体View
                addItemView(item, playContainer, i);
            }

            //上屏展示条目数大于6(上屏之后屏幕上还有item出现)
            int remainCount = count > 6 ? count - 6 : 0;

            if (remainCount > 0) {                //填充第二屏
                // Integer ceiling of remainCount / 6, with no floating point.
                int writePageCount = (remainCount - 1) / 6 + 1;
                for (int j = 0; j < writePageCount; j++) {
                    RelativeLayout writePlayPage = MainIconViews.createPlayPage(activity);
                    RelativeLayout writePlayContainer = MainIconViews.createPlayContainer(activity, itemWidth);
                    for (int k = 0; k < columns; k++) {
                        // Stops at the last item, so the final page may hold fewer than six icons.
                        // k restarts at 0 on each page and serves as the icon's slot index.
                        if ((columns * j) + k + 6 < count) {
                            Object item = items.get(k + (columns * j) + 6);
                            // 填充具体View
                            addItemView(item, writePlayContainer, k);
                        } else {
                            break;
                        }
                    }
                    writePlayPage.addView(writePlayContainer);
                    pageViews.add(writePlayPage);
                }

            }
        }
    }

    /**
     * Creates one icon view for item at slot index and wires its click according to the item's
     * type.
     */
    private void addItemView(Object item, RelativeLayout playContainer, int index) {
        View view = null;
        if (item instanceof PlayType) {
            PlayType playType = (PlayType) item;
            view = MainIconViews.createPositionedIcon(activity,
                    Utils.DecodeFile(false, playType.getIcoUrl(), null, false), playType.getName(), index,
                    playType.getCategoryType() == 2);
            view.setOnClickListener(view1 -> {
                // 首页Play功能按钮
                StatisticsManager.getInstance().recordEvent("P320_B02_M01_P01_L1_F01");

                if (TextUtils.equals(playType.getName(), "经典合成")) {
                    StatisticsManager.getInstance().onIntEvent(activity.getResources().getInteger(R.integer.其他_经典合成));
                }
                // Types without a material id record the click but open nothing.
                if (playType.getMaterialId() != null)
                    MixActivity.start(activity, playType.getMaterialId(), MixChannel.NORMAL, 0);
            });
        } else if (item instanceof AbsFullscreenAdRes) {
            AbsFullscreenAdRes ad = (AbsFullscreenAdRes) item;
            view = MainIconViews.createPositionedIcon(activity,
                    Utils.DecodeFile(false, firstUrl(ad.mAdm), null, false),
                    ad.mTitle, index, false);
            // The show URLs are reported when the icon is built, so every rebuild of the grid
            // reports them again.
            AbstractAdLoader.reportTjs(activity, ad.mShowTjs);
            view.setOnClickListener(view1 -> {
                StatisticsManager.getInstance().recordEvent("P320_B02_M01_P01_L1_F03");
                AbstractAdLoader.reportTjs(activity, ad.mClickTjs);
                // The main handler creates new loaders and rebuilds the grid 400 ms later, while
                // AdvertActivity opens at once.
                CoreApplication.getInstance().mainHandler.postDelayed(() -> getInstance().refreshAds(), 400L);
                AdvertActivity.start(activity, ad);
            });
        } else if (item instanceof CommunityAdvert) {
            CommunityAdvert ad = (CommunityAdvert) item;
            view = MainIconViews.createPositionedIcon(activity,
                    Utils.DecodeFile(false, firstUrl(ad.getResourcePaths()), null, false),
                    ad.getTitle(), index, false);
            // Like the fullscreen ad, the show monitor fires on every build of this icon.
            AdvertManager.getInstance().doMonitor(ad.getShowMonitor(), ad.getAdvertId());
            view.setOnClickListener(view1 -> {
                AdvertManager.getInstance().doMonitor(ad.getClickMonitor(), ad.getAdvertId());
                WebShowActivity.start(activity, ad.getTitle(), ad.getClickUrl());
            });
        } else if (item instanceof RecommendPlay) {
            RecommendPlay material = (RecommendPlay) item;
            view = MainIconViews.createPositionedIcon(activity,
                    Utils.DecodeFile(false, material.getIconUrl(), null, false),
                    material.getName(), index, true);
            view.setOnClickListener(view1 -> {
                StatisticsManager.getInstance().recordEvent("P320_B02_M01_P01_L1_F05");

                MaterialCenterRouter.openHomeWithChannel(activity,
                        material.getMaterialId(), material.getSearchKey(), MixChannel.RECOMMEND);
            });
        } else if (item instanceof SlideBarLink) {
            // The last argument takes the social icon's new flag from preferences. A click clears
            // the flag, and refreshPages redraws the icon without it.
            boolean isNew = PrefsManager.getInstance().isSocialIconNews();
            view = MainIconViews.createPositionedIcon(activity,
                    Utils.DecodeFinalImage(false, activity, ((SlideBarLink) item).getIconRes(), -1), ((SlideBarLink) item).getName(),
                    index, isNew);

            view.setOnClickListener(view1 -> {
                SlideBarLink entry = ((SlideBarLink) item);
                String url = entry.getUrl();
                Context context = view1.getContext();
                boolean isInstalled = AppUtils.isAppInstalled(context, entry.getPackageName());
                // Launches the app when it is installed or when there is no download URL.
                // Otherwise the APK is downloaded through ApkDownloader, using the app label and
                // the install texts.
                if (isInstalled || TextUtils.isEmpty(url)) {
                    PkgUtils.launchApp(activity, entry.getPackageName());
                } else {
                    ApkDownloader.Config config = new ApkDownloader.Config();
                    config.setDownloadUrl(url)
                            .setDefaultSystem(false);
                    config.setTitle(context.getString(context.getApplicationInfo().labelRes));
                    config.setDescription(context.getString(R.string.apk_downloader_install_tip_description));
                    config.setDownload(context.getString(R.string.apk_downloader_install_tip_download));
                    config.setDownloading(context.getString(R.string.apk_downloader_install_tip_downloading));
                    ApkDownloader.getInstance().addListener(CoreApplication.getInstance().apkDownloadListener);
                    ApkDownloader.getInstance().download(context, config);
                }
                StatisticsManager.getInstance().recordStringRes(R.string.首页_打开社交);
                PrefsManager.getInstance().setSocialNewsIcon(false);
                refreshPages();
            });
        }
        playContainer.addView(view);
    }

    /**
     * 按权重排序
     *
     * @param icons 要排序的条目集合
     * @return 排序后的集合
     */
    private List<PlayType> sortByPriority(List<PlayType> icons) {
        // Selection sort, newest addTime first: for each i, the largest addTime from i to the end
        // is moved to position i. Because the test is strict, the earliest of several equal times
        // is chosen. Example: add times 5, 9, 7 become 9, 7, 5. icons must not be null.
        for (int i = 0; i < icons.size(); i++) {
            PlayType target = icons.get(i);
            for (int j = i; j < icons.size(); j++) {
                PlayType one = icons.get(j);
                if (one.getAddTime() > target.getAddTime()) {
                    target = one;
                }
            }

            icons.remove(target);
            icons.add(i, target);
        }
        return icons;
    }

    /**
     * Returns null when there is no recommendation, or when a listed play type already has the
     * same material id, so the same material never shows twice. iconList must not be null.
     */
    private RecommendPlay selectMaterialEntry(List<PlayType> iconList) {
        RecommendPlay recommendPlay = PlayManager.getInstance().getRecommendPlay();
        if (recommendPlay == null)
            return null;

        for (PlayType type : iconList) {
            if (TextUtils.equals(type.getMaterialId(), recommendPlay.getMaterialId())) {
                return null;
            }
        }
        return recommendPlay;
    }

    public AbsFullscreenAdRes getFullscreenAd() {
        return fullscreenAd;
    }

    /**
     * 初始化社交入口icon
     */
    private void initSocialEntry() {
        String title = activity.getResources().getString(R.string.main_social_title);
        socialEntry = new SlideBarLink();
        socialEntry.setName(title);
        socialEntry.setIconRes(R.drawable.socialicon);
        // For the _r39 flavor no URL or package is set, so a click takes the launch branch because
        // the URL is empty.
        if (!AppFlavor.flavor.equals("_r39")) {
            socialEntry.setUrl("https://downloads.example/camera21_ad.apk");
            socialEntry.setPackageName("com.elnenor.camera21");
        }
    }
}
