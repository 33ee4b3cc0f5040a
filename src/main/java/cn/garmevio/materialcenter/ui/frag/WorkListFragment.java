/*
 * Subclass of ThemeListFragment whose load step requests one author's articles from McInternalReq,
 * always passing 1 as the third argument; newInstance hands the author id to withAuthor.
 */
package cn.garmevio.materialcenter.ui.frag;

import cn.garmevio.materialcenter.api.McInternalReq;
import cn.garmevio.materialcenter.api.listener.ReqListenerAdapter;
import cn.garmevio.materialcenter.entity.MaterialInfos;

/**
 * The author's works (materials), in a grid; a tap opens the item.
 */
public class WorkListFragment extends ThemeListFragment {

    public static WorkListFragment newInstance(String authorId) {
        return withAuthor(new WorkListFragment(), authorId);
    }

    @Override
    void load(String authorId, ReqListenerAdapter<MaterialInfos> listener) {
        // The listener receives the reply as MaterialInfos.
        McInternalReq.getArticlesByAuthorId(getContext(), authorId, 1, listener);
    }
}
