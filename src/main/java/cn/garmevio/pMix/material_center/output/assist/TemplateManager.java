/*
 * Process-wide store for the material center's home data, the play templates and their material
 * ids. `setDataListener` starts a home load through `MaterialNetManager`; the result has its
 * groups pruned, is stored, and is handed to whichever single data listener is current at that
 * moment. `setTemplates` builds the ids list; `addId` and `removeId` change it and notify every
 * registered `IdsChangeListener`, so the list screens can redraw. `clear` drops all three pieces
 * of state and resets `MaterialNetManager`.
 */
package cn.garmevio.pMix.material_center.output.assist;

import cn.garmevio.pMix.net2.MaterialNetManager;
import cn.garmevio.pMix.material_center.output.bean.HomeDataBean;
import cn.garmevio.pMix.material_center.output.bean.TemplateListAllBean;
import cn.garmevio.pMix.material_center.output.bean.TemplateListBean;
import cn.garmevio.pMix.play.model.PlayType;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理主页获取到的数据。
 */
public class TemplateManager {

    //主页的数据
    private HomeDataBean homeData;
    /**
     * Only one data listener is kept; the last `setDataListener` call wins, and `clearListener`
     * removes it.
     */
    private HomeDataListener listener;

    /**
     * Multiple id listeners are kept; nulls are skipped but duplicates are not.
     */
    private ArrayList<IdsChangeListener> listeners = new ArrayList<>();

    //主页的所有模板，用于更新ids
    private List<PlayType> templates;
    //用来比较监听属性变化的列表
    private ArrayList<String> ids;

    private static TemplateManager instance;

    private TemplateManager() {
    }

    /**
     * The instance is created lazily on the first call and then shared by every caller.
     */
    public static TemplateManager getInstance() {
        if (instance == null) {
            synchronized (TemplateManager.class) {
                if (instance == null) {
                    instance = new TemplateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Listeners are notified only if the id was present, and only its first occurrence is removed.
     */
    public void removeId(String id) {
        if (ids.contains(id)) {
            ids.remove(id);
            if (listeners != null) {
                for (IdsChangeListener listener : listeners) {
                    listener.onIdsChanged(id);
                }
            }
        }
    }

    /**
     * The id is appended even if already present, and listeners are notified even when `ids` is
     * null.
     */
    public void addId(String id) {
        if (ids != null) {
            ids.add(id);
        }
        if (listeners != null) {
            for (IdsChangeListener listener : listeners) {
                listener.onIdsChanged(id);
            }
        }
    }

    /**
     * Returns the live list, so callers see later `addId` and `removeId` changes until
     * `setTemplates` or `clear` replaces it.
     */
    public ArrayList<String> getIds() {
        return ids;
    }


    public interface HomeDataListener {
        void onDataLoaded(HomeDataBean data);

        void onDataFailed(String msg);
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * 根据typeid找到对应的组的列表。
     */
    //同artid对比
    public TemplateListBean.DataBean.RetDataBean.ListBean findTemplateByArtId(String id) {
        // A linear scan that returns the first entry whose art id equals `id`; it returns null if
        // no data is loaded or nothing matches.
        if (homeData != null) {
            TemplateListBean templateListBean = homeData.getTemplateListBean();
            List<TemplateListBean.DataBean.RetDataBean.ListBean> list = templateListBean.getData().getRet_data().getList();
            for (TemplateListBean.DataBean.RetDataBean.ListBean listBean : list) {
                if (listBean.getArt_id().equals(id)) {
                    return listBean;
                }
            }
        }
        return null;
    }

    public void setTemplates(List<PlayType> templates) {
        this.templates = templates;
        // Builds a new list of the plays' material ids, the ids addId gets after an unzip. Anyone
        // holding the old list from getIds keeps the old object.
        ids = new ArrayList<>();
        for (PlayType t : templates) {
            ids.add(t.getMaterialId());
        }
    }

    public HomeDataBean getHomeData() {
        return homeData;
    }

    public List<PlayType> getTemplates() {
        return templates;
    }

    public void clear() {
        homeData = null;
        templates = null;
        ids = null;
        // Resetting the net manager along with the cached data means the next load starts fresh on
        // both sides.
        MaterialNetManager.getInstance().reset();
    }


    public void removeIdListener(IdsChangeListener listener) {
        // Only the first equal entry is removed, so a listener added twice stays registered once.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void setDataListener(HomeDataListener listener) {
        this.listener = listener;
        // The listener field is read when the result arrives, so a result after `clearListener` is
        // stored but reaches no one.
        MaterialNetManager.getInstance().loadHomeData(new MaterialNetManager.HomeCallback() {
            @Override
            public void onHomeLoaded(HomeDataBean data) {
                // Pruning runs before the data is stored, so `homeData` never keeps a group that
                // has no entry in `getDetailById`.
                pruneGroups(data);
                homeData = data;
                if (TemplateManager.this.listener != null) {
                    TemplateManager.this.listener.onDataLoaded(data);
                }
            }

            @Override
            public void onError(String msg) {
                if (TemplateManager.this.listener != null) {
                    TemplateManager.this.listener.onDataFailed(msg);
                }
            }
        });
    }

    /**
     * 遍历删除文章中的无用组图
     *
     * @param data
     */
    private void pruneGroups(HomeDataBean data) {

        for (TemplateListBean.DataBean.RetDataBean.ListBean listBean : data.getTemplateListBean().getData().getRet_data().getList()) {
            //无用组图的列表
            List<TemplateListBean.DataBean.RetDataBean.ListBean.GroupBean> discardList = new ArrayList<>();
            for (TemplateListBean.DataBean.RetDataBean.ListBean.GroupBean group : listBean.getGroup()) {
                TemplateListAllBean.DataBean.RetDataBean.ListBean detailById = data.getDetailById(group.getId());
                if (detailById == null) {
                    discardList.add(group);
                }
            }
            for (TemplateListBean.DataBean.RetDataBean.ListBean.GroupBean group : discardList) {
                // `remove(Object)` drops the first equal group, one removal per collected discard.
                listBean.getGroup().remove(group);
            }
        }

    }

    public void addIdListener(IdsChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public interface IdsChangeListener {
        void onIdsChanged(String id);
    }
}
