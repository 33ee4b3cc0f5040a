/*
 * Shows recommended entries in a ListView and opens a chosen entry's download link in a browser.
 * initData first checks whether recommendList was assigned before the view was created. If it was,
 * the adapter is set at once. Otherwise a secondary listener is registered on the RecommendTask
 * singleton, which stores the delivered list and posts setupAdapter to the application's main
 * handler. A row tap shows a confirm dialog, and its right button opens the entry's URL. onDestroy
 * dismisses the last dialog.
 */
package cn.garmevio.pMix.recommend.fragmet;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.recommend.adapter.RecommendAdapter;
import cn.garmevio.pMix.recommend.bean.RecommendBean;
import cn.garmevio.pMix.recommend.task.RecommendTask;
import cn.garmevio.pMix.recommend.service.DownLoadAPPService;

import com.elnenor.frame.fragment.FrameFragment;
import com.elnenor.frame.util.AppUtil;

import frame.dialog.ConfirmDialog;
import frame.toast.ToastUtils;

import java.util.List;

/**
 * describe：应用推荐
 */
public class RecommendReadFragment extends FrameFragment {

    /**
     * Filled by ButterKnife.bind in createContentView, before initData reads it.
     */
    @BindView(R.id.lv_recommend)
    ListView lvRecommend;
    private ConfirmDialog confirmDialog;
    /**
     * May already be non-null when initData runs, in which case no task listener is registered.
     */
    private List<RecommendBean> recommendList;

    private void setupAdapter() {
        // A new adapter replaces any previous one each time this runs.
        RecommendAdapter adapter = new RecommendAdapter(getContext(), recommendList);
        lvRecommend.setAdapter(adapter);
    }

    @Override
    protected void createContentView(LayoutInflater inflaterIn, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.recommend_fragment, container, false);
        setRootView(view);
        // Binding has to happen before initData, because both the adapter and the click listener
        // use lvRecommend.
        ButterKnife.bind(this, view);
        initData();
    }


    protected void initData() {
        //当数据预先进行赋值后可以不再进行加载
        if (recommendList != null) {
            setupAdapter();
        } else {
            // Registered only when no list was preset. The callback stores the list and attaches
            // the adapter through the main handler.
            RecommendTask.getInstance().setSecondaryListener(list -> {
                recommendList = list;
                CoreApplication.getInstance().mainHandler.post(this::setupAdapter);
            });
        }
        //统一的监听器
        lvRecommend.setOnItemClickListener((adapterView, view, position, id) -> {
            // The position indexes recommendList directly, matching the list that was given to the
            // adapter.
            String name = recommendList.get(position).getName();
            String url = recommendList.get(position).getDownloadUrl();
            // Each tap creates a new dialog and overwrites the field, so onDestroy dismisses only
            // the latest one.
            confirmDialog = new ConfirmDialog(getActivity());
            confirmDialog.setTitle("是否下载" + name + "?");
            confirmDialog.setListener(choice -> {
                // Requires the right button, a non-null URL and a non-null context before opening
                // the browser.
                if (choice == ConfirmDialog.BUTTON_RIGHT && url != null && getContext() != null) {
                    openUrlInBrowser(getContext(), url);
                }
            });
            confirmDialog.show();
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (confirmDialog != null) {
            confirmDialog.dismissDialog();
        }
    }


    /**
     * 打开系统浏览器去获取下载资源
     */
    public void openUrlInBrowser(Context context, String url) {
        // Without a browser app, only a toast is shown.
        if (AppUtil.hasBrowserApp(context)) {
            Uri uri = Uri.parse(url);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            ToastUtils.show(context, "手机还没有安装浏览器");
        }
    }


    /**
     * 启动下载服务下载APP
     */
    private void startDownloadService(String url, String AppName) {
        // The URL and app name go to DownLoadAPPService as extras under the keys "url" and
        // "appName".
        Intent intent = new Intent(getContext(), DownLoadAPPService.class);
        intent.putExtra("url", url);
        intent.putExtra("appName", AppName);
        getContext().startService(intent);
    }
}
