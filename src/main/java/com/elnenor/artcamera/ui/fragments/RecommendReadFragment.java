/*
 * Shows the list of recommended entries for the read category. It has the same flow as the photo
 * list but uses its own URL, the flag AppState.needRefreshRead and the cache file
 * recommendReadData.dat. onActivityCreated runs initViews, loadData and bindListeners in order
 * after the view is inflated. loadData uses the cache unless the flag is set or the cache is
 * empty, in which case a RecommendRequest runs. The request's result reaches the handler, which
 * binds and stores a success or falls back to the cache on failure. Item taps open a
 * DownloadDialog whose confirmation sends the item's download URL to the browser.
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

public class RecommendReadFragment extends BaseFragment {
    private View rootView;
    private ListView listView;
    private String listUrl = "http://img.example/mtmpfile/MobileAPI/Recommend/app_list.php?ctype=photomixer_android&version=1.4.3&class=3&os=android&random=1";
    /**
     * Package-private list behind the adapter. It is replaced wholesale on each load, and item
     * clicks index into it.
     */
    List<RecommendBean> recommendBeans;
    /**
     * Set on each tap and read later by the dialog result callback.
     */
    private String selectedName;
    private String selectedUrl;
    /**
     * Built on first use from getContext(). Both loadData and the handler share it.
     */
    private CacheManager cache;
    /**
     * Gets the RecommendRequest result. The SUCCESS branch takes msg.obj as a List<RecommendBean>,
     * binds it and writes it to the cache. The FAILURE branch reads the cache instead.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RecommendRequest.SUCCESS:
                    if (recommendBeans == null) {
                        recommendBeans = new ArrayList<>();
                    }
                    // The object must be a List; any other type fails the cast with
                    // ClassCastException.
                    recommendBeans = (List<RecommendBean>) msg.obj;
                    Log.e("haha", "xml解析成功" + recommendBeans.size());
                    bindAdapter();
                    //解析成功 在这里缓存
                    RecommendBeanList list = new RecommendBeanList(recommendBeans);
                    if (cache == null) {
                        cache = new CacheManager(getContext());
                    }
                    cache.save("recommendReadData.dat", list);
                    Log.e("haha", "缓存成功");
                    break;
                case RecommendRequest.FAILURE:
                    Log.e("haha", "请求失败读取缓存");
                    // With the flag set, the next loadData requests the list again instead of
                    // reading the cache.
                    AppState.needRefreshRead = true;

                    if (cache == null) {
                        cache = new CacheManager(getContext());
                    }
                    RecommendBeanList bean = (RecommendBeanList) cache.load("recommendReadData.dat");
                    // The break is reached only for a non-empty cached list. Otherwise the code
                    // goes on to close the progress dialog and show the failure message.
                    if (bean != null && bean.recommendBeen.size() != 0) {
                        if (recommendBeans == null) {
                            recommendBeans = new ArrayList<>();
                        }
                        recommendBeans = bean.recommendBeen;
                        bindAdapter();
                        break;
                    }
                    DialogUtils.dismiss();
                    // The context is null once the fragment has detached, and the failure message
                    // is then skipped.
                    if (getContext() !=null) {
                        DownloadTask.showLoadFailed(getContext());
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void bindAdapter() {
        // Closes the progress dialog from requestList, so both the success path and the cache path
        // end with it dismissed.
        DialogUtils.dismiss();
        RecommendAdapter adapter = new RecommendAdapter(getContext(), recommendBeans);
        listView.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent. onActivityCreated finds the list view in it afterwards.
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
        listView = (ListView) rootView.findViewById(R.id.lv_recommend);
    }


    @Override
    protected void loadData() {


        // The flag is reset just after the request is sent, so it comes back only if that request
        // fails.
        if (AppState.needRefreshRead) {
            requestList();
            AppState.needRefreshRead = false;
        } else {
            if (cache == null) {
                cache = new CacheManager(getContext());
            }
            RecommendBeanList bean = (RecommendBeanList) cache.load("recommendReadData.dat");
            // A null or empty cached list also leads to a request, with the flag left unchanged.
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
        // The request answers on handler with either SUCCESS or FAILURE, and each branch dismisses
        // this dialog.
        DialogUtils.show(getContext(), true);
        RecommendRequest recommendRequest = new RecommendRequest(getContext(), handler, listUrl);
        recommendRequest.start();
    }


    @Override
    protected void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into recommendBeans, the same list the
                // adapter was built from.
                selectedName = recommendBeans.get(position).name;
                selectedUrl = recommendBeans.get(position).downloadurl;
                DownloadDialog dialog = new DownloadDialog(getContext(), selectedName);
                dialog.setOnResultListener(new DownloadDialog.OnResultListener() {
                    @Override
                    public void onResult(Boolean download) {
                        // The URL is opened only after a confirmed download, when a URL exists and
                        // while the fragment still has a context.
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
