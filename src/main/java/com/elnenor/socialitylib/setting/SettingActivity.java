/*
 * Shows and edits social matching settings: age range, shown sex, location scope, contact
 * shielding, notification toggles, wallet bud count, cache clearing and logout. SettingPresenter
 * loads a SettingInfo and hands it back through showSettingInfo. The switches, the age seek bar
 * and the two chooser results then mutate that same object, and onBackPressed passes it to the
 * presenter to save. Switch changes are also written straight to PreferenceUtil, which
 * reportSettings reads when the activity is destroyed.
 */
package com.elnenor.socialitylib.setting;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.settinginfo.SettingInfo;
import com.elnenor.socialitylib.permission.PermissionUtil;
import com.elnenor.socialitylib.stat.EventTracker;
import com.elnenor.socialitylib.socialcenter.SocialCenterEvent;
import com.elnenor.socialitylib.socialcenter.SocialCenterManager;
import com.elnenor.socialitylib.util.DialogUtils;
import com.elnenor.socialitylib.util.PreferenceUtil;
import com.elnenor.socialitylib.util.StatusBarUtil2;
import com.elnenor.socialitylib.util.ToastUtil;
import com.elnenor.socialitylib.util.ViewUtils;
import com.elnenor.socialitylib.util.WalletNavigator;
import com.elnenor.socialitylib.toolspage.CityChooseRangeActivity;
import com.elnenor.socialitylib.toolspage.SexChooseRangeActivity;
import com.elnenor.socialitylib.ui.widget.AgeSeekBar;
import com.elnenor.socialitylib.ui.widget.SwitchView;

import org.json.JSONObject;

/**
 * 设置界面
 */

public class SettingActivity extends BaseActivityV2 implements
		View.OnClickListener,
		WalletHallCallBack.OnWalletBudsCountChangeClickListener, SettingContract.SettingView {

	ImageView backButton;
	AgeSeekBar ageSeekBar;
	RelativeLayout buyFlowerLayout;
	RelativeLayout showSexLayout;
	TextView flowerCountText;
	RelativeLayout locationLayout;
	RelativeLayout clearCacheLayout;
	RelativeLayout logoutLayout;
	SwitchView contactSwitch;
	SwitchView sameContactSwitch;
	SwitchView appNoticeSwitch;
	SwitchView dateNoticeSwitch;
	SwitchView soundSwitch;
	SwitchView shakeSwitch;
	TextView locationText;
	TextView sexText;
	RelativeLayout noticeLayout;
	ProgressDialog cacheProgressDialog;
	/**
	 * This is nulled in onDestroy, and ClearCacheTask checks it so it can skip UI work once the
	 * activity is gone.
	 */
	Context context = this;
	SettingPresenter presenter;
	/**
	 * The default is non-null so edits made before the presenter responds have somewhere to go.
	 * showSettingInfo replaces it only with a non-null result.
	 */
	SettingInfo settingInfo = new SettingInfo();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_main);
		StatusBarUtil2.setStatusBar(this);
		// Order matters here because listener setup and the presenter callback both dereference
		// the views found in initViews.
		initViews();
		setClickListeners();
		initPresenter();
		bindSwitchListeners();

		// Registers this activity as the global wallet listener. onDestroy clears the registration
		// only if it still points here.
		WalletHallCallBack.getInstance().setOnWalletBudsCountChangeClickListener(this);
	}

	/**
	 * 给开关绑定监听
	 */
	private void bindSwitchListeners() {
		// The four notification switches start from stored preferences, not from the fetched
		// SettingInfo, and showSettingInfo overwrites them whenever it runs.
		appNoticeSwitch.setSwitchState(PreferenceUtil.isAppNotificationOn(context));
		dateNoticeSwitch.setSwitchState(PreferenceUtil.isTrystRemindOn(context));
		soundSwitch.setSwitchState(PreferenceUtil.isSoundOn(context));
		shakeSwitch.setSwitchState(PreferenceUtil.isVibrateOn(context));

		ageSeekBar.setOnFinishMoveTagListener(new AgeSeekBar.OnFinishMoveTagListener() {
			@Override
			public void onFinishMove(int min_age, int max_age) {
				if (settingInfo != null) {
					settingInfo.min_age = min_age;
					settingInfo.max_age = max_age;
				}
				EventTracker.trackEvent(SettingActivity.this.context, R.string.社交模块_个人中心_社交设置页_主页面_设置向我展示);
			}
		});

		contactSwitch.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(final boolean checked) {
				if (settingInfo != null) {
					settingInfo.shield_address = checked;
				}
				EventTracker.trackEvent(SettingActivity.this.context, R.string.社交模块_个人中心_社交设置页_主页面_屏蔽通讯录);
				// The preference is saved before the permission result arrives. If contacts and
				// call-log access are denied while turning the switch on, onPermissionDenied rolls
				// the switch, the model and the preference back to false. Turning the switch off
				// requests no permission.
				PreferenceUtil.setShieldContacts(context, checked);
				if (checked) {
					PermissionUtil.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG}, SettingActivity.this, new PermissionUtil.PermissionCallback() {
						@Override
						public void onPermissionGranted() {
							PreferenceUtil.setShieldContacts(context, checked);
						}

						@Override
						public void onPermissionDenied() {
							contactSwitch.animateToOff(false);
							if (settingInfo != null) {
								settingInfo.shield_address = false;
							}
							PreferenceUtil.setShieldContacts(context, false);
						}
					});
				}
			}
		});
		sameContactSwitch.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(final boolean checked) {
				if (settingInfo != null) {
					settingInfo.common_contact_warn = checked;
				}
				EventTracker.trackEvent(SettingActivity.this.context, R.string.社交模块_个人中心_社交设置页_主页面_相同联系人提示);
				// Same flow as the shielding switch: the preference is saved at once, and a denied
				// permission rolls everything back to false.
				PreferenceUtil.setCommonContactWarn(context, checked);
				if (checked) {
					PermissionUtil.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG}, SettingActivity.this, new PermissionUtil.PermissionCallback() {
						@Override
						public void onPermissionGranted() {
							PreferenceUtil.setCommonContactWarn(context, checked);
						}

						@Override
						public void onPermissionDenied() {
							sameContactSwitch.animateToOff(false);
							if (settingInfo != null) {
								settingInfo.common_contact_warn = false;
							}
							PreferenceUtil.setCommonContactWarn(context, false);
						}
					});
				}
			}
		});
		appNoticeSwitch.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(boolean checked) {
				if (settingInfo != null) {
					settingInfo.app_notification = checked;
				}
				PreferenceUtil.setAppNotification(context, checked);
				if (!checked) {
					// Turning app notifications off forces the date-reminder switch off and hides
					// its row. Turning them on shows the row again but leaves that switch as it
					// was.
					dateNoticeSwitch.setSwitchState(false);
					noticeLayout.setVisibility(View.GONE);
				} else {
					noticeLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		dateNoticeSwitch.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(boolean checked) {
				if (settingInfo != null) {
					settingInfo.tryst_remind = checked;
				}
				PreferenceUtil.setTrystRemind(context, checked);
			}
		});

		soundSwitch.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(boolean checked) {
				if (settingInfo != null) {
					settingInfo.sound = checked;
				}
				PreferenceUtil.setSound(SettingActivity.this.context, checked);
			}
		});

		shakeSwitch.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(boolean checked) {
				if (settingInfo != null) {
					settingInfo.vibrate = checked;
				}
				PreferenceUtil.setVibrate(SettingActivity.this.context, checked);
			}
		});
	}

	@Override
	public void setClickListeners() {
		backButton.setOnClickListener(this);
		buyFlowerLayout.setOnClickListener(this);
		showSexLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		logoutLayout.setOnClickListener(this);
		backButton.setOnTouchListener(ViewUtils.getTouchEffect(0.8f));
		buyFlowerLayout.setOnTouchListener(ViewUtils.getDefaultTouchEffect());
		showSexLayout.setOnTouchListener(ViewUtils.getDefaultTouchEffect());
		locationLayout.setOnTouchListener(ViewUtils.getDefaultTouchEffect());
		clearCacheLayout.setOnTouchListener(ViewUtils.getDefaultTouchEffect());
		logoutLayout.setOnTouchListener(ViewUtils.getDefaultTouchEffect());
	}

	@Override
	public void initViews() {
		backButton = (ImageView) findViewById(R.id.ivBack);
		ageSeekBar = (AgeSeekBar) findViewById(R.id.ageSeekbar);
		buyFlowerLayout = (RelativeLayout) findViewById(R.id.rlBuyFlower);
		showSexLayout = (RelativeLayout) findViewById(R.id.rlShowSex);
		flowerCountText = (TextView) findViewById(R.id.tvFlowerConut);
		locationLayout = (RelativeLayout) findViewById(R.id.rlLocation);
		clearCacheLayout = (RelativeLayout) findViewById(R.id.rlClearCache);
		logoutLayout = (RelativeLayout) findViewById(R.id.rlLogout);
		contactSwitch = (SwitchView) findViewById(R.id.svConstact);
		sameContactSwitch = (SwitchView) findViewById(R.id.svSameConstact);
		appNoticeSwitch = (SwitchView) findViewById(R.id.svAPPNotice);
		dateNoticeSwitch = (SwitchView) findViewById(R.id.svDateNotice);
		soundSwitch = (SwitchView) findViewById(R.id.svSound);
		shakeSwitch = (SwitchView) findViewById(R.id.svShake);
		locationText = (TextView) findViewById(R.id.tvLocationText);
		sexText = (TextView) findViewById(R.id.tvSexText);
		noticeLayout = (RelativeLayout) findViewById(R.id.rlNotice);

		// Created once and reused by each ClearCacheTask. It is not cancelable, so it stays up
		// until the task dismisses it.
		cacheProgressDialog = new ProgressDialog(context);
		cacheProgressDialog.setMessage("清理缓存中...");
		cacheProgressDialog.setCancelable(false);
	}

	@Override
	public void initPresenter() {
		presenter = new SettingPresenter(context);
		presenter.attachView(this);
		// The result comes back through showSettingInfo, which is why the view is attached before
		// the request.
		presenter.requestSettingInfo();
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			onBackPressed();
		} else if (v == buyFlowerLayout) {
			EventTracker.trackEvent(context, R.string.社交模块_个人中心_社交设置页_主页面_点击购买花蕾);
			WalletNavigator.openRecharge(context, PreferenceUtil.getUserId(context));
		} else if (v == showSexLayout) {
			EventTracker.trackEvent(context, R.string.社交模块_个人中心_社交设置页_主页面_设置向我展示);
			Intent intent = new Intent(this, SexChooseRangeActivity.class);
			intent.putExtra("sex", sexText.getText());
			// onActivityResult matches request code 2 to read the "sex" extra, and code 1 above to
			// read "location".
			startActivityForResult(intent, 2);
		} else if (v == locationLayout) {
			EventTracker.trackEvent(context, R.string.社交模块_个人中心_社交设置页_主页面_设置向我展示);
			Intent intent = new Intent(this, CityChooseRangeActivity.class);
			intent.putExtra("location", locationText.getText());
			startActivityForResult(intent, 1);
		} else if (v == clearCacheLayout) {
			EventTracker.trackEvent(context, R.string.社交模块_个人中心_社交设置页_主页面_清理缓存);
			DialogUtils.showClearCacheDialog(context, clearCacheLayout, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cache clear runs only after the user confirms in the dialog.
					new ClearCacheTask().execute();
				}
			});
		} else if (v == logoutLayout) {
			EventTracker.trackEvent(context, R.string.社交模块_个人中心_社交设置页_主页面_退出登陆);
			DialogUtils.showLogoutDialog(context, logoutLayout, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A confirmed logout is posted as an event to SocialCenterManager rather than
					// handled in this activity.
					SocialCenterEvent event = new SocialCenterEvent(SettingActivity.this.context, 1000);
					SocialCenterManager.getInstance().postEvent(event);
				}
			});
		}
	}

	@Override
	public void OnWalletBudsCountChangeClick() {
		// Refreshes the displayed bud count whenever the wallet reports a change. The new count
		// arrives through the callback.
		WalletNavigator.queryBudsCount(PreferenceUtil.getUserId(context), new WalletNavigator.WalletBudsCallback() {
			@Override
			public void onBudsCount(int count) {
				flowerCountText.setText(count + "");
			}
		});
	}

	@Override
	protected void onActivityResult(int reuestCode, int resultCode, Intent data) {
		super.onActivityResult(reuestCode, resultCode, data);
		// Results are applied only when data is non-null and the result code is 0.
		if (data != null) {
			if (resultCode == 0) {
				if (reuestCode == 1) {
					locationText.setText(data.getStringExtra("location"));
					// Only the exact city-only label maps to "limited"; any other text maps to
					// "unlimited".
					if ("只展示我所在城市".equals(locationText.getText())) {
						settingInfo.location_status = "limited";
					} else {
						settingInfo.location_status = "unlimited";
					}
				} else if (reuestCode == 2) {
					sexText.setText(data.getStringExtra("sex"));
					// For example "男" maps to "man" and "女" to "girl". Any other text, including
					// an empty one from a missing extra, maps to "all".
					if ("男".equals(sexText.getText())) {
						settingInfo.show_sex = "man";
					} else if ("女".equals(sexText.getText())) {
						settingInfo.show_sex = "girl";
					} else {
						settingInfo.show_sex = "all";
					}

				}
			}

		}
	}

	@Override
	public void showSettingInfo(SettingInfo settingInfo) {
		// A null result keeps the current SettingInfo and only sets the default 18–42 age range.
		if (settingInfo == null) {
			ageSeekBar.setAgeRange(18, 42);
			return;
		}
		this.settingInfo = settingInfo;
		// These three branches mirror the mapping in onActivityResult, so the text shown here
		// turns back into the same show_sex value.
		if ("girl".equals(settingInfo.show_sex)) {
			sexText.setText("女");
		} else if ("man".equals(settingInfo.show_sex)) {
			sexText.setText("男");
		} else {
			sexText.setText("全部");
		}
		ageSeekBar.setAgeRange(settingInfo.min_age, settingInfo.max_age);
		if ("limited".equals(settingInfo.location_status)) {
			locationText.setText("只展示我所在城市");
		} else {
			locationText.setText("不限，但优先展示我所在城市");
		}
		contactSwitch.setSwitchState(settingInfo.shield_address);
		sameContactSwitch.setSwitchState(settingInfo.common_contact_warn);
		appNoticeSwitch.setSwitchState(settingInfo.app_notification);
		dateNoticeSwitch.setSwitchState(settingInfo.tryst_remind);
		soundSwitch.setSwitchState(settingInfo.sound);
		shakeSwitch.setSwitchState(settingInfo.vibrate);
		flowerCountText.setText(settingInfo.user_bud + "");

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (settingInfo != null) {
			// Hands the accumulated edits to the presenter for saving.
			presenter.saveSettingInfo(settingInfo);
		}
	}

	@Override
	protected void onDestroy() {
		// Reporting must run before context is nulled, because it reads preferences through
		// context.
		reportSettings();
		if (presenter != null) {
			presenter.detachView();
		}
		EventTracker.trackEvent(context, R.string.社交模块_个人中心_社交设置页_主页面_退出社交设置);
		// Clearing only when this instance is still registered keeps the code from removing a
		// listener that a newer instance set.
		if (WalletHallCallBack.onWalletBudsCountChangeClickListener == this)
			WalletHallCallBack.getInstance().setOnWalletBudsCountChangeClickListener(null);
		context = null;
		super.onDestroy();
	}

	private void reportSettings() {
		JSONObject jsonObject = new JSONObject();
		try {
			if (settingInfo != null) {
				// Age is reported as "min-max", for example 18-42. The three toggles are read from
				// preferences rather than settingInfo and reported as 开 or 关.
				jsonObject.put("age", settingInfo.min_age + "-" + settingInfo.max_age);
			}
			jsonObject.put("push_setting", PreferenceUtil.isAppNotificationOn(context) ? "开" : "关");
			jsonObject.put("contrast_Shield", PreferenceUtil.isShieldContactsOn(context) ? "开" : "关");
			jsonObject.put("contrast_notice", PreferenceUtil.isCommonContactWarnOn(context) ? "开" : "关");
			EventTracker.trackSettings(jsonObject);
		} catch (Exception e) {
			// JSON or tracking failures are printed, and the settings report is then skipped.
			e.printStackTrace();
		}
	}

	/**
	 * Shows the progress dialog on the UI thread and clears the cache in doInBackground. It then
	 * dismisses the dialog and shows a toast from onPostExecute.
	 */
	class ClearCacheTask extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (cacheProgressDialog != null) {
				cacheProgressDialog.show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			ViewUtils.clearCache();
			// The task always reports success once clearCache returns.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onCacheCleared(result);
		}

		protected void onCacheCleared(Boolean result) {
			// The activity may have been destroyed while the clear ran. In that case context is
			// null, and the dialog dismissal and the toast are skipped.
			if (context == null) {
				return;
			}
			if (cacheProgressDialog != null) {
				cacheProgressDialog.dismiss();
			}
			if (result) {
				ToastUtil.show(context, "清除缓存成功", Toast.LENGTH_SHORT);
			}
			super.onPostExecute(result);
		}
	}
}
