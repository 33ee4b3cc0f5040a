/*
 * Builds and drives the wallet home list. bindView stores the screen's RecyclerView, host
 * Activity, user and app identifiers, the two server results and the wallet fragment. initRecycler
 * then registers one binder per item class, sets a two-column grid, and setData fills the item
 * list in display order. This same object is each binder's click listener, so taps come back to
 * onItemClick, onPicClick, onRemainClick or walletRechargeBudsClick. Those post a statistics event
 * and then open an activity, a fragment, a browser, an intent action or an EventBus deep-link
 * event. One shared instance is used, so each bindView replaces the previous screen's state.
 */
package com.elnenor.datingwalletlib.wallet.data.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.VisibleForTesting;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.advertise.AdvertiseActivity;
import com.elnenor.datingwalletlib.buds.activity.FlowerBudsEarningsActivity;
import com.elnenor.datingwalletlib.buds.activity.FlowerBudsRechargingActivity;
import com.elnenor.datingwalletlib.coupon.fragment.CouponBasicFragment;
import com.elnenor.datingwalletlib.frame.WalletType;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.missionhall.utils.HttpUtils;
import com.elnenor.datingwalletlib.frame.utils.MoneyUtils;
import com.elnenor.datingwalletlib.frame.utils.statistics.WalletSensorsStatistics;
import com.elnenor.datingwalletlib.integration.WalletIntegrationActivity;
import com.elnenor.datingwalletlib.wallet.contants.IWalletStatistics;
import com.elnenor.datingwalletlib.wallet.customViews.GridItemDividerDecoration;
import com.elnenor.datingwalletlib.wallet.data.AgreementEvent;
import com.elnenor.datingwalletlib.wallet.fragments.RemainingFragment;
import com.elnenor.datingwalletlib.wallet.fragments.WalletHomepageFragment;
import com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean.RecommendResultBean;
import com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean.WalletHomeResultBean;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

public class WalletHomeAssist implements OnWalletEnterItemClickListener,OnWalletPictureItemClickListener,OnWalletRechargeBudsClickListener,OnWalletRemainItemClickListener
{
    /**
     * Titles for the enter tiles. onItemClick switches on these same strings, so a tile's title
     * decides where a tap on it leads.
     */
    public static final String FLOWER_BUD = "花蕾";
    public static final String INCOMMING = "收益";
    public static final String INTEGRAL = "积分";
    public static final String COUPON = "优惠券";
    /**
     * The rows in display order. Each bindView rebuilds this list, and the span lookup reads it by
     * adapter position.
     */
    @VisibleForTesting
    List<Object> items;
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static WalletHomeAssist instance;
    private GridLayoutManager.SpanSizeLookup spanSizeLookup;
    private Activity activity;
    private RecyclerView recyclerView;
    @VisibleForTesting
    MultiTypeAdapter multiTypeAdapter;
    private static final int SPAN_COUNT = 2;
    /**
     * These hold the sections parsed by setData. Each is assigned only when its section is
     * present, so a later result that lacks a section leaves the earlier value in place.
     */
    WalletHomeResultBean.DataBean.WBalanceVOBean wBalanceVOBean;
    WalletHomeResultBean.DataBean.WVirtualMoneyNumVOBean virtualMoneyNumVOBean;
    WalletHomeResultBean.DataBean.WEarningsVOBean earningsVOBean;
    WalletHomeResultBean.DataBean.WIntegralVOBean integralVOBean;
    WalletHomeResultBean.DataBean.WcouponNumVOBean couponNumVOBean;
    /**
     * Static and set outside this class. onPicClick reads it to choose how topic and coupon-center
     * pictures open; when it matches none of the four values checked there, those picture types do
     * nothing.
     */
    public static WalletType walletType;
    private String userId;
    private String appName;
    private String appVersion;
    private WalletHomeResultBean walletHomeResultBean;
    private List<RecommendResultBean.DataBean> recommendResult;
    /**
     * Holds only the open enter tiles, in the same order as in items, and its size is passed to
     * the divider decoration. initRecycler clears it, so repeated binds start from an empty list.
     */
    private List<WalletEnter> mList = new ArrayList<>();
    private WalletHomepageFragment walletHomepageFragment;
    /**
     * These are the WalletPicture.getType values that onPicClick switches on.
     */
    public static final String FIR_TYPE = "1";
    public static final String SEC_TYPE = "2";
    public static final String THR_TYPE = "3";
    public static final String FOUR_TYPE = "4";
    public static final String FIVE_TYPE = "5";


    private WalletHomeAssist()
    {
    }

    /**
     * The unlocked check skips the lock once the instance exists. The second check inside the lock
     * keeps two racing first callers from each creating an instance.
     */
    public static WalletHomeAssist getInstance()
    {
        if (instance == null)
        {
            synchronized (WalletHomeAssist.class)
            {
                if (instance == null)
                {
                    instance = new WalletHomeAssist();
                }
            }
        }
        return instance;
    }

    /**
     * This must run before any click handler, because the handlers use the activity, the fragment
     * and the identifiers it stores. Every call builds a new adapter, layout manager and item
     * list.
     */
    public void bindView(RecyclerView recyclerView, Activity activity, String userId, String appName, String appVersion, WalletHomeResultBean walletHomeResultBean, List<RecommendResultBean.DataBean> recommendResult, WalletHomepageFragment walletHomepageFragment)
    {
        this.recyclerView = recyclerView;
        this.activity = activity;
        this.userId = userId;
        this.appName = appName;
        this.appVersion = appVersion;
        this.walletHomeResultBean = walletHomeResultBean;
        this.recommendResult = recommendResult;
        this.walletHomepageFragment = walletHomepageFragment;
        initRecycler(activity);
    }

    /**
     * Drops the RecyclerView and Activity references. Afterwards startActivity returns without
     * starting anything, while all other fields keep their values.
     */
    public void clearAll()
    {
        if (recyclerView != null)
        {
            recyclerView = null;
        }

        if (activity != null)
        {
            activity = null;
        }
    }

    /**
     * Registers one binder per item class, with this object as the listener where a binder takes
     * one. The class of each object in items therefore picks its row layout and its click path.
     */
    private void initRecycler(Context context)
    {
        multiTypeAdapter = new MultiTypeAdapter();
        items = new ArrayList<>();
        mList.clear();
        multiTypeAdapter.register(WalletRemain.class, new WalletRemainBindView(this));
        multiTypeAdapter.register(WalletEnter.class, new WalletEnterBindView(this));
        multiTypeAdapter.register(RechargeBuds.class, new RechargeBudsBindView(this));
        multiTypeAdapter.register(WalletPictureTitle.class, new WalletPictureTitleBindView());
        multiTypeAdapter.register(WalletPicture.class, new WalletPictureBindView(this));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, SPAN_COUNT);
        // Enter tiles take one of the two columns and sit two to a row; balance, recharge, title
        // and picture rows take both. With three open tiles the rows are: balance; tile, tile;
        // tile alone. The recharge row then wraps to the next row because it needs both columns.
        spanSizeLookup = new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int i)
            {
                Object item = items.get(i);
                if (item instanceof RechargeBuds || item instanceof WalletPictureTitle || item instanceof WalletPicture || item instanceof WalletRemain)
                {
                    return 2;
                }
                return 1;
            }
        };
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(gridLayoutManager);
        setData(walletHomeResultBean, context);
    }

    /**
     * The order is fixed: balance, then the FLOWER_BUD, INCOMMING, INTEGRAL and COUPON tiles (each
     * only when present and open), then the recharge row. The recharge row is added even when the
     * result is null. The title and pictures come last, and only when recommendations exist.
     */
    private void setData(WalletHomeResultBean walletHomeResultBean, Context context)
    {
        if (walletHomeResultBean != null && walletHomeResultBean.getData() != null)
        {
            WalletHomeResultBean.DataBean data = walletHomeResultBean.getData();
            if (data == null)
            {
                return;
            }
            //余额
            if (data.getWBalanceVO() != null)
            {
                wBalanceVOBean = data.getWBalanceVO();
                // The balance row is added whenever its section exists, with no open check, and
                // its amount is formatted by MoneyUtils.dealMoney.
                WalletRemain walletRemain = new WalletRemain(MoneyUtils.dealMoney(walletHomeResultBean.getData().getWBalanceVO().getAmount()));
                items.add(walletRemain);
            }
            //  花蕾
            if (data.getWVirtualMoneyNumVO() != null)
            {
                virtualMoneyNumVOBean = data.getWVirtualMoneyNumVO();
                // A closed section adds nothing to either items or mList, so the following tiles
                // move up to fill its grid cell.
                if(virtualMoneyNumVOBean != null && virtualMoneyNumVOBean.isOpen())
                {
                    WalletEnter walletEnter = new WalletEnter(FLOWER_BUD, MoneyUtils.dealInteger(virtualMoneyNumVOBean.getAmount()),virtualMoneyNumVOBean.isOpen());
                    items.add(walletEnter);
                    mList.add(walletEnter);
                }
            }
            //  收益
            if (data.getWEarningsVO() != null)
            {
                earningsVOBean = data.getWEarningsVO();
                if(earningsVOBean != null && earningsVOBean.isOpen())
                {
                    // Earnings are formatted with dealMoney, like the balance; buds, points and
                    // coupons go through dealInteger.
                    WalletEnter walletEnter = new WalletEnter(INCOMMING,MoneyUtils.dealMoney(earningsVOBean.getAmount()),earningsVOBean.isOpen());
                    items.add(walletEnter);
                    mList.add(walletEnter);
                }
            }
            //  积分
            if (data.getWIntegralVO() != null)
            {
                integralVOBean = data.getWIntegralVO();
                if(integralVOBean != null && integralVOBean.isOpen())
                {
                    WalletEnter walletEnter = new WalletEnter(INTEGRAL,MoneyUtils.dealInteger(integralVOBean.getAmount()),integralVOBean.isOpen());
                    items.add(walletEnter);
                    mList.add(walletEnter);
                }
            }
            //  优惠券
            if (data.getWcouponNumVO() != null)
            {
                couponNumVOBean = data.getWcouponNumVO();
                if(couponNumVOBean != null && couponNumVOBean.isOpen())
                {
                    WalletEnter walletEnter = new WalletEnter(COUPON,MoneyUtils.dealInteger(couponNumVOBean.getAmount()),couponNumVOBean.isOpen());
                    items.add(walletEnter);
                    mList.add(walletEnter);
                }
            }
        }
        //  充值花蕾
        RechargeBuds rechargeBuds = new RechargeBuds();
        items.add(rechargeBuds);
        // Title
        if(recommendResult != null && recommendResult.size()>0)
        {
            // The header text is fixed here and is not taken from the result.
            WalletPictureTitle walletPictureTitle = new WalletPictureTitle("约会服务");
            items.add(walletPictureTitle);
        }
        if(recommendResult != null && recommendResult.size()>0)
        {
            // Every picture gets count 0 except the last, which gets 1. With three recommendations
            // the counts are 0, 0, 1, and the picture binder gives the last one a taller spacer.
            for (int i = 0; i < recommendResult.size(); i++)
            {
                if (i < recommendResult.size() - 1)
                {
                    WalletPicture walletPicture = new WalletPicture(recommendResult.get(i).getImgUrl(), recommendResult.get(i).getType(), recommendResult.get(i).getUrl(), 0, recommendResult.get(i).getTopicId());
                    items.add(walletPicture);
                } else
                {
                    WalletPicture walletPicture = new WalletPicture(recommendResult.get(i).getImgUrl(), recommendResult.get(i).getType(), recommendResult.get(i).getUrl(), 1, recommendResult.get(i).getTopicId());
                    items.add(walletPicture);
                }
            }
        }
        // The decoration receives the enter-tile count and the full item list. The adapter is
        // attached before its items are set, then refreshed.
        recyclerView.addItemDecoration(new GridItemDividerDecoration(context, 1, 0xffebebeb, mList.size(),items));
        recyclerView.setAdapter(multiTypeAdapter);
        multiTypeAdapter.setItems(items);
        multiTypeAdapter.notifyDataSetChanged();
    }


    /**
     * Starts target with no extras. Any exception while building or starting the intent is printed
     * and swallowed.
     */
    public void goToActivity(Class target)
    {
        try
        {
            startActivity(new Intent(activity, target));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The bundle travels nested under the single extra key data, not as top-level extras. A null
     * or empty bundle is left out.
     */
    public void goToActivity(Class target,Bundle bundle)
    {
        try
        {
            Intent intent = new Intent(activity, target);
            if(bundle != null && bundle.size()>0)
            {
                intent.putExtra("data", bundle);
            }
            startActivity(intent);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The start path used by goToActivity and startAdvertise. A null intent or a cleared activity
     * makes it do nothing, and every start plays the right-to-left slide.
     */
    public void startActivity(Intent intent)
    {
        if (intent == null || activity == null)
            return;
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Always carries userId, appName and appVersion. Type 1, used for the earnings page, also adds
     * wallet_to_budsearning with value 1; type 0 adds nothing more. Because three keys are always
     * put, the size check in goToActivity always passes for these bundles.
     */
    public Bundle getBundle(int type)
    {
        Bundle bundle = new Bundle();
        bundle.putString("userId",userId);
        bundle.putString("appName",appName);
        bundle.putString("appVersion",appVersion);
        if(type == 1)
        {
            bundle.putInt("wallet_to_budsearning",type);
        }
        return bundle;
    }

    @Override
    public void onItemClick(WalletEnter walletEnter)
    {
        // A title that matches none of the four constants falls through the switch, and the tap
        // does nothing.
        String title = walletEnter.getTitle();
        if(TextUtils.isEmpty(title)) return;
        switch (title)
        {
            //优惠券
            case COUPON:
                WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.walletToCouponPage);
                // The coupon page opens inside the wallet fragment, swapped into
                // fl_fragment_container; the other three tiles start activities instead.
                CouponBasicFragment couponBasicFragment = new CouponBasicFragment();
                walletHomepageFragment.goToFragment(R.id.fl_fragment_container, couponBasicFragment, HallBaseFragment.LEFT_RIGHT, CouponBasicFragment.class.getSimpleName());
                break;
            case FLOWER_BUD:
                //花蕾
                WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.walletToBuyBudsPage);
                goToActivity(FlowerBudsRechargingActivity.class,getBundle(0));
                break;
            case INCOMMING:
                //收益
                WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.walletToBudsEarningPage);
                goToActivity(FlowerBudsEarningsActivity.class,getBundle(1));
                break;
            case INTEGRAL:
                //积分
                WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.walletToIntegrationPage);
                goToActivity(WalletIntegrationActivity.class,getBundle(0));
                break;
        }
    }

    @Override
    public void onPicClick(WalletPicture walletPicture)
    {
        // The same statistics event is posted before the type is examined, even for types that end
        // up doing nothing.
        WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.walletToMeetPage);
        String type = walletPicture.getType();
        switch (type)
        {
            // Type 1 has no statements and falls through to type 2, so both open the link through
            // startIntent.
            case FIR_TYPE:
                //广告H5地址
            case SEC_TYPE:
                startIntent(walletPicture.getLink());
                break;
            //专题页
            case THR_TYPE:
                int topicId = walletPicture.getTopicId();
                Bundle bundle = new Bundle();
                // The int topic id is stored with putLong, so the receiving screen must read it as
                // a long.
                bundle.putLong("topicId",topicId);
                StringBuilder stringBuilder = new StringBuilder();
                // For two wallet types, a deep-link string is built and posted as an
                // AgreementEvent. For two others, an intent action is started with the topic
                // bundle and the builder stays empty, so the post below is skipped.
                if (walletType == WalletType.TWENTY_ONE)
                {
                    stringBuilder.append("beautymallfortwentyone://jumpTospecialtopic?topicId=").append(topicId);
                } else if(walletType == WalletType.CAMHOMME)
                {
                    stringBuilder.append("beautymallforcamhomme://jumpTospecialtopic?topicId=").append(topicId);
                }else if (walletType == WalletType.BEAUTY)
                {
                    startIntentAction("beautymallForBeautyCameraProjectDetailsPage",bundle);
                } else if(walletType == WalletType.JANE)
                {
                    startIntentAction("beautymallForJaneProjectDetailsPage",bundle);
                }
                if (stringBuilder.length() > 0)
                {
                    EventBus.getDefault().post(new AgreementEvent(stringBuilder.toString()));
                }
                break;
            //优惠券
            case FOUR_TYPE:
                // Same split as for topics: fixed coupon-center links are posted for two wallet
                // types, and intent actions with no extras are started for two others.
                if (walletType == WalletType.TWENTY_ONE)
                {
                    EventBus.getDefault().post(new AgreementEvent("beautymallfortwentyone://jumpToCouponCenterPage?CouponCenterPageIdentify=1"));
                } else if(walletType == WalletType.CAMHOMME)
                {
                    EventBus.getDefault().post(new AgreementEvent("beautymallforcamhomme://jumpToCouponCenterPage?CouponCenterPageIdentify=1"));
                }else if (walletType == WalletType.BEAUTY)
                {
                    startIntent("beautymallForBeautyCameraCouponCenterPage");
                } else if(walletType == WalletType.JANE)
                {
                    startIntent("BeautyMallForJaneCouponCenterPage");
                }
                break;
            //广告跳转外链
            case FIVE_TYPE:
                // Opens AdvertiseActivity in the app rather than an outside browser.
                startAdvertise(walletPicture.getLink());
                break;
            default:
                break;
        }
    }

    /**
     * A link that HttpUtils.isHttpLink accepts opens with ACTION_VIEW and no slide. Any other
     * string is used as an intent action in the default category, with the slide. Failures such as
     * no matching activity are printed and swallowed.
     */
    private void startIntent(String link)
    {
        if(TextUtils.isEmpty(link)) return;
        if(HttpUtils.isHttpLink(link))
        {
            try
            {
                Uri uri = Uri.parse(link);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }else
        {
            try
            {
                Intent intent = new Intent();
                intent.setAction(link);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * Works like the non-link branch of startIntent, but nests the bundle under the data extra
     * when it has entries.
     */
    private void startIntentAction(String link, Bundle bundle)
    {
        if(TextUtils.isEmpty(link)) return;
        try
        {
            Intent intent = new Intent();
            if(bundle != null && bundle.size()>0)
                intent.putExtra("data", bundle);
            intent.setAction(link);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void startAdvertise(String url)
    {
        if (TextUtils.isEmpty(url)) return;
        try
        {
            // Unlike goToActivity, the URL goes in as the top-level extra AdvertiseUrl, not nested
            // under data.
            Intent intent = new Intent(activity, AdvertiseActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("AdvertiseUrl", url);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The balance page opens as a fragment in the same container, with the same LEFT_RIGHT as the
     * coupon page.
     */
    @Override
    public void onRemainClick()
    {
        WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.walletToRemainPage);
        RemainingFragment remainingFragment = new RemainingFragment();
        // The previous-fragment tag is a literal string. The tag passed to goToFragment below is
        // also a literal, while the coupon branch uses the class's simple name.
        remainingFragment.setPreFragmentTag("WalletHomepageFragment");
        walletHomepageFragment.goToFragment(R.id.fl_fragment_container,remainingFragment,HallBaseFragment.LEFT_RIGHT,"RemainingFragment");
    }

    @Override
    public void walletRechargeBudsClick()
    {
        // Posts the same statistics event and opens the same destination as tapping the FLOWER_BUD
        // tile.
        WalletSensorsStatistics.postSensorsAppClickStatistics(IWalletStatistics.walletToBuyBudsPage);
        goToActivity(FlowerBudsRechargingActivity.class,getBundle(0));
    }
}
