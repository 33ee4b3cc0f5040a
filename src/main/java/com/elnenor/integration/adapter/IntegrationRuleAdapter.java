/*
 * Shows an array of rule strings, one text row per entry, all using the same row layout.
 */
package com.elnenor.integration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenor.integration.R;

public class IntegrationRuleAdapter extends BaseAdapter<CommonViewHolder> {

    private final Context context;
    private LayoutInflater inflater;
    private final String[] rules;

    public IntegrationRuleAdapter(Context context, String[] rules) {
        this.context = context;
        this.rules = rules;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, final int position) {
        // Keeps BaseAdapter's click and long-click handlers on each rule row.
        super.onBindViewHolder(holder, position);
        TextView ruleText = holder.findView(R.id.tv_rule);
        // There is no header here, so positions index the rules array directly.
        ruleText.setText(rules[position]);
    }

    @Override
    public int getItemCount() {
        // The array is held, not copied, so its length fixes the row count.
        return rules.length;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return CommonViewHolder.of(inflater.inflate(R.layout.item_rule_bm, parent, false));
    }
}
