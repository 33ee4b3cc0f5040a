/*
 * Shows the list of recommended entries for the photo category, loaded either from a cache file or
 * from a RecommendRequest against listUrl. onActivityCreated runs initViews, loadData and
 * bindListeners in that order, so the list view exists before data is bound. loadData sends a
 * request when AppState.needRefreshPhoto is set or the cache is empty, and otherwise binds the
 * cached list. The handler receives the request's result: it binds and caches a success, and on
 * failure it falls back to the cache. Tapping an item opens a DownloadDialog and, on confirm,
 * opens the item's download URL in a browser.
 */
package com.elnenor.artcamera.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnenor.artcamera.R;
import com.elnenor.artcamera.adapters.RecommendAdapter;
import com.elnenor.artcamera.config.AppState;
import com.elnenor.artcamera.bean.RecommendBean;
import com.elnenor.artcamera.bean.RecommendBeanList;
import com.elnenor.artcamera.ui.dialog.DownloadDialog;
import com.elnenor.artcamera.utils.DownloadTask;
import com.elnenor.artcamera.utils.DialogUtils;
import com.elnenor.artcamera.utils.RecommendRequest;
import com.elnenor.artcamera.utils.upData.CacheManager;

import java.util.ArrayList;
import java.util.List;

public class RecommendPhotoFragment extends BaseFragment {
    private View rootView;
    private ListView recommendList;
    private String listUrl = "http://img.example/mtmpfile/MobileAPI/Recommend/app_list.php?ctype=photomixer_android&version=1.4.3&class=1&os=android&random=1";
    /**
     * The list behind the adapter and the item clicks. Each load replaces it rather than merging
     * into it.
     */
    private List<RecommendBean> recommendBeans;
    /**
     * Name and URL of the last tapped item. The dialog's result callback reads the URL.
     */
    private String selectedName;
    private String selectedUrl;
    /**
     * Created lazily with getContext() the first time loadData or the handler needs it.
     */
    private CacheManager cache;

    /**
     * Receives the RecommendRequest result. The SUCCESS branch reads msg.obj as a
     * List<RecommendBean>, shows it and caches it. The FAILURE branch falls back to the cache.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RecommendRequest.SUCCESS:
                    if (recommendBeans == null) {
                        recommendBeans = new ArrayList<>();
                    }
                    // msg.obj must be a List; any other type throws ClassCastException here.
                    recommendBeans = (List<RecommendBean>) msg.obj;
                    Log.e("haha", "xml解析成功" + recommendBeans.size());
                    bindAdapter();
                    //解析成功 在这里缓存
                    RecommendBeanList list = new RecommendBeanList(recommendBeans);
                    if (cache == null) {
                        cache = new CacheManager(getContext());
                    }
                    cache.save("recommendPhotoData.dat", list);

                    break;
                case RecommendRequest.FAILURE:
                    // Setting the flag makes the next loadData request the list from the network
                    // instead of relying on the cache.
                    AppState.needRefreshPhoto = true;
                    if (cache == null) {
                        cache = new CacheManager(getContext());
                    }

                    RecommendBeanList bean = (RecommendBeanList) cache.load("recommendPhotoData.dat");
                    // A non-empty cached list is shown, and the break skips the failure message. A
                    // missing or empty cache falls through to dismiss the progress dialog and
                    // report the failure.
                    if (bean != null && bean.recommendBeen.size() != 0) {
                        if (recommendBeans == null) {
                            recommendBeans = new ArrayList<>();
                        }
                        recommendBeans = bean.recommendBeen;

                        bindAdapter();
                        break;
                    }
                    DialogUtils.dismiss();
                    // getContext() is null if the fragment was detached while the request ran, so
                    // the failure message is skipped in that case.
                    if (getContext()!=null) {
                        DownloadTask.showLoadFailed(getContext());
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void bindAdapter() {
        // Dismisses the progress dialog shown by requestList, so every path that binds data also
        // closes it.
        DialogUtils.dismiss();
        RecommendAdapter adapter = new RecommendAdapter(getContext(), recommendBeans);
        recommendList.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. Its child views are looked up later, in onActivityCreated.
        rootView = View.inflate(getContext(), R.layout.fragment_recommend, null);
        return rootView;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadData();
        bindListeners();

    }

    @Override
    protected void initViews() {
        recommendList = (ListView) rootView.findViewById(R.id.lv_recommend);
    }

    @Override
    protected void loadData() {
        // The flag is cleared right after the request starts, so only a new failure, which sets it
        // again, forces another request on the next load.
        if (AppState.needRefreshPhoto) {
            requestList();
            AppState.needRefreshPhoto = false;
        } else {
            if (cache == null) {
                cache = new CacheManager(getContext());
            }

            RecommendBeanList bean = (RecommendBeanList) cache.load("recommendPhotoData.dat");
            
            // A missing or empty cache file also triggers a request, and the flag stays false.
            if (bean == null || bean.recommendBeen.size()==0) {
                requestList();
                return;
            }

            if (recommendBeans == null) {
                recommendBeans = new ArrayList<>();
            }

            recommendBeans = bean.recommendBeen;
            bindAdapter();
        }
    }

    private void requestList() {
        // The progress dialog shown here is dismissed later by bindAdapter or by the failure
        // branch.
        DialogUtils.show(getContext(), true);
        RecommendRequest recommendRequest = new RecommendRequest(getContext(), handler, listUrl);
        // The request reports back through handler with RecommendRequest.SUCCESS or FAILURE.
        recommendRequest.start();
    }


    @Override
    protected void bindListeners() {
        recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes recommendBeans directly, matching the adapter that was built
                // from the same list.
                selectedName = recommendBeans.get(position).name;
                selectedUrl = recommendBeans.get(position).downloadurl;
                DownloadDialog dialog = new DownloadDialog(getContext(), selectedName);
                dialog.setOnResultListener(new DownloadDialog.OnResultListener() {
                    @Override
                    public void onResult(Boolean download) {
                        // The browser opens only when the dialog confirms, a URL is present and
                        // the fragment is still attached.
                        if (download && selectedUrl != null && getContext()!=null) {
                            openUrlInBrowser(getContext(), selectedUrl);
                        }
                    }
                });
                dialog.show();
            }
        });
    }
}
