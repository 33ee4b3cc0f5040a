/*
 * Shows the buds recharge instructions page: a toolbar above a PageStatesSwitchLayout that stays
 * on the loading view until HTML arrives. reqDataFromNet signs a small parameter map, turns it
 * into a GET query string and runs it on HttpGetAsyncTask. The task's background step takes
 * data.entity from a JSON reply with code 200. onPostExecute then shows the content view and loads
 * that HTML into the WebView, or shows a toast on failure. The toolbar back button is the only
 * wired click, and its id goes to an optional IViewOnClickListener.
 */
package com.elnenor.datingwalletlib.buds.layout;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.buds.customview.PageStatesSwitchLayout;
import com.elnenor.datingwalletlib.buds.interfaces.IViewOnClickListener;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.utils.http.NetWorkUtils;
import com.elnenor.datingwalletlib.frame.utils.http.OkHttpManager;
import com.elnenor.datingwalletlib.frame.utils.http.UrlEncryption;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.elnenor.datingwalletlib.wallet.contants.WalletKeyConstant;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 花蕾充值说明
 */

public class FlowerBudsRechargingInstructionsLayout extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "FlowerBudsRechargingIns";
    private WalletToolbar walletToolbar;
    private View mContentView;
    private PageStatesSwitchLayout mSwitchLayout;
    private WebView mwebView;
    private IViewOnClickListener mIViewOnClickListener;

    public FlowerBudsRechargingInstructionsLayout(@NonNull Context context) {
        this(context, null);
    }

    public FlowerBudsRechargingInstructionsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The toolbar is inflated into this view, and the switch layout is added below it in its
     * loading state. Only then are content views looked up and the request sent.
     */
    public FlowerBudsRechargingInstructionsLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        //初始化toolbar
        inflate(context, R.layout.dwl_layout_buds_recharging_instructions_toolbar, this);

        mSwitchLayout = new PageStatesSwitchLayout(getContext());
        addView(mSwitchLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSwitchLayout.showLoadingView();

        initContentView();
    }

    private void initContentView() {
        //初始化contentView
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dwl_layout_buds_recharging_instructions, this, false);
        initView();
        initListener();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        walletToolbar = (WalletToolbar) findViewById(R.id.wallet_tool_bar);
        walletToolbar.setTitle("充值说明");
        mwebView = (WebView) mContentView.findViewById(R.id.web_view_buds_recharging_instructions);
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        walletToolbar.setBackImageClick(this);
    }

    /**
     * 加载数据
     */
    private void initData() {
        //第一步判断是否有网络
        if (NetWorkUtils.isNetworkAvailable(getContext())) {

            //有网络的情况下，就从网络加载数据，没有网络的情况下要显示无网络的情况

            reqDataFromNet();


        } else {
            mSwitchLayout.showBadNetwork(0);
        }
    }

    /**
     * 从网络请求页面需要加载的数据
     */

    private void reqDataFromNet() {

        // The sign covers timestamp, name and channel, and is added after it is computed so it is
        // not part of its own input.
        String timestamp = String.valueOf(System.currentTimeMillis());
        final Map<String, String> param = new HashMap<>();
        param.put("timestamp", timestamp);
        param.put("name", "android");
        param.put("channel", WalletKeyConstant.appNameChannel);
        String sign = UrlEncryption.getWalletAndCouponSign(param);
        param.put("sign", sign);

        //拼接成GET请求的查询参数
        StringBuffer stringBuffer = new StringBuffer();
        // Appends key=value& for each entry, e.g. entries a=1 and b=2 give ?a=1&b=2&, which is
        // trimmed to ?a=1&b=2. Keys come in HashMap iteration order, not insertion order.
        stringBuffer.append("?");
        Set<String> strings = param.keySet();
        for (String key : strings) {
            String every = key + "=" + param.get(key) + "&";
            stringBuffer.append(every);
        }
        String substring = stringBuffer.toString();
        // The map always holds four entries, so the string ends in "&" and this trim never cuts
        // into a value.
        substring = substring.substring(0, substring.length() - 1);
        String api = WalletHttpConstant.DW_BUDS_BUDS_RECHARING_INSTRUCTION;
        api += substring;
        Logger.i(TAG, "reqDataFromNet: " + api);
        // The full URL is the task's single parameter, read back as params[0].
        new HttpGetAsyncTask().execute(api);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button has no built-in action here; its id is only forwarded to
        // mIViewOnClickListener.
        if (id == R.id.hall_toolbar_back) {
            //返回键
        }

        //暴露控件的点击事件
        if (mIViewOnClickListener != null) {
            mIViewOnClickListener.onViewClicked(id);
        }
    }

    public void setIViewOnClickListener(IViewOnClickListener IViewOnClickListener) {
        mIViewOnClickListener = IViewOnClickListener;
    }

    private class HttpGetAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String apiName = params[0];
            Request request = new Request.Builder().url(apiName).build();
            try {
                Response response = OkHttpManager.getInstance().getmOkHttpClient().newCall(request).execute();
                if (response != null && response.isSuccessful()) {

                    JSONObject jsonObject = JSON.parseObject(response.body().string());
                    if (jsonObject != null) {
                        int code = jsonObject.getInteger("code");
                        if (code == 200) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // The returned entity string is rendered as HTML by onPostExecute.
                            return data.getString("entity");
                        }
                    }

                } else if (response != null) {
                    // Unsuccessful replies are closed here because their body is never read;
                    // successful ones are consumed by body().string().
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread. Null or empty HTML only shows a toast, leaving the switch
            // layout in its loading state.
            if(TextUtils.isEmpty(s)) {
                Toast.makeText(getContext(),"数据加载失败",Toast.LENGTH_SHORT).show();
            } else {
                Logger.i(TAG, "onPostExecute: " + s);
                mSwitchLayout.showContentView(mContentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                // Uses a null base URL and text/html with utf-8; the page is rendered from the
                // string rather than fetched.
                mwebView.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


}
