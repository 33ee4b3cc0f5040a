/*
 * Fetches the detail for one help question by posting a signed JSON body, then reports the parsed
 * bean, or null, to the listener. getHelpTextDetailData assembles the fields, and getData posts
 * them and filters the response the same way as the list request: the bean is passed on only for
 * code 200 with non-null data.
 */
package com.elnenor.datingwalletlib.explain.data;

import android.text.TextUtils;

import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpUICallback;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

public class HelpTextDetailData {
	/**
	 * 获取web专用帮助详情
	 *
	 * @param code                    问题编码
	 * @param onHelpTextDetailData 回调
	 */
	public static void getHelpTextDetailData(String code, final OnHelpTextDetailData onHelpTextDetailData) {
		// A null or empty code returns at once without calling the listener, so a caller waiting
		// on the callback gets nothing.
		if (TextUtils.isEmpty(code)) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		String timestamp = String.valueOf(System.currentTimeMillis());
		params.put("timestamp", timestamp);
		/**
		 * 接口说明：
		 * 如果是web专用帮助详情的话 name参数固定为android
		 */
		params.put("name", "android");
		params.put("code", code);
		params.put("appChannel", WalletConfig.appNameChannel);
		// The map exists only to compute the signature over timestamp, name, code and appChannel;
		// the same four values plus the signature are then copied into the JSON body that is
		// actually sent.
		String sign = UrlEncryption.getWalletAndCouponSign(params);
		JSONObject jsonObjectData = new JSONObject();
		try {
			jsonObjectData.put("timestamp", timestamp);
			jsonObjectData.put("name", "android");
			jsonObjectData.put("code", code);
			jsonObjectData.put("appChannel", WalletConfig.appNameChannel);
			jsonObjectData.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}

		getData(jsonObjectData.toString(), onHelpTextDetailData);
	}

	/**
	 * 获取帮助详情数据
	 *
	 * @param jsonObjectString
	 */
	private static void getData(final String jsonObjectString, final OnHelpTextDetailData onHelpTextDetailData) {
		try {
			OkHttpManager.getInstance().postAsyncJson(WalletHttpConstant.WALLET_HELP_TEXT_DETIAL,
					jsonObjectString, new OkHttpUICallback.ResultCallback<HelpTextDetailResultBean>() {
				@Override
				public void onSuccess(HelpTextDetailResultBean helpTextDetailResultBean) {
					// Logs the request body and the endpoint on each successful callback, before
					// the response is checked.
					Logger.i("getHelpTextDetailData",jsonObjectString);
					Logger.i("getHelpTextDetailData",WalletHttpConstant.WALLET_HELP_TEXT_DETIAL);
					// A null or non-200 response reaches the listener with null here, once, and
					// returns.
					if ((helpTextDetailResultBean == null || helpTextDetailResultBean.getCode() != 200) && onHelpTextDetailData != null) {
						onHelpTextDetailData.onHelpTextDetail(null);
						return;
					}
					// A 200 response whose data is null reaches the else branch and reports null.
					if (helpTextDetailResultBean != null && helpTextDetailResultBean.getCode() == 200 && helpTextDetailResultBean.getData() != null) {
						if (onHelpTextDetailData != null) {
							onHelpTextDetailData.onHelpTextDetail(helpTextDetailResultBean);
						}
					} else {
						if (onHelpTextDetailData != null) {
							onHelpTextDetailData.onHelpTextDetail(null);
						}
					}
				}

				@Override
				public void onError(Call call, IOException e) {
					if (onHelpTextDetailData != null) {
						onHelpTextDetailData.onHelpTextDetail(null);
					}
				}
			});
		} catch (IOException e) {
			// An IOException from postAsyncJson is only printed; the listener is not called.
			e.printStackTrace();
		}
	}

	/**
	 * 数据回调
	 */
	public interface OnHelpTextDetailData {
		void onHelpTextDetail(HelpTextDetailResultBean helpTextDetailResultBean);
	}
}
