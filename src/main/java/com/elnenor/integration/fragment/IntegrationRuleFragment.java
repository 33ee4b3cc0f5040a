/*
 * Shows the credit rules as a list. It inflates a layout with a back button, title, loading
 * animation, error layout and RecyclerView, then requests the rule text with
 * CreditClient.fetchStoreTerm. The returned text is split into paragraphs and handed to an
 * IntegrationRuleAdapter. The loading animation is started in initViews and stopped in both
 * request callbacks, so initViews must run before the request. Opening and closing are reported to
 * the listener in ResultListenerHolder when one is set.
 */
package com.elnenor.integration.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.fragment.BaseFragment;

import app.util.LogUtil;
import app.util.SignUtil;

import com.elnenor.integration.IntegrationConfig;
import com.elnenor.integration.R;
import com.elnenor.integration.adapter.IntegrationRuleAdapter;
import com.elnenor.integration.bean.StoreTermBean;
import com.elnenor.integration.network.CreditClient;
import com.elnenor.integration.ui.ResultListenerHolder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import view.TextInteViewRegular;

/**
 * 积分规则 fragment
 */
public class IntegrationRuleFragment extends BaseFragment implements View.OnTouchListener {

    private static final String TAG = "IntegrationRuleFragment";

    private View rootView;

    private ImageView backButton;
    private TextInteViewRegular titleText;
    private ImageView loadingIcon;
    private RelativeLayout errorLayout;
    private RelativeLayout contentLayout;

    /**
     * Host activity, used as context for the adapter and layout manager once the rules arrive.
     */
    private FragmentActivity activity;
    private RecyclerView recyclerView;
    private IntegrationRuleAdapter adapter;
    private AnimationDrawable loadingAnimation;

    /**
     * Body of the last rule response.
     */
    private StoreTermBean termBean;

    @Override
    public void onPause() {
        super.onPause();
        // The listener may be absent, so it is checked first. This close event pairs with the open
        // event logged in showRules.
        if (ResultListenerHolder.getInstance().getListener() != null) {
            ResultListenerHolder.getInstance().getListener().logInfo("关闭", "积分规则");
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Press feedback: ACTION_DOWN dims the view to 40% opacity and ACTION_UP restores it.
        // Other actions, such as ACTION_CANCEL, leave the alpha as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.4f);
                break;
            case MotionEvent.ACTION_UP:
                v.setAlpha(1f);
                // Only the back button navigates; the dimming applies to any view bound to this
                // listener.
                if (v == backButton) {
                    LogUtil.logInfo(TAG, "onTouch: -------------");
                    goBack();
                }
                break;
        }
        // Returning true consumes every event, so this ACTION_UP branch is the only path that
        // calls goBack.
        return true;
    }

    /**
     * 请求规则接口
     */
    private void loadTerms() {
        // One timestamp feeds both the sign and the body, so the two match.
        String timestamp = String.valueOf(System.currentTimeMillis());
        // 构造请求参数
        HashMap<String, String> params = new HashMap<>();
        // The channel is the configured user name; the sign covers only channel and timestamps.
        params.put("channel", IntegrationConfig.getUserName());
        params.put("timestamps", timestamp);
        String sign = SignUtil.signParams(params);
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("channel", IntegrationConfig.getUserName());
            paramObj.put("timestamps", timestamp);
            paramObj.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CreditClient.getInstance().fetchStoreTerm(paramObj, new CreditClient.ApiCallback<StoreTermBean>() {
            @Override
            public void onResponse(Call<StoreTermBean> call, Response<StoreTermBean> response) {
                // 加载动画停止，加载动图隐藏
                loadingAnimation.stop();
                // The indicator is stopped and hidden on every response, before the body is
                // checked.
                loadingIcon.setVisibility(View.GONE);

                termBean = response.body();
                // Rules appear only for HTTP 200 with a body whose code is 200 and whose data is
                // non-null. Otherwise only the loading indicator disappears.
                if (response.code() == 200 && termBean != null && termBean.getCode() == 200) {
                    String data = termBean.getData();
                    LogUtil.logInfo(TAG, "onSuccess: mTermBean" + termBean.toString());
                    if (data != null) {
                        // Rules are separated by blank lines: "A\n\nB" yields the two rules "A"
                        // and "B", and single newlines stay inside a rule.
                        String[] rules = data.split("\n\n");
                        // The adapter and layout manager are attached only here, once data exists.
                        adapter = new IntegrationRuleAdapter(activity, rules);
                        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                        recyclerView.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<StoreTermBean> call, Throwable t) {
                // The loading indicator is stopped here too, because onResponse does not run on a
                // failure.
                LogUtil.logInfo(TAG, "onError: t" + t.toString());
                loadingAnimation.stop();
                loadingIcon.setVisibility(View.GONE);

                // The list area is replaced by the error layout.
                contentLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    // 显示规则
    private void showRules() {
        // The title is set and the request sent before the open event is logged.
        titleText.setText("积分规则");
        loadTerms();
        if (ResultListenerHolder.getInstance().getListener() != null) {
            ResultListenerHolder.getInstance().getListener().logInfo("开启", "积分规则");
        }
    }

    // 绑定监听器
    private void bindTouch() {
        // Only the back button is given the touch handler.
        backButton.setOnTouchListener(this);
    }

    // 控件初始化
    private void initViews() {
        backButton = rootView.findViewById(R.id.iv_back);
        titleText = rootView.findViewById(R.id.tv_title);
        errorLayout = rootView.findViewById(R.id.rl_loading_err);
        recyclerView = rootView.findViewById(R.id.recycler_rule);
        contentLayout = rootView.findViewById(R.id.rl_recycler);
        loadingIcon = rootView.findViewById(R.id.iv_loading_recommend);
        // The cast requires the loading image's drawable to be an AnimationDrawable. It starts
        // here and is stopped by whichever request callback runs.
        loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
        loadingAnimation.start();
    }

    @Override
    protected void onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_rule, container, false);
        setRootView(rootView);
        // Stored for use as the adapter and layout-manager context after the response.
        activity = getActivity();
        // initViews must precede showRules, because the request callbacks use loadingAnimation,
        // loadingIcon and the layouts.
        initViews();
        showRules();
        bindTouch();
    }


}
