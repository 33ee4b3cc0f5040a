/*
 * Lists the installed play types, except the one whose name matches the fixed literal, so the user
 * can reorder them by dragging and delete unlocked ones. The constructor reads PlayManager's play
 * types, sorts their ids by add time newest first and builds one MaterialOrderItem per match. A
 * drag helper drives moveItem and removeItem through ItemTouchActionListener, while each holder
 * reports drag start and end to MaterialSettingListener. saveOrder turns the final row order back
 * into add times and hands the kept play types to PlayManager, and release runs it before dropping
 * the listener.
 */
package cn.garmevio.pMix.material_center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.pMix.R;

import com.elnenor.frame.util.LogUtils;
import com.bumptech.glide.Glide;

import cn.garmevio.pMix.statistics.StatisticsManager;
import cn.garmevio.pMix.material_center.helper.DragStateListener;
import cn.garmevio.pMix.material_center.helper.ItemTouchActionListener;
import cn.garmevio.pMix.play.PlayManager;
import cn.garmevio.pMix.play.model.PlayType;

import frame.view.alpha.AlphaImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SettingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchActionListener {

    private static final String TAG = "SettingListAdapter";

    /**
     * Row data built once in the constructor; moveItem, removeItem and removeRecord change it in
     * place, and saveOrder reads its order.
     */
    private List<MaterialOrderItem> items;
    private Context context;
    private MaterialSettingListener listener;

    public SettingListAdapter(Context context, MaterialSettingListener listener) {
        this.listener = listener;
        this.context = context;

        // Ids and add times are collected as two parallel lists so sortByTime can reorder them
        // together.
        List<PlayType> playTypes = PlayManager.getInstance().getPlayTypes();
        List<Long> timestamps = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (PlayType playType : playTypes) {
            // This entry gets no row here and is pinned to the lowest add time in saveOrder.
            if (playType.getName().equals("经典合成")) {
                continue;
            }
            ids.add(playType.getMaterialId());
            timestamps.add(playType.getAddTime());
            LogUtils.log(TAG, "load: name:" + playType.getName() + "   time:" + playType.getAddTime());
        }
        sortByTime(timestamps, ids);

        items = new ArrayList<>();

        // Each sorted id is matched back to its play type, so items follow newest-first order.
        for (String id : ids) {
            for (PlayType playType : playTypes) {
                if (playType.getMaterialId().equals(id)) {
                    MaterialOrderItem item = new MaterialOrderItem();
                    item.timestamp = playType.getAddTime();
                    item.id = playType.getMaterialId();
                    item.name = playType.getName();
                    // The preview is a fixed file name inside the play type's directory.
                    item.imagePath = playType.getDirPath() + File.separator + "preImage.img";
                    // Base play types are locked, which hides their delete button in bind.
                    item.locked = playType.isBase();
                    LogUtils.log(TAG, "pic: " + item.imagePath);
                    items.add(item);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((MaterialSettingHolder) holder).bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MaterialSettingHolder(LayoutInflater.from(context)
                .inflate(R.layout.mc_item_setting, parent, false));
    }

    @Override
    public void removeItem(int position) {
        // Only the row list changes here; the play type stays with PlayManager until saveOrder
        // leaves it out.
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean moveItem(int fromPosition, int toPosition) {
        // Swaps just the two given positions and always accepts the move.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        LogUtils.log(TAG, "fromPosition: " + fromPosition + "   ///    toPosition: " + toPosition);
        return true;
    }

    // Writes the current list order back as add times; earlier items get larger values
    public void saveOrder() {
        // Play types are gathered into a new list; any whose id has no row, such as a removed one,
        // is left out of what is saved.
        List<PlayType> playTypes = PlayManager.getInstance().getPlayTypes();
        List<PlayType> tempTypes = new ArrayList<>();
        for (PlayType playType : playTypes) {
            if (playType.getName().equals("经典合成")) {
                // The excluded entry gets 1, below every value given to a row.
                playType.setAddTime(1L);
                tempTypes.add(playType);
                continue;
            }
            for (int i = 0; i < items.size(); i++) {
                MaterialOrderItem item = items.get(i);
                if (playType.getMaterialId().equals(item.id)) {
                    // Add time counts down with position: with three rows, indices 0, 1 and 2 get
                    // 4, 3 and 2, so the newest-first sort in the constructor restores this order.
                    playType.setAddTime(items.size() - i + 1);
                    tempTypes.add(playType);
                }
            }
        }
        PlayManager.getInstance().savePlayTypes(tempTypes);
    }

    /**
     * Writes the order back and drops the listener; the page calls it when it closes.
     */
    public void release() {
        saveOrder();
        listener = null;
    }

    /**
     * Drops each row whose id matches the given play type, notifying each removal.
     */
    public void removeRecord(PlayType playType) {
        for (int i = 0; i < items.size(); i++) {
            MaterialOrderItem item = items.get(i);
            if (playType.getMaterialId().equals(item.id)) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * onItemSelected and onItemReleased come from the drag callbacks, onTouchDown from a press on
     * a row's change handle, and onDeleteClick from the delete button.
     */
    public interface MaterialSettingListener {

        void onItemSelected(View view);

        void onTouchDown(RecyclerView.ViewHolder holder);

        void onDeleteClick(PlayType item);

        void onItemReleased(View view);
    }

    /**
     * Row holder that also receives drag start and end through DragStateListener.
     */
    private class MaterialSettingHolder extends RecyclerView.ViewHolder implements DragStateListener {

        public AlphaImageView deleteButton;
        public ImageView previewView;
        public TextView titleView;
        public ImageView changeButton;
        public View bottomView;
        public View topView;

        public MaterialSettingHolder(@NonNull View itemView) {
            super(itemView);
            deleteButton = itemView.findViewById(R.id.aiv_delete_material_setting);
            previewView = itemView.findViewById(R.id.iv_pre_material_setting);
            titleView = itemView.findViewById(R.id.tv_material_setting);
            changeButton = itemView.findViewById(R.id.aiv_change_material_setting);
            bottomView = itemView.findViewById(R.id.v_bottom_material_setting);
            topView = itemView.findViewById(R.id.v_top_material_setting);
        }

        public void bind(int position) {
            MaterialOrderItem item = items.get(position);
            titleView.setText(item.name);
            // Locked rows hide the delete button; unlocked ones get a handler that records a
            // statistics event and then reports the matching play type.
            if (item.locked) {
                deleteButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            StatisticsManager.getInstance().recordEvent("P320_B02_M03_P02_L1_F02");
                            // findRecord searches PlayManager's current play types and yields null
                            // when none has the id.
                            listener.onDeleteClick(findRecord(item));
                        }
                    }
                });
            }
            // Preview loaded by Glide from the file path built in the constructor.
            Glide.with(SettingListAdapter.this.context).load(item.imagePath).into(previewView);
            changeButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN is reported, passing this holder; returning false leaves
                    // the event unconsumed for the view's other handling.
                    final int action = MotionEventCompat.getActionMasked(event);
                    if (action == MotionEvent.ACTION_DOWN) {
                        StatisticsManager.getInstance().recordEvent("P320_B02_M03_P02_L1_F01");
                        listener.onTouchDown(MaterialSettingHolder.this);
                    }
                    return false;
                }
            });
        }

        @Override
        public void onDragStarted() {
            if (listener != null) {
                listener.onItemSelected(itemView);
            }
            // The top and bottom views are hidden while the row is dragged and shown again in
            // onDragFinished.
            bottomView.setVisibility(View.INVISIBLE);
            topView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onDragFinished() {
            if (listener != null) {
                listener.onItemReleased(itemView);
            }
            bottomView.setVisibility(View.VISIBLE);
            topView.setVisibility(View.VISIBLE);
        }
    }

    private PlayType findRecord(MaterialOrderItem item) {
        // Linear search returning the first play type with the item's id.
        for (PlayType playType : PlayManager.getInstance().getPlayTypes()) {
            if (playType.getMaterialId().equals(item.id)) {
                return playType;
            }
        }
        return null;
    }

    // Bubble sort by time, newest first, keeping the ids in step
    private void sortByTime(List<Long> list, List<String> ids) {
        // Adjacent pairs swap when the earlier time is smaller, e.g. times 1, 3, 2 become 3, 2, 1
        // with the ids moved alike; equal times never swap, so ties keep their read order.
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = 0; j < list.size() - 1 - i; j++) {
                if (list.get(j) < list.get(j + 1)) {
                    Collections.swap(list, j, j + 1);
                    Collections.swap(ids, j, j + 1);
                }
            }
        }
    }

    /**
     * Snapshot of one play type's fields for a row; locked mirrors isBase.
     */
    public class MaterialOrderItem {

        long timestamp;
        String id;
        String name;
        String imagePath;
        boolean locked;
    }
}
