/*
 * Feeds a vertical RecyclerView whose first row is a fixed title and whose other rows each show
 * one topic from the home template list. Each topic row fills a horizontal scroller with up to
 * four groups. It resolves each group id through getDetailById into a name, a cover, an update
 * flag and a downloaded state, the last taken from the downloadedIds list. Because getItemViewType
 * returns the position itself, every row gets its own view type and holder. Taps on a group or on
 * the topic's more button go to OnHomeActionListener.
 */
package cn.garmevio.pMix.material_center.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.material_center.output.bean.HomeDataBean;
import cn.garmevio.pMix.material_center.output.bean.TemplateListAllBean;
import cn.garmevio.pMix.material_center.output.bean.TemplateListBean;
import cn.garmevio.pMix.material_center.view.MaterialClickGroup;
import cn.garmevio.pMix.mix.view.MyHorizontalScrollView;
import cn.garmevio.pMix.mix.view.ScrollCursor;

import com.elnenor.frame.util.LogUtils;

import frame.view.ClickGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "HomeListAdapter";

    private HomeDataBean homeData;
    private Context context;
    private OnHomeActionListener listener;
    /**
     * Ids treated as downloaded; the caller's list is kept by reference, so later changes to it
     * show up on the next bind.
     */
    private ArrayList<String> downloadedIds;

    /**
     * Pixel sizes read once from dimension resources; the int cast drops any fraction.
     */
    private int itemWidth;
    private int spacing;
    private int indicatorWidth;

    public HomeListAdapter(Context context, HomeDataBean homeData, ArrayList<String> downloadedIds, OnHomeActionListener listener) {
        this.context = context;
        this.homeData = homeData;
        this.listener = listener;
        this.downloadedIds = downloadedIds;

        this.itemWidth = (int) context.getResources().getDimension(R.dimen.xx_480);
        this.indicatorWidth = (int) this.context.getResources().getDimension(R.dimen.xx_345);
        this.spacing = (int) this.context.getResources().getDimension(R.dimen.xx_60);
    }

    @Override
    public int getItemCount() {
        // One row per topic plus the title row; for example three topics give four rows, and
        // position 2 binds topic index 1.
        return homeData.getTemplateListBean().getData().getRet_data().getList().size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the title row, which has nothing to bind; every other position is shifted
        // down by one to index the topic list.
        if (homeData == null || position == 0) {
            return;
        }
        ((HomeItemHolder) holder).bind(homeData, position - 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type equals position (see getItemViewType), so type 0 is always the title and type
        // n is topic n-1.
        if (viewType == 0) {
            return new HomeTitleHolder(LayoutInflater.from(context).inflate(R.layout.mc_item_main_title, parent, false));
        }
        return new HomeItemHolder(LayoutInflater.from(context).inflate(R.layout.mc_item_main, parent, false), viewType - 1);
    }

    /**
     * Only replaces the reference; rows already on screen keep their old content until the caller
     * notifies the adapter.
     */
    public void setHomeData(HomeDataBean homeData) {
        this.homeData = homeData;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row a distinct view type, so RecyclerView only reuses
        // a holder for the same row.
        return position;
    }

    /**
     * Holds one topic row: a title, a more button, a horizontal scroller with its cursor, and a
     * group of four clickable slots.
     */
    private class HomeItemHolder extends RecyclerView.ViewHolder {

        private View nullView;
        private ScrollCursor cursor;
        private MyHorizontalScrollView scrollView;
        private MaterialClickGroup clickGroup;
        private TextView titleView;
        private LinearLayout moreLayout;

        private List<String> groupIds;

        public HomeItemHolder(View view, int viewType) {
            super(view);

            nullView = view.findViewById(R.id.v_item_material_null);
            cursor = view.findViewById(R.id.sc_item_material);
            scrollView = view.findViewById(R.id.hsv_item_material);
            clickGroup = view.findViewById(R.id.cg_item_material);
            titleView = view.findViewById(R.id.tv_item_material);
            moreLayout = view.findViewById(R.id.ll_more_material);

            // Set the over-scroll and over-fling distances through reflection on older platforms
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                // Below P the private distance fields of HorizontalScrollView are written
                // directly; any failure is only printed, leaving the platform defaults in place.
                try {
                    Field overScrollMode = HorizontalScrollView.class.getDeclaredField("mOverscrollDistance");
                    overScrollMode.setAccessible(true);
                    overScrollMode.set(scrollView, 150);
                    Field overFlingMode = HorizontalScrollView.class.getDeclaredField("mOverflingDistance");
                    overFlingMode.setAccessible(true);
                    overFlingMode.set(scrollView, 50);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The scroller's total width is four items plus one spacing; for example 480 and 60
            // pixels give 4 * 480 + 60 = 1980.
            scrollView.setTotleWidth(itemWidth * 4 + spacing);
            scrollView.setCursor(cursor);
            cursor.setIndicatorWidth(indicatorWidth);

            // Four slot views are created once here, matching the cap of four groups applied in
            // bind.
            clickGroup.addItemViews(4);
        }

        void bind(HomeDataBean homeData, int viewType) {
            // viewType here is the topic index, already shifted past the title row by
            // onBindViewHolder.
            TemplateListBean.DataBean.RetDataBean.ListBean topicBean =
                    homeData.getTemplateListBean().getData().getRet_data().getList().get(viewType);

            titleView.setText(topicBean.getName());

            // Five lists are filled in step, one entry per slot, so index i in each describes the
            // same group.
            List<String> names = new ArrayList<>();
            groupIds = new ArrayList<>();
            List<String> imagePaths = new ArrayList<>();
            List<MaterialClickGroup.MaterialType> types = new ArrayList<>();
            List<Boolean> updates = new ArrayList<>();

            // At most four groups are shown: six groups give four slots, two groups give two.
            int size = topicBean.getGroup().size() <= 4 ? topicBean.getGroup().size() : 4;
            for (int i = 0; i < size; i++) {
                String id = topicBean.getGroup().get(i).getId();
                // An empty id becomes a blank DEFAULT slot, so every list keeps the same length
                // and order.
                if (id.equals("")) {
                    names.add("");
                    imagePaths.add("");
                    groupIds.add("");
                    updates.add(false);
                    types.add(MaterialClickGroup.MaterialType.DEFAULT);
                } else {
                    // Any slot with a real id hides the empty-row placeholder view.
                    nullView.setVisibility(View.GONE);
                    TemplateListAllBean.DataBean.RetDataBean.ListBean listBean = homeData.getDetailById(id);
                    // An id with no detail entry falls back to the same blank DEFAULT slot.
                    if (listBean != null) {
                        names.add(listBean.getName());
                        imagePaths.add(listBean.getCover());
                        groupIds.add(id);
                        // A slot is marked updated whenever its timestamp string is anything but
                        // "0".
                        updates.add(!listBean.getTimestamp().equals("0"));
                        // DOWN when the id appears in downloadedIds, otherwise UNDOWN.
                        types.add(HomeListAdapter.this.downloadedIds.contains(id) ?
                                MaterialClickGroup.MaterialType.DOWN : MaterialClickGroup.MaterialType.UNDOWN);
                    } else {
                        names.add("");
                        imagePaths.add("");
                        groupIds.add("");
                        updates.add(false);
                        types.add(MaterialClickGroup.MaterialType.DEFAULT);
                    }
                }
            }

            // The handler is replaced on each bind and reads the groupIds field, so taps use the
            // ids from the latest bind; a blank slot passes an empty id, and true is returned only
            // when a listener took the tap.
            clickGroup.setOnItemClickListener(new ClickGroup.OnItemClickListener() {
                @Override
                public boolean onItemClick(View item, int position) {
                    LogUtils.log(TAG, "onChanged: " + position + "id" + groupIds.get(position));
                    if (listener != null) {
                        // The image view inside the tapped slot is handed over along with the
                        // group id.
                        listener.onGroupClick(item.findViewById(R.id.iv_materialchosegroup_item1), groupIds.get(position));
                        return true;
                    }
                    return false;
                }
            });

            moreLayout.setOnClickListener(v -> {
                if (listener != null) {
                    // The more button reports the topic's art id, not a group id.
                    listener.onMoreClick(topicBean.getArt_id());
                }
            });

            // The four lists are passed side by side, each holding one entry per shown slot.
            clickGroup.bindItems(names, imagePaths, types, updates);
        }
    }

    /**
     * Wraps the title layout; onBindViewHolder returns before binding position 0, so its content
     * comes only from the inflated layout.
     */
    private class HomeTitleHolder extends RecyclerView.ViewHolder {

        HomeTitleHolder(View itemView) {
            super(itemView);
        }

        void bind(HomeDataBean homeData, int viewType) {

        }
    }

    /**
     * Callbacks for taps in topic rows; the listener may be null, and each call site checks it
     * first.
     */
    public interface OnHomeActionListener {

        void onGroupClick(View view, String id);

        void onMoreClick(String artId);
    }
}
