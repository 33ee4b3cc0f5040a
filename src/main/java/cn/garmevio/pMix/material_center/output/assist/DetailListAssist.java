/*
 * Drives the article detail list: `init` binds the RecyclerView and scroll listener, `loadData`
 * asks `MaterialNetManager` for the article with this object as callback, and `showAdapter`,
 * `onArticleLoaded`, `onError` and `onRetry` each install a fresh `DetailListAdapter` in LOADING,
 * SUCCESS or FAILED state. The `visible` and `loaded` flags let the network result and the page
 * becoming visible arrive in either order and still end on the right state. Scrolling reports the
 * adapter's bottom position, and a loaded article's first list item, to the optional
 * `DetailCallback`. `init` has to run before any other call, because the others use
 * `recyclerView`, `searchKey` and `tag`.
 */
package cn.garmevio.pMix.material_center.output.assist;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.net2.MaterialNetManager;
import cn.garmevio.pMix.material_center.adapter.DetailListAdapter;
import cn.garmevio.pMix.material_center.output.MaterialCenterDetailsActivity;
import cn.garmevio.pMix.material_center.output.bean.ArticleInfoBean;

import com.elnenor.frame.util.LogUtils;

import frame.view.transition.TransitionInfo;

import java.util.List;

public class DetailListAssist implements MaterialNetManager.ArticleCallback, DetailListAdapter.AdapterListener {
    private static final String TAG = "DetailListAssist";

    private DetailListAdapter adapter;
    private String tag;
    private String searchKey;
    private TransitionInfo transitionInfo;
    private RecyclerView recyclerView;
    private float dimension;
    private MaterialCenterDetailsActivity activity;
    private RecyclerViewScrollListener scrollListener = new RecyclerViewScrollListener();
    private DetailCallback listener;
    /**
     * Set by `showAdapter`; when it is true, a network callback replaces the adapter immediately.
     */
    private boolean visible = false;
    /**
     * Set by both the success and the error callback, so a later `showAdapter` no longer picks
     * LOADING.
     */
    private boolean loaded = false;
    private ArticleInfoBean article;

    public class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The value passed on is the adapter's bottom position, not a sum of the `dy` deltas
            // as in the other list assists.
            if (listener != null && adapter != null) {
                Log.e(TAG, "onScrolled: "+adapter.getBottomLocationY());
                listener.onOffsetChanged(adapter.getBottomLocationY());


            }
        }
    }

    public DetailListAssist(MaterialCenterDetailsActivity activity) {
        this.activity = activity;
    }

    /**
     * `activity` is nulled after the callback is cleared; any adapter built afterwards would get a
     * null activity.
     */
    public void destroy() {
        MaterialNetManager.getInstance().clearArticleCallback();
        activity = null;
    }

    public void loadData() {
        // This uses `searchKey` and `tag` from `init`, so before `init` both are null.
        MaterialNetManager.getInstance().requestArticle(searchKey, tag, this);
    }

    public void init(String searchKey, String tag, TransitionInfo transitionInfo) {
        this.searchKey = searchKey;
        this.tag = tag;
        this.transitionInfo = transitionInfo;
        dimension = activity.getResources().getDimension(R.dimen.yy_1920);
        recyclerView = activity.findViewById(R.id.rv_detail_material);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Picks the adapter state from the two flags: not loaded gives LOADING, loaded with an article
     * gives SUCCESS, and loaded with a null article gives FAILED.
     */
    public void showAdapter() {
        visible = true;
        if (loaded) {
            if (article != null) {
                adapter = new DetailListAdapter(activity, DetailListAdapter.NetType.SUCCESS, article, searchKey, this, transitionInfo);
                recyclerView.setAdapter(adapter);
            } else {
                adapter = new DetailListAdapter(activity, DetailListAdapter.NetType.FAILED, article, searchKey, this, transitionInfo);
                recyclerView.setAdapter(adapter);
            }
        } else {
            adapter = new DetailListAdapter(activity, DetailListAdapter.NetType.LOADING, article, searchKey, this, transitionInfo);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onArticleLoaded(ArticleInfoBean articleInfoBean) {
        // Both fields are stored whether or not the list is visible, so a later `showAdapter` can
        // rebuild SUCCESS from `article`.
        loaded = true;
        this.article = articleInfoBean;
        if (visible) {
            adapter = new DetailListAdapter(activity, DetailListAdapter.NetType.SUCCESS, articleInfoBean, searchKey, this, transitionInfo);
            recyclerView.setAdapter(adapter);
        }

        // Only the first entry is forwarded; an empty list or an unset listener sends nothing.
        List<ArticleInfoBean.DataBean.RetDataBean.ListBean> list = articleInfoBean.getData().getRet_data().getList();
        if (list.size() > 0 && listener != null) {
            listener.onFirstItemReady(list.get(0));
        }
    }

    @Override
    public void onError(String s) {
        LogUtils.log(TAG, s);
        // Marking an error as loaded makes a later `showAdapter` choose FAILED, because `article`
        // is null then.
        loaded = true;
        if (visible) {
            // `article` may still hold an earlier successful result here; it is passed unchanged
            // into the FAILED adapter.
            adapter = new DetailListAdapter(activity, DetailListAdapter.NetType.FAILED, article, searchKey, this, transitionInfo);
            recyclerView.setAdapter(adapter);
        } else {
            // Dropping the earlier article while hidden makes a later `showAdapter` show FAILED
            // instead of stale SUCCESS content.
            article = null;
        }
    }

    @Override
    public void onImageClick(String url) {
    }

    @Override
    public void onRetry() {
        // Shows LOADING right away and then re-requests; `loaded` keeps its old value until the
        // new callback arrives.
        adapter = new DetailListAdapter(activity, DetailListAdapter.NetType.LOADING, article, searchKey, this, transitionInfo);
        recyclerView.setAdapter(adapter);
        loadData();
    }

    public void setListener(DetailCallback listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the page hosting the list, to follow the scroll position and the first
     * article item.
     */
    public interface DetailCallback {
        void onOffsetChanged(int offset);
        void onFirstItemReady(ArticleInfoBean.DataBean.RetDataBean.ListBean item);
    }
}
