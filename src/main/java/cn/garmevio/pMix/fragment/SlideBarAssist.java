/*
 * Builds the side panel's three-column grid of menu entries from stored slide bar records and
 * routes taps on them. setupRecycler loads type 0 records, keeps the locked ones ordered by
 * position, pads the list with blank entries to a multiple of three and hands it to the adapter;
 * handleItemClick then maps a tapped entry's title to a code. The task hall and wallet codes open
 * pages of the mission hall library through openMissionHall, which first installs login, phone
 * binding and share callbacks on HallCallBack so the library can call into the host; the
 * interaction and chat codes do nothing. init must come before any tap, since the click path reads
 * the activity it stores.
 */
package cn.garmevio.pMix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.slidebar.SlideBarDao;
import cn.garmevio.pMix.slidebar.model.SlideBar;
import cn.garmevio.pMix.main.adapter.SlideBarAdapter;
import cn.garmevio.pMix.main.output.activity.MainActivity;
import cn.garmevio.pMix.statistics.StatisticsManager;

import cn.garmevio.pMix.account.site.activity.LoginActivitySite;
import cn.garmevio.pMix.receiver2.UserManager;
import cn.garmevio.pMix.m.share.ShareManager;

import com.elnenor.frame.util.LogUtils;
import com.elnenor.frame.util.VersionUtils;
import com.elnenor.hzbeautycommonlib.ShareValueHZCommon;
import com.elnenor.missionhall.Constant.HttpConstant;
import com.elnenor.missionhall.callback.common.HallCallBack;
import com.elnenor.missionhall.ui.activities.HallActivity;
import com.elnenor.missionhall.ui.activities.WalletActivity;
import com.elnenor.missionhall.utils.gz_Iutil.StoreTime;

import frame.prefs.AppPrefs;

import frame.view.MyRecyclerSpace;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧边栏 菜单列表功能小入口。
 */
public class SlideBarAssist {

  public static final String TAB_TASK = "任务大厅";
  public static final String TAB_WALLET = "钱包";
  public static final String TAB_INTERACTION = "互动消息";
  public static final String TAB_CHAT = "聊天";

  private static SlideBarAssist instance;
  /**
   * Held until release; openMissionHall uses it to launch the hall page, and the click handler
   * reads statistics resources from it.
   */
  private MainActivity activity;
  private List<SlideBar> slideBarItems;
  private RecyclerView recyclerView;
  private View container;
  private SlideBarAdapter adapter;

  private SlideBarAssist() {
  }

  public static SlideBarAssist getInstance() {
    if (instance == null) {
      synchronized (SlideBarAssist.class) {
        if (instance == null) {
          instance = new SlideBarAssist();
        }
      }
    }
    return instance;
  }

  private void handleItemClick() {
    adapter.setItemClickListener(slideBar -> {
      // Entries with an empty title are ignored.
      String title = slideBar.getTitle();
      if (TextUtils.isEmpty(title)) {
        return;
      }
      // Titles not among the four constants keep -1 and match no case in the second switch.
      int requestCodeRes = -1;
      switch (title) {
        case TAB_WALLET:
          requestCodeRes = 1;
          break;
        case TAB_INTERACTION:
          requestCodeRes = 2;
          break;
        case TAB_TASK:
          requestCodeRes = 0;
          break;
        case TAB_CHAT:
          requestCodeRes = 3;
          break;
      }
      switch (requestCodeRes) {
        case 0:
          // 查看任务大厅页面
          if (activity != null) {
            StatisticsManager.getInstance().recordEvent("P320_B02_M01_P02_L1_F03");
            StatisticsManager.getInstance().onIntEvent(activity.getResources().getInteger(
                R.integer.其他_任务大厅入口));
            openMissionHall(HallActivity.class);
          }
          break;
        case 1:
          // 查看钱包页面
          StatisticsManager.getInstance().recordEvent("P320_B02_M01_P02_L1_F05");
          StatisticsManager.getInstance().onIntEvent(activity.getResources().getInteger(
              R.integer.其他_我的钱包入口));
          openMissionHall(WalletActivity.class);
          break;
        case 2:
          break;
        case 3:
          break;
      }
    });
  }

  /**
   * Opens a page of the mission hall library for the logged-in user: the hall asks the host to
   * log in, bind a phone and share through HallCallBack, and its entry badge counts from this visit.
   */
  private void openMissionHall(Class<?> page) {
    // The debug flag from app prefs selects the library's HTTP model before the page opens.
    HttpConstant.setModel(AppPrefs.getInstance().isDebugMode());
    HallCallBack.getInstance().setOnLoginListener((target, act, poster) -> {
      // a login that ends signed in hands the user on to the hall page that asked for it
      UserManager.getInstance().setStatusCallback(() -> {
        // If the library has set no login result receiver, the finished login is not reported
        // back.
        if (HallCallBack.getInstance().mLoginResult != null) {
          HallCallBack.getInstance().mLoginResult.loginResult(String.valueOf(UserManager.getInstance().getUserId()));
        }
        return true;
      });
      LoginActivitySite.openLoginV2Activity(act, "login_v2", null, "login_v2_slide_bar");
    });
    HallCallBack.getInstance().setOnBindMolileListener((target, act) -> LoginActivitySite.openBindActivity(act));
    // A share icon starting with http is passed as a remote image; the moment network maps to the
    // share manager's own moment tag, and any other network passes its string value.
    HallCallBack.getInstance().setOnShareMissionHallListener((context, value) -> ShareManager.getInstance().shareImg(context,
        value.shareIcon, value.shareIcon != null && value.shareIcon.startsWith("http"), false, value.shareTitle, value.shareContent,
        value.shareLinkedUrl, value.socialNetwork == ShareValueHZCommon.SocialNetwork.WECHAT_MOMENT
            ? ShareManager.TAG_WE_CHAT_MOMENT : String.valueOf(value.socialNetwork), null));
    StoreTime.setClickTime(System.currentTimeMillis(), activity);
    Bundle data = new Bundle();
    UserManager user = UserManager.getInstance();
    // A logged-out user sends a null userId.
    data.putString("userId", user.isLoggedIn() ? String.valueOf(user.getUserId()) : null);
    data.putString("appName", "art_camera");
    data.putString("appVersion", VersionUtils.getVersionName(activity));
    // The Bundle travels as one nested extra named data, not as top-level extras.
    activity.startActivity(new Intent(activity, page).putExtra("data", data));
  }

  public void init(MainActivity activity, RecyclerView recyclerView, View container) {
    this.activity = activity;
    this.recyclerView = recyclerView;
    this.container = container;
    setup(activity);
  }

  public void release() {
    activity = null;
    recyclerView = null;
    container = null;
    adapter = null;
  }

  /**
   * 初始化RecyclerView，设置布局管理器、适配器和间隔线。
   */
  private void setupRecycler(Context context) {
    // Three columns, which is why the list is padded to a multiple of three below.
    recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
    adapter = new SlideBarAdapter(context);
    recyclerView.setAdapter(adapter);
    recyclerView.addItemDecoration(new MyRecyclerSpace(1, Color.parseColor("#3A3A3A"), 0));

    // 获取数据并填充列表
    slideBarItems = SlideBarDao.getInstance().getByType(0);
    slideBarItems = filterAndSort(slideBarItems);
    // Example: 7 items give remainder 3 - 1 = 2, so two blank SlideBar objects make 9 cells; 6
    // items need none.
    if (slideBarItems.size() % 3 != 0) {
      int remainder = 3 - slideBarItems.size() % 3;
      for (int i = 0; i < remainder; i++) {
        slideBarItems.add(new SlideBar());
      }
    }
    for (SlideBar slideBar : slideBarItems) {
      LogUtils.log("BeautyAssist", "initView: slideBar = " + slideBar);
    }
    // After padding, the container is hidden only when no locked entry was found.
    adapter.setItems(slideBarItems);

    // 控制列表显隐
    container.setVisibility(
        slideBarItems == null || slideBarItems.size() == 0 ? View.GONE : View.VISIBLE);
  }

  /**
   * 设置侧边列表栏的 UI 部分和点击事件。
   */
  private void setup(Context context) {
    // Order matters: handleItemClick sets its listener on the adapter that setupRecycler creates.
    setupRecycler(context);
    handleItemClick();
  }

  private List<SlideBar> filterAndSort(List<SlideBar> items) {
    List<SlideBar> sortItems = new ArrayList<>();
    for (int i = 0; i < items.size(); i++) {
      SlideBar sm = items.get(i);
      // Only entries flagged locked are kept; all others are dropped from the menu.
      if (sm.isLocked()) {
        sortItems.add(sm);
      }
    }
    // Selection sort by getPos: each pass finds the lowest position from i onward, removes it and
    // reinserts it at i, and ties keep the earlier entry because only a strictly smaller position
    // replaces the candidate. Example: positions 3,1,2 become 1,3,2, then 1,2,3.
    for (int i = 0; i < sortItems.size(); i++) {
      SlideBar sm1 = sortItems.get(i);
      for (int j = i; j < sortItems.size(); j++) {
        SlideBar sm2 = sortItems.get(j);
        if (sm2.getPos() < sm1.getPos()) {
          sm1 = sm2;
        }
      }
      sortItems.remove(sm1);
      sortItems.add(i, sm1);
    }
    return sortItems;
  }

}
