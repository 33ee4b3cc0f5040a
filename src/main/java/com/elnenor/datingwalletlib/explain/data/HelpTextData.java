/*
 * Requests the help topic list with a signed GET and hands the parsed result to a listener the
 * caller supplies. getHelpTextData builds the timestamp and signature, and getData sends the
 * request. The listener gets the bean only for code 200 with non-null data, and null on any other
 * response or on a network error.
 */
package com.elnenor.datingwalletlib.explain.data;

import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpUICallback;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

public class HelpTextData {
	/**
	 * 请求帮助列表
	 * @param onHelpTextData
	 */
	public static void getHelpTextData(final OnHelpTextData onHelpTextData) {
		HashMap<String, String> params = new HashMap<>();
		String timeStamp = String.valueOf(System.currentTimeMillis());
		params.put("timestamp", timeStamp);
		// The signature is computed before "sign" is put into the map, so it covers only the
		// timestamp.
		String sign = UrlEncryption.getWalletAndCouponSign(params);
		params.put("sign", sign);
		getData(params,onHelpTextData);
	}

	/**
	 * 获取帮助列表
	 * @param params
	 */
	private static void getData(HashMap<String, String> params, final OnHelpTextData onHelpTextData) {
		try {
			OkHttpManager.getInstance().getAsync(WalletHttpConstant.WALLET_HELPTEXT, params, new OkHttpUICallback.ResultCallback<HelpTextResultBean>() {
				@Override
				public void onSuccess(HelpTextResultBean helpTextResultBean) {
					// A null or non-200 response reaches the listener with null here, and only
					// here.
					if ((helpTextResultBean == null || helpTextResultBean.getCode() != 200) && onHelpTextData != null) {
						onHelpTextData.OnHelpText(null);
						return;
					}
					// A 200 response with null data also ends up in the else branch and reports
					// null.
					if (helpTextResultBean != null && helpTextResultBean.getData() != null && helpTextResultBean.getCode() == 200) {
						if (onHelpTextData != null) {
							onHelpTextData.OnHelpText(helpTextResultBean);
						}
					} else {
						if (onHelpTextData != null) {
							onHelpTextData.OnHelpText(null);
						}
					}
				}

				@Override
				public void onError(Call call, IOException e) {
					if (onHelpTextData != null) {
						onHelpTextData.OnHelpText(null);
					}
				}
			});
		} catch (IOException e) {
			// If getAsync throws an IOException, the stack trace is printed and the listener is
			// never called.
			e.printStackTrace();
		}
	}

	/**
	 * 数据回調
	 */
	public interface OnHelpTextData {
		void OnHelpText(HelpTextResultBean helpTextResultBean);
	}
}
