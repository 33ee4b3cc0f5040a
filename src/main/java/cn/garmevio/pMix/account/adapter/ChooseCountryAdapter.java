/*
 * RecyclerView adapter that lists countries with their dialing codes under one header row, grouped
 * by sort letter. Adapter position 0 is the header, and position p shows countries.get(p - 1). The
 * SectionIndexer methods map a letter to the adapter position of its first country, so the first
 * row of each group can show that letter. nightMode must be set before rows are created, because
 * colours are applied only when view holders are inflated. Tapping a country passes its code to
 * the listener.
 */
package cn.garmevio.pMix.account.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.account.util.AccountManager;
import cn.garmevio.pMix.account.util.CountryInfo;

import java.util.List;

public class ChooseCountryAdapter extends RecyclerView.Adapter<ChooseCountryAdapter.CountryViewHolder> implements SectionIndexer {
    private static final int VIEW_TYPE_HEAD = 1;
    private static final int VIEW_TYPE_ITEM = 2;

    private List<CountryInfo> countries = null;
    private Context context;
    private OnCountrySelectListener countrySelectListener;
    public boolean nightMode;

    public ChooseCountryAdapter(Context context, List<CountryInfo> countries) {
        this.context = context;
        this.countries = countries;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header, so an empty list still shows the header.
        return countries.size() + 1;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans list indexes 0 to size-1 and compares the upper-cased first sort character with
        // sectionIndex as a char code; a match is returned shifted by one to an adapter position.
        // For letters A, A, B and sectionIndex 'B' (66), i is 2 and the result is 3. A result of
        // -1 means no country has that letter.
        for (int i = 0, n = getItemCount() - 1; i < n; i++) {
            char firstChar = countries.get(i).getSortLetter().toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i + 1;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section objects are supplied, so callers that rely on getSections get an empty index.
        return new Object[0];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Takes a list index, not an adapter position, and returns the first sort character as an
        // int code.
        return countries.get(position).getSortLetter().charAt(0);
    }

    public void setOnCountrySelectListener(OnCountrySelectListener countrySelectListener) {
        this.countrySelectListener = countrySelectListener;
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CountryViewHolder viewHolder;

        // Both layouts are inflated with a null parent, so their root layout params are not
        // resolved against the RecyclerView.
        if (viewType == VIEW_TYPE_HEAD) {
            viewHolder = new CountryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_choose_country_head, null), viewType);
            TextView tv_select_area = viewHolder.itemView.findViewById(R.id.tv_select_area);
            if (nightMode) {
                tv_select_area.setTextColor(Color.parseColor("#222222"));
            }
        } else {
            viewHolder = new CountryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_choose_country, null));
            if (nightMode) {
                ((TextView) viewHolder.itemView.findViewById(R.id.tv_area_sort)).setTextColor(Color.parseColor("#222222"));
                viewHolder.itemView.findViewById(R.id.v_top_line).setBackgroundColor(Color.parseColor("#f4f4f4"));
                ((TextView) viewHolder.itemView.findViewById(R.id.tv_country_name)).setTextColor(Color.parseColor("#222222"));
                ((TextView) viewHolder.itemView.findViewById(R.id.tv_country_code)).setTextColor(Color.parseColor("#222222"));
            }
        }
        return viewHolder;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
        // The header holder's fields are never filled, so binding has to stop at position 0.
        if (position < 1)
            return;
        final CountryInfo country = countries.get(position - 1);
        // The letter label shows only on the first row of each letter group. With letters A, A, B,
        // the row at position 2 gets section 'A', and getPositionForSection returns 1, so that row
        // hides the label and shows the top line. Position 3 matches 3 and shows "B".
        int section = getSectionForPosition(position - 1);

        if (position == getPositionForSection(section)) {
            holder.areaSortLabel.setVisibility(View.VISIBLE);
            holder.areaSortLabel.setText(country.getSortLetter());
            holder.topLine.setVisibility(View.GONE);
        } else {
            // Catches the first country when the lookup above misses it, for example when its sort
            // letter is lower case: getSectionForPosition does not upper-case, but
            // getPositionForSection does.
            if (position == 1) { // 第一个显示数据.
                holder.areaSortLabel.setVisibility(View.VISIBLE);
                holder.areaSortLabel.setText(country.getSortLetter());
                holder.topLine.setVisibility(View.GONE);
            } else {
                holder.areaSortLabel.setVisibility(View.GONE);
                holder.topLine.setVisibility(View.VISIBLE);
            }
        }

        // Shows the Chinese name when AccountManager reports a Chinese locale, and the English
        // name otherwise.
        if (AccountManager.isChinaLocale(context)) {
            holder.countryName.setText(country.getChineseName());
        } else {
            holder.countryName.setText(country.getEnglishName());
        }
        holder.countryCode.setText("+" + country.getCode());
        // The listener is read at click time, so one set after binding still takes effect. The
        // code is passed without the "+" shown in the row.
        holder.areaItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countrySelectListener != null) {
                    countrySelectListener.onCountrySelected(country.getCode());
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_HEAD : VIEW_TYPE_ITEM;
    }

    static class CountryViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemContainer;
        private TextView areaSortLabel; // 区域分类显示
        private RelativeLayout areaItem; // 区域item
        private View topLine; // 上横线
        private TextView countryName, countryCode;

        /**
         * Used for the header row, so every view field stays null.
         */
        public CountryViewHolder(View itemView, int viewType) {
            super(itemView);
        }

        public CountryViewHolder(View itemView) {
            super(itemView);
            // Scales the row's dimensions for the screen before the child views are looked up.
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            itemContainer = (LinearLayout) itemView.findViewById(R.id.ll_item_container);
            areaSortLabel = (TextView) itemView.findViewById(R.id.tv_area_sort);
            areaItem = (RelativeLayout) itemView.findViewById(R.id.rl_country_area);
            topLine = itemView.findViewById(R.id.v_top_line);
            countryName = (TextView) itemView.findViewById(R.id.tv_country_name);
            countryCode = (TextView) itemView.findViewById(R.id.tv_country_code);
        }
    }

    public interface OnCountrySelectListener {
        void onCountrySelected(String countryCode);
    }
}
