/*
 * Category tag picker: each RecyclerView row is one MineCatInfo whose sub_tag_list is drawn as
 * coloured tag chips in a FlowLayout, followed by a customize button. Selection is kept twice.
 * selectedTagsByCat maps a numeric cat_id to the tag names ticked in that category and drives chip
 * colours. selectedCats holds MineCatInfo entries indexed like catList, and their sub_tag_list
 * receives the MineTagInfo objects picked or removed. setSelectedCats must supply that list before
 * rows bind, since binding reads it by position; each category allows up to maxSelection ticked
 * tags, and tag and customize taps go to separate listeners.
 */
package com.elnenor.socialitylib.mineedit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.mine.MineCatInfo;
import com.elnenor.socialitylib.bean.mine.MineTagInfo;
import com.elnenor.socialitylib.util.ToastUtil;
import com.elnenor.socialitylib.util.ViewUtils;
import com.elnenor.socialitylib.ui.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class EditTagsAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<MineCatInfo> catList;
    private ArrayList<MineCatInfo> selectedCats;

    /**
     * Keys come from Integer.parseInt(cat_id), so a non-numeric cat_id throws
     * NumberFormatException while binding; values are raw lists of tag-name Strings that persist
     * across rebinds of the same category.
     */
    private SparseArray<ArrayList> selectedTagsByCat;
    /**
     * Limit per category: checks compare it with one category's name list, not with a total over
     * all categories.
     */
    private final int maxSelection = 10;

    private OnTagClickListener tagClickListener;
    private OnCustomizeClickListener customizeClickListener;

    public interface OnTagClickListener {
        void onTagClick(MineTagInfo item, int catPosition, boolean isSelected);
    }

    public interface OnCustomizeClickListener {
        void onCustomizeClick(View customizeTag, int catPosition, String catId);
    }

    public EditTagsAdapter(Context context, ArrayList<MineCatInfo> catList) {
        this.selectedTagsByCat = new SparseArray();
        this.context = context;
        this.catList = catList;
        this.selectedCats = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public EditTagsViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.itemview_edit_tags, parent, false);
        return new EditTagsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((EditTagsViewHolder) holder, position);
    }

    public void bindItem(@NonNull EditTagsViewHolder tagsViewHolder, int catPosition) {
        if (catList == null || catList.get(catPosition) == null)
            return;
        tagsViewHolder.bindCat(catList.get(catPosition), catPosition);
    }

    @Override
    public int getItemCount() {
        return catList == null ? 0 : catList.size();
    }

    /**
     * Replaces the contents but keeps the same list object that the chip handlers index by
     * catPosition; the MineCatInfo objects are held by reference, so changes to their sub_tag_list
     * reach the caller's objects.
     */
    public void setSelectedCats(List<MineCatInfo> catList) {
        selectedCats.clear();
        //存储当前点击情况
        selectedCats.addAll(catList);
    }

    public class EditTagsViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView catNameView;
        private FlowLayout tagsLayout;
        /**
         * One params object shared by all chips and the customize button added in a bind.
         */
        private MarginLayoutParams marginParams;

        EditTagsViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            catNameView = itemView.findViewById(R.id.catName);
            tagsLayout = itemView.findViewById(R.id.tagsFlowLayout);
        }

        public void bindCat(final MineCatInfo catInfo, final int catPosition) {
            final ArrayList<MineTagInfo> tagsList = catInfo.sub_tag_list;
            catNameView.setText(catInfo.cat_name);
            // 取出各分类下选中的标签存入本地数组
            final ArrayList selectedTagsList;
            // The first bind of a category creates its name list; later binds reuse the stored
            // one, so picks made by tapping persist.
            if (selectedTagsByCat.get(Integer.parseInt(catInfo.cat_id)) == null) {
                selectedTagsList = new ArrayList();
                selectedTagsByCat.put(Integer.parseInt(catInfo.cat_id), selectedTagsList);
            } else {
                selectedTagsList = selectedTagsByCat.get(Integer.parseInt(catInfo.cat_id));
            }
            // Clears chips from a reused row before rebuilding it.
            tagsLayout.removeAllViews();
            if (tagsList == null || tagsList.size() < 0) {
                return;
            }
            marginParams = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
            // Runs one step past the last tag, and that extra step adds the customize button so it
            // sits last. Example: 2 tags give i = 0 and 1 for chips and i = 2 for the button; with
            // no tags only the button is added, with zero margins because the lines that set them
            // never ran.
            for (int i = 0; i <= tagsList.size(); i++) {
                if (i != tagsList.size()) {
                    marginParams.rightMargin = ViewUtils.scalePx(30);
                    marginParams.topMargin = ViewUtils.scalePx(30);
                    addTagView(catInfo, catPosition, selectedTagsList, i);
                } else {
                    addCustomizeButton(catInfo, catPosition, selectedTagsList);
                }
            }
        }

        /**
         * 自定义标签添加按钮
         */
        private void addCustomizeButton(final MineCatInfo catInfo, final int catPosition, final ArrayList selectedTagsList) {
            final LinearLayout customizeTag = new LinearLayout(context);
            customizeTag.setPadding(ViewUtils.scalePx(20), 0, ViewUtils.scalePx(20), 0);
            customizeTag.setBackgroundResource(R.drawable.mine_tag_bg);
            // Grey fill laid over the shape background; the icon and text take the category's
            // background_color, which Color.parseColor must accept or it throws.
            ViewUtils.setBackgroundColor(customizeTag, Color.parseColor("#F6F6F6"));
            customizeTag.setGravity(Gravity.CENTER);
            ImageView ivIcon = new ImageView(context);
            ivIcon.setBackgroundResource(R.drawable.mine_edit_tag_customize_bg);
            ViewUtils.setDrawableColor(ivIcon, Color.parseColor(catInfo.background_color));
            ivIcon.setImageResource(R.drawable.mine_edit_tag_customize_icon);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = ViewUtils.scalePx(10);
            customizeTag.addView(ivIcon, params);

            TextView customizeText = new TextView(context);
            customizeText.setId(R.id.mine_edit_tag_customize);
            customizeText.setMaxLines(1);
            customizeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            customizeText.setText(R.string.mine_customize);
            customizeText.setTextColor(Color.parseColor(catInfo.background_color));
            customizeTag.addView(customizeText);
            tagsLayout.addView(customizeTag, marginParams);
            customizeTag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards to the listener only while this category has fewer than
                    // maxSelection names; at the limit it shows a toast instead.
                    if (selectedTagsList.size() < maxSelection) {
                        if (customizeClickListener != null) {
                            customizeClickListener.onCustomizeClick(customizeTag, catPosition, catInfo.cat_id);
                        }
                    } else {
                        ToastUtil.showToast(context,
                                String.format(context.getString(R.string.mine_edit_tags), maxSelection), Toast.LENGTH_SHORT);
                    }
                }
            });
        }

        /**
         * 添加标签
         */
        private void addTagView(final MineCatInfo catInfo, final int catPosition, final ArrayList selectedTagsList, final int tagPosition) {
            final ArrayList<MineTagInfo> tagsList = catInfo.sub_tag_list;
            final RelativeLayout tagLayout = new RelativeLayout(context);
            tagLayout.setBackgroundResource(R.drawable.mine_tag_bg);
            // The cast needs mine_tag_bg to load as a GradientDrawable; the reference is kept so
            // clicks can recolour this chip.
            final GradientDrawable background = (GradientDrawable) tagLayout.getBackground();

            tagLayout.setGravity(Gravity.CENTER);
            tagsLayout.addView(tagLayout, marginParams);

            final TextView tagName = new TextView(context);
            tagName.setMaxLines(1);
            tagName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            tagName.setText(tagsList.get(tagPosition).tag_name);
            tagLayout.addView(tagName);
            // Merges preselected tags from selectedCats into the name list, once per name; this
            // throws IndexOutOfBoundsException if selectedCats is shorter than catList.
            for (MineTagInfo item : selectedCats.get(catPosition).sub_tag_list) {
                if (tagsList.get(tagPosition).tag_name.equals(item.tag_name)) {
                    if (!selectedTagsList.contains(item.tag_name)) {
                        selectedTagsList.add(item.tag_name);
                    }
                    break;
                }
            }

            // Chosen chips use the category colour with white text and the rest light grey with
            // dark text; the click handler switches between the same two looks.
            if (selectedTagsList.contains(tagsList.get(tagPosition).tag_name)) {
                //设置选中颜色
                background.setColor(Color.parseColor(catInfo.background_color));
                tagName.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                background.setColor(Color.parseColor("#f6f6f6"));
                tagName.setTextColor(Color.parseColor("#404040"));
            }

            tagLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Count taken before any change and used only to decide whether a tag may be
                    // added.
                    int count = selectedTagsList.size();
                    MineTagInfo subTag = tagsList.get(tagPosition);
                    if (selectedTagsList.contains(tagsList.get(tagPosition).tag_name)) {
                        //本身选中了，再次点击时则取消选中状态
                        selectedTagsList.remove(tagsList.get(tagPosition).tag_name);
                        background.setColor(Color.parseColor("#f6f6f6"));
                        tagName.setTextColor(Color.parseColor("#404040"));
                        //存储当前点击情况
                        for (int i = 0; i < selectedCats.get(catPosition).sub_tag_list.size(); i++) {
                            if (tagsList.get(tagPosition).tag_name.equals(selectedCats.get(catPosition).sub_tag_list.get(i).tag_name)) {
                                selectedCats.get(catPosition).sub_tag_list.remove(i);
                                break;
                            }
                        }
                    } else if (count < maxSelection) {
                        //当前选中总数少于规定的值时，增加选中状态且改变字体颜色和背景颜色
                        selectedTagsList.add(tagsList.get(tagPosition).tag_name);
                        background.setColor(Color.parseColor(catInfo.background_color));
                        tagName.setTextColor(context.getResources().getColor(R.color.white));
                        //查找要记录的点击情况
                        selectedCats.get(catPosition).sub_tag_list.add(subTag);
                    } else {
                        ToastUtil.showToast(context,
                                String.format(context.getString(R.string.mine_edit_tags), maxSelection), Toast.LENGTH_SHORT);
                    }
                    // Puts back the same list object already stored under this cat_id.
                    selectedTagsByCat.put(Integer.parseInt(catInfo.cat_id), selectedTagsList);
                    if (tagClickListener != null) {
                        // isSelected is read after the change, so a tap refused at the limit
                        // reports false.
                        tagClickListener.onTagClick(tagsList.get(tagPosition), catPosition, selectedTagsList.contains(tagsList.get(tagPosition).tag_name));
                    }
                }
            });
        }
    }

    public void setOnItemCustomizeClickListener(OnCustomizeClickListener customizeClickListener) {
        this.customizeClickListener = customizeClickListener;
    }

    public void setOnTagClickListener(OnTagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    /**
     * Only the context is dropped; the lists and listeners stay referenced.
     */
    public void release() {
        context = null;
    }
}
