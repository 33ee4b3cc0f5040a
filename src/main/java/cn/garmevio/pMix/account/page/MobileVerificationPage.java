/*
 * Builds, entirely in code, a screen where the user enters an area code, phone number and SMS code
 * to bind a phone, then hands the checked values to a password-setting site. Text watchers on the
 * two inputs keep the next button grey and disabled until both hold text. Tapping the send control
 * validates the number and posts a send-code request, and the next button validates again and
 * posts a check request. Both requests share one callback that tells them apart by a tag string,
 * and a successful check passes phone, area code and code on to the site. Entry and exit are
 * slide-and-fade animations, and exit reports a cancelled result.
 */
package cn.garmevio.pMix.account.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.account.commonView.ResendCodeTimer;
import cn.garmevio.pMix.account.util.AccountManager;
import cn.garmevio.pMix.account.util.RouteUtils;
import cn.garmevio.pMix.account.util.TipDialog;
import cn.garmevio.pMix.account.util.TouchActionListener;
import cn.garmevio.pMix.account.util.ToastUtil;
import cn.garmevio.pMix.site.MobileVerificationSite;
import cn.garmevio.pMix.statistics.StatisticsManager;
import cn.garmevio.pMix.framework.PageNavigator;
import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.alibaba.fastjson.JSONObject;

import frame.util.ConnectivityUtils;
import frame.util.ScreenScaleUtils;

import java.util.HashMap;

/**
 * The page is the View.OnClickListener for the area code label, protocol link and send control.
 * The back icon, next button and check icon instead go through a TouchActionListener set in
 * bindListeners.
 */
public class MobileVerificationPage extends IPage implements View.OnClickListener {

	public static final String KEY_PAGE_RESET_PWD = "key_page_reset_pwd_from_setting";
	public static final String KEY_PAGE_BIND_PHONE = "key_page_bind_phone";

	/**
	 * Keys of the map that a successful code check hands to pageSite.openPasswordSettingSite;
	 * KEY_IS_FROM_BIND_PHONE is always put as true.
	 */
	public static final String KEY_PHONE = "phone";
	public static final String KEY_AREA_CODE = "area_code";
	public static final String KEY_VERIFY_CODE = "verify_code";
	public static final String KEY_IS_FROM_BIND_PHONE = "key_is_from_bind_phone";

	/**
	 * Used for strings, toasts and network checks, and on exit it is cast to Activity, so the page
	 * must be created with an Activity context.
	 */
	private Context context;
	/**
	 * The constructor's site, cast once; a site of another type makes the constructor throw
	 * ClassCastException.
	 */
	private MobileVerificationSite pageSite;

	/**
	 * The view both the entry and exit animations move; it holds everything except the outer
	 * transparent container.
	 */
	RelativeLayout contentLayout;

	/**
	 * Digits only, without the plus sign; shown as "+" + areaCode and sent with both requests.
	 * Stays "86" until the country picker returns another.
	 */
	private String areaCode = "86";
	private TextView areaCodeText;
	private EditText phoneInput;
	private EditText codeInput;
	private TextView sendCodeButton;

	/**
	 * Starts true with the check icon checked, and each tap on the icon flips both. Verification
	 * refuses to go on while it is false.
	 */
	private boolean protocolAgreed = true;
	private ImageView protocolCheckView;
	private TextView protocolLink;

	private ImageView backView;
	private TextView nextButton;

	/**
	 * Bound to sendCodeButton. It is set to a sending state before the send request and started
	 * only when the send succeeds. It is cancelled and reset when the send fails, and cancelled
	 * when the page closes.
	 */
	private ResendCodeTimer countdown;

	/**
	 * Trimmed values stored by verifyPhoneAndCode just before the check request. The success
	 * callback reads these rather than the inputs, so the result carries what was actually checked
	 * even if the user edits afterwards.
	 */
	private String phoneNumber;
	private String verifyCode;

	/**
	 * 是否输入过手机号和验证码，用于next button变色
	 */
	private boolean hasPhoneNumber, hasVerifyCode;

	/**
	 * Created lazily on the first 55033 send failure and reused after that.
	 */
	private TipDialog loadingDialog;

	@Override
	public void onPageResult(int requestCode, HashMap<String, Object> params) {
		super.onPageResult(requestCode, params);
		if (params != null) {
			//回传的country code
			if (params.containsKey("key_country_code")) {
				areaCode = (String) params.get("key_country_code");
				areaCodeText.setText("+" + areaCode);
			}
		}
	}

	/**
	 * Set in onClose; a -2 send failure arriving after close then skips the network error notice.
	 */
	private boolean isReleased;

	/**
	 * Builds the whole view tree and wires all listeners here, so every view field is non-null
	 * once the constructor returns.
	 */
	public MobileVerificationPage(Context context, BaseSite site) {
		super(context, site);
		this.context = context;
		pageSite = (MobileVerificationSite) site;
		initViews(context);
	}

	/**
	 * Builds the tree top to bottom: an outer transparent container, then contentLayout with the
	 * title bar, a white body holding the phone and code rows, the protocol row and the next
	 * button. Sizes go through ScreenScaleUtils in design units, scaleFrom1920 for heights and
	 * scaleFrom1080 for widths. Siblings in contentLayout are placed with RelativeLayout BELOW
	 * rules, so the ids set on title_bar, ll_body and ll_protocol must stay as they are. It ends
	 * with bindListeners, which needs every view made here.
	 */
	private void initViews(Context context) {

		RelativeLayout fl_parent = new RelativeLayout(context);
		fl_parent.setBackgroundColor(Color.TRANSPARENT);
		FrameLayout.LayoutParams parent_fl = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addView(fl_parent, parent_fl);

		contentLayout = new RelativeLayout(context);
		contentLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// With a status bar, the outer container's top margin becomes the status bar height plus a
		// scaled 32, which pushes all the content below the bar.
		if (ScreenUtils.hasStatusBar){
			parent_fl.topMargin = ScreenUtils.statusBarHeight + ScreenScaleUtils.scaleFrom1920(32);
		}
		fl_parent.addView(contentLayout, rl);

		//title bar
		RelativeLayout title_bar = new RelativeLayout(context);
		RelativeLayout.LayoutParams ll_title = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ScreenScaleUtils.scaleFrom1920(127));
		title_bar.setId(R.id.title_bar);
		title_bar.setBackgroundColor(getResources().getColor(R.color.white));
		contentLayout.addView(title_bar, ll_title);

		backView = new ImageView(context);
		backView.setId(R.id.iv_back);
		backView.setImageResource(R.drawable.ic_nav_back);
		RelativeLayout.LayoutParams backLLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		backLLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT );
		backLLp.addRule(RelativeLayout.CENTER_VERTICAL);
		title_bar.addView(backView, backLLp);

		TextView titleText = new TextView(context);
		titleText.setTextColor(Color.parseColor("#333333"));
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		titleText.setGravity(Gravity.CENTER);
		titleText.setText(R.string.bindPhone);
		RelativeLayout.LayoutParams textLLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		textLLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		title_bar.addView(titleText, textLLp);

		//body
		LinearLayout ll_body = new LinearLayout(context);
		ll_body.setId(R.id.rl_body);
		ll_body.setBackgroundColor(getResources().getColor(R.color.white));
		ll_body.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams ll_body_p = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ScreenScaleUtils.scaleFrom1920(255));
		ll_body_p.addRule(RelativeLayout.BELOW, R.id.title_bar);
		ll_body_p.setMargins(0, ScreenScaleUtils.scaleFrom1920(42), 0, 0);
		contentLayout.addView(ll_body, ll_body_p);

		LinearLayout ll_phone = new LinearLayout(context);
		ll_phone.setOrientation(LinearLayout.HORIZONTAL);
		ll_body.addView(ll_phone, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenScaleUtils.scaleFrom1920(128)));

		areaCodeText = new TextView(context);
		areaCodeText.setId(R.id.tv_area);
		areaCodeText.setTextColor(Color.parseColor("#5b5b5b"));
		areaCodeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		areaCodeText.setText("+" + areaCode);
		LinearLayout.LayoutParams areaCodePrams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		areaCodePrams.leftMargin = ScreenScaleUtils.scaleFrom1080(43);
		areaCodePrams.gravity = Gravity.CENTER_VERTICAL;
		ll_phone.addView(areaCodeText, areaCodePrams);

		ImageView downIcon = new ImageView(getContext());
		downIcon.setImageResource(R.drawable.ic_login_down);
		LinearLayout.LayoutParams downIconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		downIconParams.leftMargin = ScreenScaleUtils.scaleFrom1080(2);
		downIconParams.gravity = Gravity.CENTER_VERTICAL;
		ll_phone.addView(downIcon, downIconParams);

		// Inflated with no parent, so the inflated root takes the LinearLayout params given when
		// it is added to the row.
		View phoneLayout = LayoutInflater.from(getContext()).inflate(R.layout.edittext_layout, null);
		phoneInput = (EditText) phoneLayout.findViewById(R.id.edit_view);
		phoneInput.setId(R.id.et_input_phoneNum);
		phoneInput.setBackground(null);
		phoneInput.setHintTextColor(Color.parseColor("#b2b2b2"));
		phoneInput.setMaxLines(1);
		// Caps input at 11 characters, and the numeric input type brings up a number keypad.
		InputFilter[] filters = {new InputFilter.LengthFilter(11)};
		phoneInput.setFilters(filters);
		phoneInput.setCursorVisible(true);
		phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		phoneInput.setHint(R.string.please_input_phone_number);
		phoneInput.setGravity(Gravity.CENTER_VERTICAL);
		phoneInput.setPadding(0, 0, 0, 0);
		phoneInput.setTextColor(Color.parseColor("#333333"));
		phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		LinearLayout.LayoutParams phoneInputParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		phoneInputParams.leftMargin = ScreenScaleUtils.scaleFrom1080(28);
		phoneInputParams.gravity = Gravity.CENTER_VERTICAL;
		ll_phone.addView(phoneLayout, phoneInputParams);

		LinearLayout ll_line = new LinearLayout(context);
		ll_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
		LinearLayout.LayoutParams lineparams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ScreenScaleUtils.scaleFrom1920(1));
		lineparams.leftMargin = ScreenScaleUtils.scaleFrom1080(43);
		ll_body.addView(ll_line, lineparams);

		LinearLayout ll_code = new LinearLayout(context);
		ll_code.setOrientation(LinearLayout.HORIZONTAL);
		ll_body.addView(ll_code, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenScaleUtils.scaleFrom1920(128)));

		View codeLayout = LayoutInflater.from(getContext()).inflate(R.layout.edittext_layout, null);
		codeInput = (EditText) codeLayout.findViewById(R.id.edit_view);
		codeInput.setId(R.id.et_input_phoneNum);
		codeInput.setBackground(null);
		codeInput.setHintTextColor(Color.parseColor("#b2b2b2"));
		codeInput.setMaxLines(1);
		// Caps the code at 6 characters.
		InputFilter[] filters2 = {new InputFilter.LengthFilter(6)};
		codeInput.setFilters(filters2);
		codeInput.setCursorVisible(true);
		codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		codeInput.setHint(R.string.pleaseInputCheckCode);
		codeInput.setTextColor(Color.parseColor("#333333"));
		codeInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		LinearLayout.LayoutParams pramsCode = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Weight 1 lets the code field take whatever width the divider and the send control leave
		// over.
		pramsCode.weight = 1;
		pramsCode.leftMargin = ScreenScaleUtils.scaleFrom1080(44);
		pramsCode.gravity = Gravity.CENTER_VERTICAL;
		ll_code.addView(codeLayout, pramsCode);

		View sv1 = new View(context);
		sv1.setBackgroundColor(Color.parseColor("#cccccc"));
		LinearLayout.LayoutParams sv1Params = new LinearLayout.LayoutParams(ScreenScaleUtils.scaleFrom1080(2),
				ScreenScaleUtils.scaleFrom1920(44));
		sv1Params.gravity = Gravity.CENTER_VERTICAL;
		ll_code.addView(sv1, sv1Params);

		// Clicks on this reach onClick and then requestVerifyCode; after bindListeners its text is
		// driven by countdown.
		sendCodeButton = new TextView(context);
		sendCodeButton.setId(R.id.tv_send);
		sendCodeButton.setTextColor(Color.parseColor("#7c9bff"));
		sendCodeButton.getPaint().setFakeBoldText(true);
		sendCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		sendCodeButton.setText(R.string.get_the_verifying_code);
		LinearLayout.LayoutParams sendCodeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		sendCodeParams.gravity = Gravity.CENTER_VERTICAL;
		sendCodeParams.setMargins(ScreenScaleUtils.scaleFrom1080(94), 0, ScreenScaleUtils.scaleFrom1080(88), 0);
		ll_code.addView(sendCodeButton, sendCodeParams);

		//已读并同意
		LinearLayout ll_protocol = new LinearLayout(getContext());
		ll_protocol.setId(R.id.ll_protocol);
		ll_protocol.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams ll_pro_Params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ScreenScaleUtils.scaleFrom1920(93));
		ll_pro_Params.setMargins(0,ScreenScaleUtils.scaleFrom1920(36),0,0);
		ll_pro_Params.addRule(RelativeLayout.BELOW,R.id.rl_body);
		ll_pro_Params.addRule(RelativeLayout.CENTER_HORIZONTAL);

		contentLayout.addView(ll_protocol, ll_pro_Params);

		protocolCheckView = new ImageView(getContext());
		protocolCheckView.setId(R.id.iv_account);
		protocolCheckView.setImageResource(R.drawable.ic_protocol_check);
		LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		checkParams.gravity = Gravity.CENTER_VERTICAL;
		ll_protocol.addView(protocolCheckView, checkParams);

		TextView protocol1Text = new TextView(getContext());
		protocol1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		protocol1Text.setTextColor(Color.parseColor("#b4b4b4"));
		protocol1Text.setText(R.string.read_and_agree);
		LinearLayout.LayoutParams pro1Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pro1Params.gravity = Gravity.CENTER_VERTICAL;
		ll_protocol.addView(protocol1Text, pro1Params);

		protocolLink = new TextView(getContext());
		protocolLink.setId(R.id.tv_protocol);
		protocolLink.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		protocolLink.getPaint().setFakeBoldText(true);
		protocolLink.setTextColor(Color.parseColor("#7c9bff"));
		protocolLink.setText(R.string.man_protocol1);
		LinearLayout.LayoutParams pro2Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pro2Params.gravity = Gravity.CENTER_VERTICAL;
		ll_protocol.addView(protocolLink, pro2Params);

		// Starts with the grey drawable yet is still clickable and enabled; the text watchers only
		// switch its state once either input changes.
		nextButton = new TextView(context);
		nextButton.setId(R.id.tv_next_ac);
		nextButton.setBackground(getResources().getDrawable(R.drawable.shape_next_e6e6e6));
		nextButton.setGravity(Gravity.CENTER);
		nextButton.setClickable(true);
		nextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		nextButton.setTextColor(getResources().getColor(R.color.white));
		nextButton.setText(R.string.camera_record_next);
		RelativeLayout.LayoutParams next_parms = new RelativeLayout.LayoutParams(
				ScreenScaleUtils.scaleFrom1080(648),
				ScreenScaleUtils.scaleFrom1920(112));
		next_parms.setMargins(0, ScreenScaleUtils.scaleFrom1920(148), 0, 0);
		next_parms.addRule(RelativeLayout.BELOW, R.id.ll_protocol);
		next_parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
		contentLayout.addView(nextButton, next_parms);

		bindListeners();
	}

	/**
	 * Wires three mechanisms: one shared touch listener for back, next and the protocol check;
	 * text watchers for the two inputs; and onClick for the area code, the protocol link and the
	 * send control. It also builds countdown around sendCodeButton.
	 */
	private void bindListeners() {
		TouchActionListener touchActionListener = new TouchActionListener() {
			@Override
			public void onTouchDown(View v, MotionEvent event) { }

			@Override
			public void onTouchClick(View v, MotionEvent event) {
				switch (v.getId()) {
					case R.id.iv_back:
						exitPage();
						break;
					case R.id.tv_next_ac:
						//进入下一步
						 StatisticsManager.getInstance().recordStringRes(R.string.登录注册_绑定手机页_主页面_下一步);
						 verifyPhoneAndCode();
						break;
					case R.id.iv_account:
						// Flips the flag and swaps the icon to match, so the two always agree.
						protocolAgreed = !protocolAgreed;
						if (protocolAgreed) {
							protocolCheckView.setImageResource(R.drawable.ic_protocol_check);
						} else {
							protocolCheckView.setImageResource(R.drawable.ic_protocol_uncheck);
						}
						break;
				}
			}

			@Override
			public void onTouchMove(View v, MotionEvent event) {
			}

			@Override
			public void onTouchUp(View v, MotionEvent event) {
			}

			@Override
			public void onTouchCancel(View v, MotionEvent event) {
			}
		};
		backView.setOnTouchListener(touchActionListener);
		nextButton.setOnTouchListener(touchActionListener);
		protocolCheckView.setOnTouchListener(touchActionListener);

		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Each watcher sets only its own flag and reads the other, so after any edit the
				// button reflects both fields. With the phone filled and the code empty it is
				// disabled, typing one code digit enables it, and clearing either field greys it
				// again.
				hasPhoneNumber = s.length() > 0;
				//输入框有一个没填，就显示灰色的button
				if (hasPhoneNumber && hasVerifyCode) {
					enableNextButton();
				} else {
					disableNextButton();
				}
			}
		});
		codeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				hasVerifyCode = s.length() > 0;
				//输入框有一个没填，就显示灰色的button
				if (hasPhoneNumber && hasVerifyCode) {
					enableNextButton();
				} else {
					disableNextButton();
				}
			}
		});

		countdown = new ResendCodeTimer(sendCodeButton);

		protocolLink.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		areaCodeText.setOnClickListener(this);
	}

	/**
	 * Turns off enabled and clickable and sets the grey background; enableNextButton is the mirror
	 * with the blue one.
	 */
	private void disableNextButton(){
		nextButton.setEnabled(false);
		nextButton.setClickable(false);
		nextButton.setBackgroundResource(R.drawable.shape_next_e6e6e6);
	}

	private void enableNextButton(){
		nextButton.setEnabled(true);
		nextButton.setClickable(true);
		nextButton.setBackgroundResource(R.drawable.shape_next_7c9bff);
	}

	/**
	 * Passes phoneInput to AccountManager.hideKeyboard as the view to hide the keyboard from.
	 */
	private void hideKeyboard() {
		AccountManager.hideKeyboard(context, phoneInput);
	}

	/**
	 * The back icon and onBack both end here, so every exit plays the slide-out and then reports a
	 * cancelled result.
	 */
	private void exitPage() {
		animateOutAndExit(contentLayout);
	}

	//检验手机号和验证码
	private void verifyPhoneAndCode(){
		if (!ConnectivityUtils.isNetworkConnected(context)) {
			AccountManager.showNetworkError(context);
			return;
		}
		if (!protocolAgreed) {
			ToastUtil.showToast(context, context.getString(R.string.read_and_agree_protocol));
			return;
		}
		phoneNumber = phoneInput.getText().toString().trim();
		verifyCode = codeInput.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNumber)) {
			showToast(context.getString(R.string.pleaseInputPhoneNumber));
			return;
		}
		if (!RouteUtils.isValidPhone(areaCode, phoneNumber)) {
			showToast(context.getString(R.string.phoneNumFormatError));
			return;
		}
		if (TextUtils.isEmpty(verifyCode)) {
			showToast(context.getString(R.string.pleaseInputCheckCode));
			return;
		}
		String params = RequestParam.checkSmsParam(areaCode, phoneNumber, verifyCode, "bind_mobile");
		HttpRequest.getInstance().postRequest(LoginConstant.CHECK_SMS_VERIFYCODE, params, requestCallback, "check_verify_code_bind");
	}

	//发送验证码
	private void requestVerifyCode() {
		if (!ConnectivityUtils.isNetworkConnected(context)) {
			AccountManager.showNetworkError(context);
			return;
		}
		String phone = phoneInput.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToast(context, context.getString(R.string.pleaseInputPhoneNumber));
			return;
		}
		if (!RouteUtils.isValidPhone(areaCode, phone)) {
			ToastUtil.showToast(context, context.getString(R.string.phoneNumFormatError));
			return;
		}
		countdown.setSendingState();
		StatisticsManager.getInstance().recordStringRes(R.string.登录注册_绑定手机页_主页面_获取验证码);
		String params = RequestParam.sendSmsParam(areaCode, phone, "bind_mobile");

		HttpRequest.getInstance().postRequest(LoginConstant.SEND_SMS_VERIFYCODE, params, requestCallback, "get_verify_code_bind");
	}

	/**
	 * One listener serves both requests, told apart by the tag passed to postRequest. A new
	 * request kind needs its tag handled in both success and failure, or its result is silently
	 * dropped.
	 */
	private CallbackListener requestCallback = new CallbackListener() {
		@Override
		public void success(JSONObject json, String tag) {
			if (tag.equals("get_verify_code_bind")) {
				ToastUtil.showToast(context, context.getString(R.string.checkCodeSended));
				countdown.start();
			} else if(tag.equals("check_verify_code_bind")) {//校验验证码
				AccountManager.hideKeyboard(context,phoneInput);
				HashMap<String, Object> result = new HashMap<>();
				result.put(KEY_PHONE, phoneNumber);
				result.put(KEY_AREA_CODE, areaCode);
				result.put(KEY_VERIFY_CODE, verifyCode);
				result.put(KEY_IS_FROM_BIND_PHONE, true);
				hideKeyboard();
				submitResult(result);
			}
		}

		@Override
		public void failure(int errno, String strMsg, String tag) {
			if (tag.equals("get_verify_code_bind")) {
				// Stops and resets the timer before looking at the code, so the send control is
				// usable again even for codes with no case below, which show nothing.
				countdown.cancel();
				countdown.reset();
				switch (errno) {
					// -2 shows the network notice only while the page is still open.
					case -2:
						if (!isReleased) {
							AccountManager.notifyNetworkError(context);
						}
						break;
					//手机号码错误
					case 50217:
						showToast(context.getString(R.string.phoneNumFormatError));
						break;
					case 55034:
						showToast(context.getString(R.string.phoneNumNotRegistered));
						break;
					case 55033:
						// This code opens the dialog instead of showing a toast.
						showLoadingDialog();
						break;
					case 55504:
						// Only this code shows the server's own message text.
						showToast(strMsg);
						break;
					case 55503:
						showToast(context.getString(R.string.checkCodeSendTooMany));
						break;
					case 55506:
						showToast(context.getString(R.string.sendFailRetryLater));
						break;
					case 55507:
						showToast(context.getString(R.string.checkCodeLimitsRetryTomorrow));
						break;
					case 55513:
						showToast(context.getString(R.string.chooseCountryCode));
						break;
				}
			}else if(tag.equals("check_verify_code_bind")) {
				// Unlike the send branch, any code not listed here falls through to a generic
				// system error toast.
				switch(errno) {
					case 55511:
						showToast("请提供合法的type");
						break;
					case 55512://验证失败
						showToast(context.getString(R.string.checkCodeError));
						break;
					case 55513:
						showToast(context.getString(R.string.chooseCountryCode));
						break;
					default:
						showToast(context.getString(R.string.systemError));
						break;
				}
			}
		}
	};

	/**
	 * Creates the dialog once and calls showPhoneRegisteredTip only at creation. Later calls reuse
	 * it and show it only if it is not already showing, so repeated failures never stack dialogs.
	 */
	private void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = TipDialog.createDialog(context, TipDialog.MODE_THIRTEEN);
			loadingDialog.showPhoneRegisteredTip();
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_area:
				//选择国家区号
				hideKeyboard();
				pageSite.openCountryAreaCodeSite();
				break;
			case R.id.tv_protocol:
				//跳转到用户协议
				hideKeyboard();
				pageSite.openUserAgreement();
				break;
			case R.id.tv_send:
				requestVerifyCode();
				break;
		}
	}

	@Override
	public void onClose() {
		super.onClose();
		isReleased = true;
		countdown.cancel();
	}

	@Override
	public void onBack() {
		exitPage();
	}

	/**
	 * Slides the view right by one screen width while fading it out over 200 ms. Only when that
	 * ends does it record the exit, forward RESULT_CANCELED with no data through PageNavigator and
	 * set an alpha transition on the Activity. The cast throws if context is not an Activity.
	 */
	private void animateOutAndExit( View topFrameLayout) {
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator transRightAnimator = ObjectAnimator.ofFloat(topFrameLayout, "translationX",
				0, 1.0f * ScreenUtils.getScreenWidth());
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(topFrameLayout, "alpha", 1, 0);
		animatorSet.play(transRightAnimator).with(alphaAnimator);
		animatorSet.setDuration(200);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				StatisticsManager.getInstance().recordStringRes(R.string.登录注册_绑定手机页_主页面_退出密码修改);
				PageNavigator.onActivityResultForward(context, Activity.RESULT_CANCELED, null);
				((Activity) context).overridePendingTransition(R.anim.anim_alpha_in,R.anim.anim_alpha_out);
			}
		});
		animatorSet.start();
	}

	@Override
	public void setData(HashMap<String, Object> params) {
		animateIn(contentLayout);
	}

	/**
	 * Alpha is set to 0 before the animators start, so the view is hidden from the outset instead
	 * of appearing in place. It then slides in from one screen width to 0 while fading to 1 over
	 * 350 ms.
	 */
	private void animateIn( View contentLayout) {
		AnimatorSet animatorSet = new AnimatorSet();
		contentLayout.setAlpha(0f);
		ObjectAnimator transLeftAnimator = ObjectAnimator.ofFloat(contentLayout, "translationX", 1.0f * ScreenUtils.getScreenWidth(), 0);
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(contentLayout, "alpha", 0, 1);
		animatorSet.play(transLeftAnimator).with(alphaAnimator);
		animatorSet.setDuration(350);
		animatorSet.start();
	}

	/**
	 * Hands the checked values to the site, which opens the password-setting step with them.
	 */
	private void submitResult(HashMap<String, Object> result) {
		pageSite.openPasswordSettingSite(result);
	}


	private void showToast(String msg) {
		ToastUtil.showToast(context, msg);
	}
}
