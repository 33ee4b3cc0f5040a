/*
 * Builds one Android dialog whose layout, button labels and cancel behaviour are chosen by an
 * integer mode, with every view constructed in code. A caller gets it from createDialog, which
 * stores the mode and calls setupContent. setupContent picks one of five private builders; each
 * builds a fresh view tree and writes the shared fields messageView, confirmButton, cancelButton
 * and the patch layouts, then adjusts labels and registers the dialog as click listener. Later
 * text setters and show*Tip helpers rewrite those same fields, so they work only after setMode has
 * built a layout that contains them.
 */
package cn.garmevio.pMix.account.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import cn.garmevio.pMix.R;

import frame.util.ScreenScaleUtils;

public class TipDialog extends Dialog implements View.OnClickListener
{
	/**
	 * Kept for the getString calls in setupContent and the show*Tip helpers.
	 */
	protected Context context;

	/**
	 * Mode values select a case in setupContent. Only the values 1 to 16 have a case there.
	 */
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;      //失败提示，唯一按钮
	public static final int MODE_THREE = 3;
	public static final int MODE_FOUR = 4;     //修复提示，返回 / 开始
	/**
	 * MODE_FIVE to MODE_EIGHT reuse the values 1 to 4, so passing one of them builds the same
	 * layout as MODE_ONE to MODE_FOUR. For example, MODE_SEVEN (3) lands in the MODE_THREE case.
	 */
	public static final int MODE_FIVE = 1;
	public static final int MODE_SIX = 2;
	public static final int MODE_SEVEN = 3;
	public static final int MODE_EIGHT = 4;
	public static final int MODE_NINE = 5;     //携带图片的提示，取消按钮不关闭弹窗
	public static final int MODE_TEN = 6;       //修复完成 / 继续
	public static final int MODE_ELEVEN = 7;    //修复结束提示，唯一按钮
	public static final int MODE_TWELVE = 8;    //  退出登录  两个按钮
	public static final int MODE_THIRTEEN = 9;  //失败提示，唯一按钮，不可取消
	/**
	 * MODE_FOURTEEN to MODE_SIXTEEN (10 to 12) share the plain two-button delete layout with
	 * MODE_ONE and MODE_THREE and differ only in cancelability.
	 */
	public static final int MODE_FOURTEEN = 10;
	public static final int MODE_FIFTEEN = 11;
	public static final int MODE_SIXTEEN = 12;
	public static final int MODE_SEVENTEEN = 13;   //  上传失败
	public static final int MODE_EIGHTEEN = 14;   //  上传成功
	public static final int MODE_NINETEEN = 15;   //  确认删除视频提示
	public static final int MODE_TWENTY = 16;   //  该手机号已注册提示

	/**
	 * Hidden containers inside the delete layout; setupContent makes one of them visible for
	 * MODE_NINE or MODE_FOUR. createUploadSuccessView also reassigns patchPicLayout, to its own
	 * visible content area.
	 */
	protected LinearLayout patchPicLayout;
	protected LinearLayout patchPreLayout;

	/**
	 * Public so a caller can put an image into the MODE_NINE layout. Only createDeleteView assigns
	 * it; the upload-success icon is a local view that reuses the same id.
	 */
	public ImageView patchPicView;

	/**
	 * Overwritten by setMessage; the text actually shown comes from messageView.
	 */
	protected String message = "确定删除这1项吗?";

	/**
	 * Read by onClick to keep MODE_NINE open on cancel, so it must match the layout that
	 * setupContent built.
	 */
	protected int mode = MODE_ONE;

	/**
	 * Reassigned by every builder. Only the delete and upload-success builders create
	 * cancelButton, so cancelButton stays null in the single-button modes unless an earlier build
	 * set it.
	 */
	protected TextView  confirmButton;

	protected TextView cancelButton;

	public TextView messageView;

	/**
	 * Optional; when null, button clicks still dismiss the dialog.
	 */
	protected ConfirmListener listener;

	/**
	 * Delegates with theme id 0.
	 */
	protected TipDialog(@NonNull Context context) {
		this(context, 0);
	}

	/**
	 * The dialog is always created with the R.style.Dialog_NoTitle style.
	 */
	protected TipDialog(@NonNull Context context, @StyleRes int themeResId) {
		super(context, R.style.Dialog_NoTitle);
		this.context = context;
	}

	/**
	 * 该手机号已注册
	 * @return
	 */
	private View createPhoneRegisteredView(){
		//根布局
		LinearLayout rootLayout = new LinearLayout(getContext());
		// Root fills the window; the visible card below is fixed at scaleFrom1080(568) wide and as
		// tall as its content.
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

		// 包裹View的根布局
		LinearLayout mainLayout = new LinearLayout(getContext());
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundResource(R.drawable.bg_wallet_bind_phone);
		rootLayout.addView(mainLayout,new LinearLayout.LayoutParams(ScreenScaleUtils.scaleFrom1080(568),ViewGroup.LayoutParams.WRAP_CONTENT));

		//提示文本
		TextView errorTipView = new TextView(getContext());
		// Both tip lines are fixed string resources. This layout creates no messageView, so
		// setMessage has nothing of its own to update in MODE_TWENTY.
		errorTipView.setText(R.string.phone_has_registed);
		errorTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		errorTipView.setTextColor(Color.BLACK);
		errorTipView.getPaint().setFakeBoldText(true);
		LinearLayout.LayoutParams errorTipViewLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		errorTipViewLP.gravity = Gravity.CENTER_HORIZONTAL;
		errorTipViewLP.topMargin = ScreenScaleUtils.scaleFrom1080(58);
		mainLayout.addView(errorTipView,errorTipViewLP);

		//使用其他手机进行提示
		TextView useOtherPhoneTipView = new TextView(getContext());
		useOtherPhoneTipView.setText(R.string.use_other_phone_tip);
		useOtherPhoneTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		useOtherPhoneTipView.setTextColor(Color.BLACK);
		useOtherPhoneTipView.getPaint().setFakeBoldText(true);
		LinearLayout.LayoutParams useOtherPhoneTipViewLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		useOtherPhoneTipViewLP.gravity = Gravity.CENTER_HORIZONTAL;
		useOtherPhoneTipViewLP.topMargin = ScreenScaleUtils.scaleFrom1080(12);
		mainLayout.addView(useOtherPhoneTipView,useOtherPhoneTipViewLP);

		// Uses the id tv_confirm_delete, so onClick treats it as a confirm: the listener's
		// onConfirm runs, then the dialog dismisses.
		confirmButton = new TextView(getContext());
		confirmButton.setBackgroundResource(R.drawable.shape_next_759bfb);
		confirmButton.setId(R.id.tv_confirm_delete);
		confirmButton.setGravity(Gravity.CENTER);
		confirmButton.setTextColor(Color.WHITE);
		confirmButton.setText(R.string.i_know_it);
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		LinearLayout.LayoutParams confirmLp = new LinearLayout.LayoutParams(ScreenScaleUtils.scaleFrom1080(418), ScreenScaleUtils.scaleFrom1080(78));
		confirmLp.gravity = Gravity.CENTER;
		confirmLp.topMargin = ScreenScaleUtils.scaleFrom1080(50);
		confirmLp.bottomMargin = ScreenScaleUtils.scaleFrom1080(34);
		mainLayout.addView(confirmButton,confirmLp);

		return rootLayout;
	}

	/**
	 * 获得错误提示的view
	 * @return
	 */
	private View createErrorView(){

		//最外层布局
		LinearLayout rootLayout = new LinearLayout(getContext());
		// Card layout shared by the single-button error modes: a grey panel scaleFrom1080(816)
		// wide holding the message and one button.
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(rootLp);

		LinearLayout  lg = new LinearLayout(getContext());
		lg.setOrientation(LinearLayout.VERTICAL);
		lg.setBackgroundColor(Color.parseColor("#f5f5f5"));
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ScreenScaleUtils.scaleFrom1080(816),ViewGroup.LayoutParams.WRAP_CONTENT);
		rootLayout.addView(lg,llp);

		// Starts with album_save_error_storage as its text; MODE_ELEVEN and setMessage replace it
		// after the view is built.
		messageView = new TextView(getContext());
		messageView.setId(R.id.tv_error_tip);
		messageView.setBackgroundColor(Color.parseColor("#f5f5f5"));
		messageView.setText(R.string.album_save_error_storage);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		messageView.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(ScreenScaleUtils.scaleFrom1080(676), ScreenScaleUtils.scaleFrom1920(308));
		contentLp.gravity = Gravity.CENTER_HORIZONTAL;
		messageView.setGravity(Gravity.CENTER);
		lg.addView(messageView, contentLp);


		LinearLayout buttonLayout = new LinearLayout(getContext());
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lg.addView(buttonLayout, buttonLp);
		// The id tv_confirm is handled in onClick the same way as tv_confirm_delete. With weight 1
		// as the only child, the button spans the whole row.
		confirmButton = new TextView(getContext());
		confirmButton.setId(R.id.tv_confirm);
		confirmButton.setText(R.string.ensure);
		confirmButton.setGravity(Gravity.CENTER);
		confirmButton.setBackgroundResource(R.drawable.dialog_confirm_btn_selector);
		confirmButton.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams confirmLp = new LinearLayout.LayoutParams(0, ScreenScaleUtils.scaleFrom1080(165));
		confirmLp.weight = 1;
		buttonLayout.addView(confirmButton, confirmLp);

		return rootLayout;
	}

	/**
	 * 返回删除Dialog 通用的view
	 * @return
	 */
	private View createDeleteView(){
		//最外层布局
		LinearLayout rootLayout = new LinearLayout(getContext());
		// Generic two-button layout reused by most modes. The message, two patch panels and the
		// button row sit in one vertical column; setupContent chooses which panel is visible.
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		rootLayout.setLayoutParams(rootLp);

		LinearLayout  lg = new LinearLayout(getContext());
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ScreenScaleUtils.scaleFrom1080(816),ViewGroup.LayoutParams.WRAP_CONTENT);
		// The params are set on the view itself, so the plain addView on the next line keeps the
		// 816-wide sizing.
		lg.setLayoutParams(llp);
		rootLayout.addView(lg);
		lg.setOrientation(LinearLayout.VERTICAL);
		messageView = new TextView(getContext());
		messageView.setId(R.id.tv_delete_tip);
		LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ScreenScaleUtils.scaleFrom1920(308));
		messageView.setBackgroundColor(Color.parseColor("#f5f5f5"));
		messageView.setGravity(Gravity.CENTER);
		messageView.setText(R.string.delete_these_item);
		messageView.setTextColor(Color.parseColor("#000000"));
		messageView.setLineSpacing(1,1.1f);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		lg.addView(messageView,contentLp);

		//图片修复提示
		patchPreLayout = new LinearLayout(getContext());
		patchPreLayout.setId(R.id.ll_camera_patch_pre);
		patchPreLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams patchPreContentLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ScreenScaleUtils.scaleFrom1920(428));
		patchPreLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
		patchPreLayout.setVisibility(View.GONE);
		patchPreLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		lg.addView(patchPreLayout,patchPreContentLp);

		TextView tips1 = new TextView(getContext());
		tips1.setId(R.id.tv_patch_pre1);
		LinearLayout.LayoutParams tips1Lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tips1Lp.topMargin = ScreenScaleUtils.scaleFrom1920(60);
		tips1.setText(R.string.camera_pactch_until);
		tips1.setTextColor(Color.BLACK);
		tips1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		patchPreLayout.addView(tips1, tips1Lp);

		TextView tips2 = new TextView(getContext());
		tips2.setId(R.id.tv_patch_pre2);
		LinearLayout.LayoutParams tips2Lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tips2Lp.topMargin = ScreenScaleUtils.scaleFrom1920(30);
		tips2.setText(R.string.camera_pactch_until_tip1);
		tips2.setTextColor(Color.parseColor("#4c4c4c"));
		tips2.setGravity(Gravity.CENTER);
		tips2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		patchPreLayout.addView(tips2, tips2Lp);

		TextView tips3 = new TextView(getContext());
		tips3.setId(R.id.tv_patch_pre3);
		LinearLayout.LayoutParams tips3Lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tips3Lp.topMargin = ScreenScaleUtils.scaleFrom1920(24);
		tips3.setText(R.string.camera_pactch_until_tip2);
		tips3.setTextColor(Color.parseColor("#4c4c4c"));
		tips3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		patchPreLayout.addView(tips3, tips3Lp);

		//图片修复弹窗		
		patchPicLayout = new LinearLayout(getContext());
		patchPicLayout.setId(R.id.ll_camera_patch_pic);
		patchPicLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams patchPicContentLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ScreenScaleUtils.scaleFrom1920(678));
		patchPicLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
		patchPicLayout.setVisibility(View.GONE);
		patchPicLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		lg.addView(patchPicLayout,patchPicContentLp);

		patchPicView = new ImageView(getContext());
		patchPicView.setId(R.id.iv_patch_pic);
		LinearLayout.LayoutParams patchPicLp = new LinearLayout.LayoutParams(ScreenScaleUtils.scaleFrom1080(406), ScreenScaleUtils.scaleFrom1080(406));
		patchPicLp.topMargin = ScreenScaleUtils.scaleFrom1920(50);
		patchPicLayout.addView(patchPicView, patchPicLp);

		TextView prePicTips1 = new TextView(getContext());
		LinearLayout.LayoutParams tips1PicLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tips1PicLp.topMargin = ScreenScaleUtils.scaleFrom1920(41);
		prePicTips1.setText(R.string.camera_pactch_pic);
		prePicTips1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		prePicTips1.setTextColor(Color.BLACK);
		patchPicLayout.addView(prePicTips1, tips1PicLp);

		TextView prePicTips2 = new TextView(getContext());
		LinearLayout.LayoutParams tips2PicLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tips2PicLp.topMargin = ScreenScaleUtils.scaleFrom1920(18);
		// The setText on prePicTips2 further down replaces this text, so camera_pactch_pic_isok is
		// what appears.
		prePicTips2.setText(R.string.camera_pactch_pic);
		prePicTips2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		prePicTips2.setTextColor(Color.parseColor("#4c4c4c"));
		prePicTips2.setGravity(Gravity.CENTER);
		prePicTips2.setText(R.string.camera_pactch_pic_isok);
		patchPicLayout.addView(prePicTips2, tips2PicLp);

		LinearLayout buttonLayout = new LinearLayout(getContext());
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// With a weight sum of 2 and each button at weight 1 and width 0, cancel and confirm each
		// take exactly half the row.
		buttonLayout.setWeightSum(2);
		lg.addView(buttonLayout, buttonLp);
		cancelButton = new TextView(getContext());
		// tv_cancel_delete is the only id onClick routes to the listener's onCancel.
		cancelButton.setId(R.id.tv_cancel_delete);
		LinearLayout.LayoutParams cancleLp = new LinearLayout.LayoutParams(0, ScreenScaleUtils.scaleFrom1920(165));
		cancelButton.setBackgroundResource(R.drawable.dialog_cancle_btn_selector);
		cancleLp.weight = 1;
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setText(R.string.Cancel);
		cancelButton.setTextColor(Color.WHITE);
		buttonLayout.addView(cancelButton, cancleLp);
		confirmButton = new TextView(getContext());
		confirmButton.setId(R.id.tv_confirm_delete);
		confirmButton.setBackgroundResource(R.drawable.dialog_confirm_btn_selector);
		LinearLayout.LayoutParams confirmLp = new LinearLayout.LayoutParams(0, ScreenScaleUtils.scaleFrom1920(165));
		confirmLp.weight = 1;
		confirmButton.setGravity(Gravity.CENTER);
		confirmButton.setText(R.string.ensure);
		confirmButton.setTextColor(Color.WHITE);
		buttonLayout.addView(confirmButton, confirmLp);

		return rootLayout;

	}

	/*
  获得上传失败的view
   */
	private View createUploadFailedView(){
		//最外层布局
		LinearLayout rootLayout = new LinearLayout(getContext());
		// Like createErrorView, with a failure icon added above the message; used only by
		// MODE_SEVENTEEN.
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(rootLp);

		LinearLayout  lg = new LinearLayout(getContext());
		lg.setOrientation(LinearLayout.VERTICAL);
		lg.setBackgroundColor(Color.parseColor("#f5f5f5"));
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ScreenScaleUtils.scaleFrom1080(816),ViewGroup.LayoutParams.WRAP_CONTENT);
		rootLayout.addView(lg,llp);

		ImageView errorIcon = new ImageView(getContext());
		errorIcon.setId(R.id.tip_icon);
		LinearLayout.LayoutParams errorLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		errorLp.gravity = Gravity.CENTER_HORIZONTAL;
		errorLp.topMargin = ScreenScaleUtils.scaleFrom1920(64);
		errorLp.bottomMargin = ScreenScaleUtils.scaleFrom1920(42);
		errorIcon.setImageResource(R.drawable.ic_upload_failure);
		lg.addView(errorIcon, errorLp);

		messageView = new TextView(getContext());
		messageView.setId(R.id.tv_error_tip);
		messageView.setBackgroundColor(Color.parseColor("#f5f5f5"));
		messageView.setText(R.string.album_save_error_storage);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		messageView.setTextColor(Color.BLACK);
		messageView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(ScreenScaleUtils.scaleFrom1080(676), ScreenScaleUtils.scaleFrom1920(308));
		contentLp.gravity = Gravity.CENTER_HORIZONTAL;
		lg.addView(messageView, contentLp);


		LinearLayout buttonLayout = new LinearLayout(getContext());
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lg.addView(buttonLayout, buttonLp);
		// Single confirm button with id tv_confirm; this layout has no cancel button.
		confirmButton = new TextView(getContext());
		confirmButton.setId(R.id.tv_confirm);
		confirmButton.setText(R.string.ensure);
		confirmButton.setGravity(Gravity.CENTER);
		confirmButton.setBackgroundResource(R.drawable.dialog_confirm_btn_selector);
		confirmButton.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams confirmLp = new LinearLayout.LayoutParams(0, ScreenScaleUtils.scaleFrom1080(165));
		confirmLp.weight = 1;
		buttonLayout.addView(confirmButton, confirmLp);
		return rootLayout;
	}

	/**
	 * Layout for MODE_EIGHTEEN: a success icon and a fixed text in a grey area, with the
	 * two-button row below it. It creates no messageView, so setMessage relies on whatever an
	 * earlier build left in that field.
	 */
	private View createUploadSuccessView() {
		//最外层布局
		LinearLayout rootLayout = new LinearLayout(getContext());
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		rootLayout.setLayoutParams(rootLp);

		LinearLayout  lg = new LinearLayout(getContext());
		lg.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ScreenScaleUtils.scaleFrom1080(816),ViewGroup.LayoutParams.WRAP_CONTENT);
		rootLayout.addView(lg,llp);

		//上传成功内容区域
		patchPicLayout = new LinearLayout(getContext());
		patchPicLayout.setId(R.id.ll_camera_patch_pic);
		patchPicLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams patchPicContentLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ScreenScaleUtils.scaleFrom1920(354));
		patchPicLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
		patchPicLayout.setGravity(Gravity.CENTER);
		lg.addView(patchPicLayout,patchPicContentLp);

		// A local view, so patchPicView is not updated for this mode.
		ImageView successIcon = new ImageView(getContext());
		successIcon.setId(R.id.iv_patch_pic);
		successIcon.setImageResource(R.drawable.ic_upload_success);
		LinearLayout.LayoutParams patchPicLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		patchPicLp.topMargin = ScreenScaleUtils.scaleFrom1920(10);
		patchPicLayout.addView(successIcon, patchPicLp);

		TextView tips1 = new TextView(getContext());
		tips1.setId(R.id.tips);
		LinearLayout.LayoutParams tips1Lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tips1Lp.topMargin = ScreenScaleUtils.scaleFrom1920(35);
		tips1.setTextColor(Color.BLACK);
		tips1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tips1.setText(R.string.upload_activity_release_success);
		patchPicLayout.addView(tips1, tips1Lp);


		//按钮布局
		LinearLayout buttonLayout = new LinearLayout(getContext());
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		buttonLayout.setWeightSum(2);
		// The button row is added to rootLayout rather than lg, so it sits under the 816-wide card
		// instead of inside it.
		rootLayout.addView(buttonLayout, buttonLp);
		cancelButton = new TextView(getContext());
		cancelButton.setId(R.id.tv_cancel_delete);
		LinearLayout.LayoutParams cancleLp = new LinearLayout.LayoutParams(0, ScreenScaleUtils.scaleFrom1920(165));
		cancelButton.setBackgroundResource(R.drawable.dialog_cancle_btn_selector);
		cancleLp.weight = 1;
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setText(R.string.Cancel);
		cancelButton.setTextColor(Color.WHITE);
		buttonLayout.addView(cancelButton, cancleLp);
		confirmButton = new TextView(getContext());
		confirmButton.setId(R.id.tv_confirm_delete);
		confirmButton.setBackgroundResource(R.drawable.dialog_confirm_btn_selector);
		LinearLayout.LayoutParams confirmLp = new LinearLayout.LayoutParams(0, ScreenScaleUtils.scaleFrom1920(165));
		confirmLp.weight = 1;
		confirmButton.setGravity(Gravity.CENTER);
		confirmButton.setText(R.string.ensure);
		confirmButton.setTextColor(Color.WHITE);
		buttonLayout.addView(confirmButton, confirmLp);

		return rootLayout;
	}


	/**
	 * Each case calls its builder before touching any field, because the builder is what assigns
	 * messageView, confirmButton, cancelButton and the patch layouts. Setting text or listeners
	 * first would reach a null or stale view. setContentView installs the tree, and setCancelable
	 * decides whether back or an outside tap may close the dialog. That path does not call
	 * ConfirmListener.onCancel, which only the cancel button reaches. A mode with no case sets no
	 * content and leaves the fields as they were.
	 */
	protected void setupContent() {
		switch (mode){
			case MODE_TWO:
				View view2 = createErrorView();
				confirmButton.setOnClickListener(this);
				setContentView(view2);
				setCancelable(true);
				break;
			case MODE_FOUR:
				View view4 = createDeleteView();
				// Hides the message and shows the three-line patch tip panel, then relabels both
				// buttons. Cancel still dismisses here because the mode is not MODE_NINE.
				messageView.setVisibility(View.GONE);
				patchPreLayout.setVisibility(View.VISIBLE);
				cancelButton.setText(context.getString(R.string.camera_pactch_back));
				cancelButton.setOnClickListener(this);
				confirmButton.setText(context.getString(R.string.camera_pactch_begin));
				confirmButton.setOnClickListener(this);
				setContentView(view4);
				setCancelable(false);
				break;
			case MODE_ONE:
			case MODE_THREE:
			case MODE_FOURTEEN:
			case MODE_FIFTEEN:
			case MODE_SIXTEEN:
				View view = createDeleteView();
				cancelButton.setOnClickListener(this);
				confirmButton.setOnClickListener(this);
				setContentView(view);
				// The two branches split the five grouped modes: MODE_ONE, MODE_FIFTEEN and
				// MODE_SIXTEEN are not cancelable, while MODE_THREE and MODE_FOURTEEN are. A
				// trace: mode 10 matches MODE_FOURTEEN, reaches the else-if and gets
				// setCancelable(true).
				if(mode == MODE_ONE || mode ==  MODE_FIFTEEN || mode == MODE_SIXTEEN){
					setCancelable(false);
				}else if(mode == MODE_THREE || mode == MODE_FOURTEEN){
					setCancelable(true);
				}
				break;
			case MODE_NINE:
				View view9 = createDeleteView();
				messageView.setVisibility(View.GONE);
				// Shows the picture panel. This is the one mode whose cancel click leaves the
				// dialog open (see onClick), so the listener's onCancel can act on it while it is
				// still shown.
				patchPicLayout.setVisibility(View.VISIBLE);
				cancelButton.setText(context.getString(R.string.camera_pactch_rotate));
				cancelButton.setOnClickListener(this);
				confirmButton.setText(context.getString(R.string.camera_pactch_Ok));
				confirmButton.setOnClickListener(this);
				setContentView(view9);
				setCancelable(false);
				break;
			case MODE_EIGHTEEN:
				View view18 = createUploadSuccessView();
				// The cancel and confirm fields here point at the buttons that
				// createUploadSuccessView just built.
				cancelButton.setText(R.string.activtiy_return);
				cancelButton.setOnClickListener(this);
				confirmButton.setText(R.string.activtiy_see_it);
				confirmButton.setOnClickListener(this);
				setContentView(view18);
				setCancelable(false);
				break;
			case MODE_TEN:
				View view6 = createDeleteView();
				cancelButton.setOnClickListener(this);
				cancelButton.setText(context.getString(R.string.camera_pactch_complete));
				confirmButton.setOnClickListener(this);
				confirmButton.setText(context.getString(R.string.camera_pactch_continue));
				setContentView(view6);
				setCancelable(false);
				break;
			case MODE_ELEVEN:
				View view7 = createErrorView();
				// Reuses the error card but replaces its default message and button text.
				messageView.setText(context.getString(R.string.camera_pactch_end_tip));
				confirmButton.setText(context.getString(R.string.camera_pactch_end));
				confirmButton.setOnClickListener(this);
				setContentView(view7);
				setCancelable(true);
				break;

			case MODE_TWELVE:
				View view8 = createDeleteView();
				cancelButton.setOnClickListener(this);
				// Keeps the default Cancel and ensure labels from createDeleteView and swaps only
				// the confirm button's background.
				confirmButton.setBackgroundResource(R.drawable.dialog_quit_login_btn_selector);
				confirmButton.setOnClickListener(this);
				setContentView(view8);
				setCancelable(true);
				break;

			case MODE_NINETEEN:
				View view19 = createDeleteView();
				// Both the message and the confirm label are set here, so this mode needs no later
				// setMessage call.
				messageView.setText(R.string.confirm_delete_tip);
				cancelButton.setOnClickListener(this);
				confirmButton.setText(R.string.videoDelete);
				confirmButton.setBackgroundResource(R.drawable.dialog_quit_login_btn_selector);
				confirmButton.setOnClickListener(this);
				setContentView(view19);
				setCancelable(true);
				break;

			case MODE_SEVENTEEN:
				View view17 = createUploadFailedView();
				confirmButton.setOnClickListener(this);
				setContentView(view17);
				setCancelable(true);
				break;

			// Same layout as MODE_TWO, but back and outside taps cannot close it; only the button
			// can.
			case MODE_THIRTEEN:
				View view13 = createErrorView();
				confirmButton.setOnClickListener(this);
				setContentView(view13);
				setCancelable(false);
				break;

			// The last case, so control leaves the switch without a break.
			case MODE_TWENTY:
				View view20 = createPhoneRegisteredView();
				confirmButton.setOnClickListener(this);
				setContentView(view20);
				setCancelable(false);
		}

	}

	/**
	 * Replaces any earlier listener; passing null keeps only the dismiss behaviour.
	 */
	public void setListener(ConfirmListener listener) {
		this.listener = listener;
	}

	/**
	 * Null or empty text is ignored, so the label set by setupContent stays. A non-empty value
	 * needs confirmButton to exist, so call this after setMode.
	 */
	public void setConfirmText(String text) {
		if (!TextUtils.isEmpty(text)) confirmButton.setText(text);
	}

	/**
	 * Same empty-text rule as setConfirmText. It needs a mode whose layout builds cancelButton
	 * (the delete or upload-success layouts).
	 */
	public void setCancelText(String text){
		if (!TextUtils.isEmpty(text)) cancelButton.setText(text);
	}

	/**
	 * No empty check here, unlike the button setters. It needs messageView to be assigned, which
	 * only the error, delete and upload-failed builders do.
	 */
	public void setMessage(String message){
		this.message = message;
		messageView.setText(message);
	}

    /**
     * 显示该手机号已注册
     */
    public void showPhoneRegisteredTip(){ setMessage("该手机号已注册 \n 请更换手机号重新绑定"); }

	/**
	 * 显示内存释放
	 */
	public void showFreeMemoryTip() {
		// Changes only the message, leaving the button labels and cancelability that the mode set.
		setMessage(context.getString(R.string.leak_free_memory));
	}

	/**
	 * 显示绑定手机提示
	 */
	public void showBindPhoneTip(){
		// Relabels both buttons, so it needs a two-button mode. The closing setCancelable(false)
		// overrides whatever setupContent chose.
		setMessage(context.getString(R.string.bind_phone_tip));
		setCancelText(context.getString(R.string.confirm_back));
		setConfirmText(context.getString(R.string.continue_bind));
		setCancelable(false);
	}

	/**
	 * 不存在提示
	 */
	public void showNotExistTip() {
		// Same pattern as showBindPhoneTip: it needs both buttons and forces the dialog to be
		// non-cancelable.
		setMessage(context.getString(R.string.not_to_exist));
		setCancelText(context.getString(R.string.abandon));
		setConfirmText(context.getString(R.string.continue_do));
		setCancelable(false);
	}

	/**
	 * 活动提示
	 */
	public void showAdjustTip() {
		// Sets both buttons and the message but leaves cancelability as the mode set it.
		setCancelText(context.getString(R.string.do_later_tip));
		setConfirmText(context.getString(R.string.adjust_now));
		setMessage(context.getString(R.string
				.activity_tip));


	}

	/**
	 * Same shape as showAdjustTip with login strings; it also needs a two-button mode.
	 */
	public void showLoginTip() {
		setCancelText(context.getString(R.string.do_later_tip));
		setConfirmText(context.getString(R.string.login_now));
		setMessage(context.getString(R.string.take_after_login));
	}

	/**
	 * Routes by view id, not by field. The confirm buttons of every layout use tv_confirm or
	 * tv_confirm_delete, and both reach onConfirm. The listener always runs before dismiss, so it
	 * sees the dialog still showing.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_cancel_delete:
				if (null != listener) listener.onCancel(TipDialog.this);
				// MODE_NINE keeps the dialog open after cancel; any other mode, for example
				// MODE_FOUR, dismisses right after onCancel.
				if (mode!=MODE_NINE) {
					dismiss();
				}
				break;
			case R.id.tv_confirm:
			case R.id.tv_confirm_delete:
				if (null != listener) listener.onConfirm(TipDialog.this);
				dismiss();
				break;
		}
	}

	/**
	 * Setting the mode rebuilds the whole content, so calling it again discards the old views and
	 * reassigns the shared fields to new ones.
	 */
	protected void setMode(int mode) {
		this.mode = mode;
		setupContent();
	}

	/**
	 * onConfirm is followed by dismiss every time. onCancel is followed by dismiss except in
	 * MODE_NINE.
	 */
	public interface ConfirmListener {
		public void onConfirm(TipDialog dialog);

		public void onCancel(TipDialog dialog);
	}

	/**
	 * Public entry point, since the constructors are protected. It always uses the two-argument
	 * constructor path, so the Dialog_NoTitle style applies.
	 */
	public static TipDialog createDialog(Context context, int mode) {
		TipDialog dialog = new TipDialog(context);
		dialog.setMode(mode);
		return dialog;
	}

	/**
	 * Passes cancelable and the cancel listener straight to Dialog and builds no content; a caller
	 * must still call setMode before using the setters.
	 */
	protected TipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

}
