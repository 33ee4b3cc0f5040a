/*
 * Shows one material theme as a pull-zoom list whose title bar fades in as the user scrolls, and
 * whose items open materials when their images are tapped. The theme id comes from the launching
 * intent before the layout is set. initView wires the list, adapter, click handling and scroll
 * listener, and initData or retry fetches the theme 400 ms later. The fetched theme's first entry
 * supplies both the title text and the sub-items that refill mData, which the adapter and the
 * click listener share by position.
 */
package cn.garmevio.materialcenter.ui.aty;

import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import retrofit2.Call;

import butterknife.BindView;
import butterknife.OnClick;

import cn.garmevio.materialcenter.R;
import cn.garmevio.materialcenter.R2;
import cn.garmevio.materialcenter.api.listener.ReqListenerAdapter;
import cn.garmevio.materialcenter.api.req.McReq;
import cn.garmevio.materialcenter.entity.MaterialInfo;
import cn.garmevio.materialcenter.entity.MaterialInfos;
import cn.garmevio.materialcenter.entity.adapter.MaterialInfoAdapter;
import cn.garmevio.materialcenter.router.RouterHelper;
import cn.garmevio.materialcenter.ui.adapter.ThemeAdapter;
import cn.garmevio.materialcenter.util.McUtils;
import cn.garmevio.materialcenter.widget.pullzoomrecyclerview.PullZoomRecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.util.ArrayList;
import java.util.List;

public class MaterialThemeActivity extends McBaseTransitionActivity {
  
  private static final String TAG = "MaterialThemeActivity";
  
  @BindView(R2.id.mat_theme_aty_ib_back)
  ImageButton mBackImageBtn;
  @BindView(R2.id.mat_theme_aty_tv_title)
  TextView mTitleTextView;
  
  @OnClick(R2.id.mat_theme_aty_ib_back)
  public void onClick() {
    finish();
  }
  
  @BindView(R2.id.mat_theme_aty_rv)
  PullZoomRecyclerView mRecyclerView;
  @BindView(R2.id.mat_theme_aty_tv_title_background)
  View mTitleBackgroundView;
  @BindView(R2.id.mat_theme_aty_v_divider)
  View mDividerView;
  
  /**
   * Both delayed fetches, from retry and initData, are posted through this handler.
   */
  private Handler mHandler = new Handler();
  
  private String mThemeId;
  private boolean mPerson;
  
  /**
   * Its positions are the ones the click listener indexes, and getThemeInfo refills this same list
   * on success.
   */
  private List<MaterialInfo> mData;
  private ThemeAdapter mAdapter;
  
  @Override
  protected void onPreSetContentView() {
    // Runs before setContentView; the id from the "tid" extra is also stored in the inherited
    // mDestId.
    mDestId = mThemeId = getIntent().getStringExtra("tid");
    
    // The flag arrives as a string: Boolean.parseBoolean gives true only for "true" in any letter
    // case, and a missing or empty extra leaves mPerson false.
    String is_person = getIntent().getStringExtra("is_person");
    if (!TextUtils.isEmpty(is_person)) {
      mPerson = Boolean.parseBoolean(is_person);
    }
  }
  
  @Override
  protected int provideLayoutResId() {
    return R.layout.activity_material_theme;
  }
  
  @Override
  protected Rect provideDestImageRect() {
    // The destination rectangle is a square, screen width by screen width, at the top-left corner.
    int width = McUtils.getScreenWidth(this);
    int height = width;
    return new Rect(0, 0, width, height);
  }
  
  @Override
  protected void retry() {
    // Waits the same 400 ms that initData uses before refetching.
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        getThemeInfo();
      }
    }, 400L);
  }
  
  /**
   * Running sum of every vertical scroll delta seen by the listener; nothing shown here resets it.
   */
  private int mTotalScrolledY = 0;
  
  @Override
  protected void initView() {
    mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        mTotalScrolledY += dy;
        int bottom = mAdapter.getDescRootLinearLayout().getBottom();
        int screenWidth = McUtils.getScreenWidth(MaterialThemeActivity.this);
        int titleHeight = mTitleBackgroundView.getHeight();
        
        // Fade band: the background starts at scroll bottom+offset and is opaque at
        // bottom+2*offset. With screen width 1080, title height 120 and description bottom 360,
        // offset is 300, so alpha is 0 at 660 scrolled, 0.5 at 810, and min caps it at 1 from 960
        // on.
        int offset = (screenWidth - titleHeight - bottom)/2;
        float alpha = (float) (Math.min(offset, mTotalScrolledY - bottom - offset))/offset;
        
        if (alpha >= 0) {
          mTitleBackgroundView.setVisibility(View.VISIBLE);
          mTitleBackgroundView.setAlpha(alpha);
  
          // The title text shows only in the last tenth of the fade, and its alpha rescales that
          // tenth to 0..1: background alpha 0.95 gives text alpha 0.5, and 1 gives 1.
          if (alpha > 0.9) {
            float alpha1 = Math.abs(1 - alpha);
            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setAlpha(Math.abs((1 - (1 - alpha)*10f)));
          }else {
            mTitleTextView.setVisibility(View.INVISIBLE);
          }
        }else {
          mTitleBackgroundView.setVisibility(View.INVISIBLE);
          mTitleTextView.setVisibility(View.INVISIBLE);
        }
  
        // The divider follows the background's visibility, or its last alpha when that is above
        // 0.96.
        if (mTitleBackgroundView.getAlpha() > 0.96 || mTitleBackgroundView.getVisibility() == View.VISIBLE) {
          mDividerView.setVisibility(View.VISIBLE);
        }else {
          mDividerView.setVisibility(View.GONE);
        }
      }
    });
    
    mRecyclerView.getRecyclerView().setHasFixedSize(true);
    
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    mRecyclerView.setLayoutManager(layoutManager);
    
    mRecyclerView.getRecyclerView().addItemDecoration(new ThemeItemDecoration());
    
    mData = new ArrayList<>();
    // Besides the shared list, the adapter gets the inherited source bitmap and the theme id; when
    // it reports its resource ready, the base class's fadeInvisibleFakeWidget runs.
    mAdapter = new ThemeAdapter(mRecyclerView, mData, Glide.with(this), mSrcBitmap, mThemeId);
    mAdapter.setCallback(new ThemeAdapter.Callback() {
      @Override
      public void onPostResourceReady() {
        fadeInvisibleFakeWidget();
      }
    });
    mRecyclerView.setAdapter(mAdapter);
    // Position i indexes mData, and an out-of-range position leaves no parent, so the click is
    // ignored. Each image id picks a fixed index: iv1 takes element 0 and iv2 takes element 1,
    // from subs for the small posters and from extSubs for the more-fun items. The poster clicks
    // also pass the tapped view to the routing call.
    mRecyclerView.getRecyclerView().addOnItemTouchListener(new OnItemChildClickListener() {
      @Override
      public void SimpleOnItemChildClick(
          final BaseQuickAdapter baseQuickAdapter, final View view, final int i) {
        MaterialInfo parent;
        try {
          parent = mData.get(i);
        }catch (IndexOutOfBoundsException e) {
          parent = null;
        }
        if (parent != null) {
          List<MaterialInfo> subs = parent.getSubs();
          List<MaterialInfo> extSubs = parent.getExtSubs();
          MaterialInfo item;
          if (view.getId() == R.id.theme_small_poster_item_iv1) {
            
            if (subs == null || subs.isEmpty()) {
              return;
            }
            
            try {
              item = subs.get(0);
            }catch (IndexOutOfBoundsException e) {
              item = null;
            }
            RouterHelper.uJumpIJumpWeJumpWithOpt(MaterialThemeActivity.this, item, view);
          }else if (view.getId() == R.id.theme_small_poster_item_iv2) {
            
            if (subs == null || subs.isEmpty()) {
              return;
            }
      
            try {
              item = subs.get(1);
            }catch (IndexOutOfBoundsException e) {
              item = null;
            }
            RouterHelper.uJumpIJumpWeJumpWithOpt(MaterialThemeActivity.this, item, view);
          }else if (view.getId() == R.id.theme_more_fun_item_iv1) {
            
            if (extSubs == null || extSubs.isEmpty()) {
              return;
            }
            
            try {
              item = extSubs.get(0);
            }catch (IndexOutOfBoundsException e) {
              item = null;
            }
            RouterHelper.uJumpIJumpWeJump(MaterialThemeActivity.this, item);
          }else if (view.getId() == R.id.theme_more_fun_item_iv2) {
            
            if (extSubs == null || extSubs.isEmpty()) {
              return;
            }
      
            try {
              item = extSubs.get(1);
            }catch (IndexOutOfBoundsException e) {
              item = null;
            }
            RouterHelper.uJumpIJumpWeJump(MaterialThemeActivity.this, item);
          }
        }
        
      }
    });
  }
  
  @Override
  protected void initData() {
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        getThemeInfo();
      }
    }, 400L);
  }
  
  private void getThemeInfo() {
    // mData changes only on success with a non-empty first entry, and every early return keeps the
    // items and title already shown.
    McReq.getTheme(mThemeId, new ReqListenerAdapter<MaterialInfos>() {
      @Override
      public void networkInvalid() {
        showExceptionTextView(true);
      }
      
      @Override
      public void onComplete(int status, MaterialInfos infos, int rspCode, String rspMsg, Call resp, Throwable extraObj) {
        hideLoading();
        // RESULT_FAILURE shows the exception text like networkInvalid does, and any other
        // status but success shows it with false.
        if (status == RESULT_SUCCESS) {
          showContentView();
          List<MaterialInfo> list = infos.getList();
          if (list == null || list.isEmpty()) {
            return;
          }
  
          MaterialInfoAdapter.convert(list);
          MaterialInfo materialInfo = list.get(0);
          if (materialInfo.getSubs() == null || materialInfo.getSubs().isEmpty()) {
            return;
          }
          // The title is the first sub's title, and all subs of the first entry then become the
          // rows; later entries of list are not shown.
          MaterialInfo item = materialInfo.getSubs().get(0);
          mTitleTextView.setText(item.getTitle());
          
          // Refilled in place, since mData is the list object the adapter was constructed with.
          mData.clear();
          mData.addAll(list.get(0).getSubs());
          mAdapter.notifyDataSetChanged();
        }else if (status == RESULT_FAILURE) {
          showExceptionTextView(true);
        }else {
          showExceptionTextView(false);
        }
      }
    });
  }
  
  /**
   * item 间距
   */
  private class ThemeItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      // Every item, the last one included, gets the mc_theme_space dimension as bottom spacing,
      // truncated to whole pixels.
      outRect.bottom = (int) getResources().getDimension(R.dimen.mc_theme_space);
    }
  }
}
