/*
 * Builds a themed toolbar by inflating the wallet_toolbar layout into this FrameLayout and keeping
 * its background, back icon and title views. Every constructor chains to the three-argument one,
 * so inflation and styling run once per instance. initData picks colours, title size and back icon
 * from WalletConfig.walletType at construction time only, so changing the type later does not
 * restyle existing toolbars. The public setters then adjust the title, back click handler and back
 * visibility.
 */
package com.elnenor.datingwalletlib.frame.customview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.WalletType;

public class WalletToolbar extends FrameLayout{


  private View mViewToolbar;
  private ImageView mIvBack;
  private TextView mTvTitle;
  private RelativeLayout mRlBg;

  public WalletToolbar(@NonNull Context context) {
    this(context, null);
  }

  public WalletToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public WalletToolbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    initView(context);
  }

  private void initView(Context context) {
    // Inflating with a null root drops the layout attributes of the inflated root, so it is added
    // with the FrameLayout's default layout parameters.
    mViewToolbar= LayoutInflater.from(context).inflate(R.layout.wallet_toolbar, null, false);
    addView(mViewToolbar);
    mRlBg= (RelativeLayout) mViewToolbar.findViewById(R.id.hall_toolbar_layout);
    mIvBack= (ImageView) mViewToolbar.findViewById(R.id.hall_toolbar_back);
    mTvTitle= (TextView) mViewToolbar.findViewById(R.id.hall_toolbar_title);

    initData();
  }

  /**
   * JANE uses a drawable background with 16sp white text; BEAUTY and every other type share a
   * white background with 18sp dark text and differ only in the back selector. The back icon is
   * set as a background, not as the image source.
   */
  private void initData() {
    if (WalletConfig.walletType == WalletType.JANE){
      mRlBg.setBackgroundResource(R.drawable.wallet_bg);
      mTvTitle.setTextColor(getResources().getColor(R.color.bg_color_ffffff));
      mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
      mIvBack.setBackgroundResource(R.drawable.wallet_toolbar_back_selector_jane);
    }else if (WalletConfig.walletType == WalletType.BEAUTY){
      mRlBg.setBackgroundResource(R.color.bg_color_ffffff);
      mTvTitle.setTextColor(getResources().getColor(R.color.bg_color_333333));
      mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
      mIvBack.setBackgroundResource(R.drawable.wallet_toolbar_back_selector_beauty);
    }else{
      mRlBg.setBackgroundResource(R.color.bg_color_ffffff);
      mTvTitle.setTextColor(getResources().getColor(R.color.bg_color_333333));
      mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
      mIvBack.setBackgroundResource(R.drawable.wallet_toolbar_back_selector);
    }

  }

  /**
   * 设置title
   * @param title
   */
  public void setTitle(String title){
    // A null or empty title is ignored, so the previous title stays; this method cannot clear the
    // title.
    if (!TextUtils.isEmpty(title)){
      mTvTitle.setText(title);
    }
  }
  /**
   * 设置返回button监听事件
   */
  public void setBackImageClick(View.OnClickListener onClickListener) {
    // A null listener is ignored, leaving any earlier listener attached.
    if (onClickListener != null) {
      mIvBack.setOnClickListener(onClickListener);
    }
  }

  /**
   * 设置返回button是否可见
   * @param isVisiable
   */
  public void setmIvBackVisiable(boolean isVisiable){
      if (isVisiable){
        mIvBack.setVisibility(View.VISIBLE);
      }else{
        // GONE, unlike INVISIBLE, also removes the button's space from the layout.
        mIvBack.setVisibility(View.GONE);
      }
  }


}
