/*
 * Feeds a twelve-cell password pad grid: each cell's label comes from the "keyName" entry of the
 * map at its position, and cells are recycled through a ViewHolder kept in the view's tag. Two
 * positions are special. Index 9 is either greyed out and made non-clickable or shown as a normal
 * labelled key, depending on the flag given to the constructor. Index 11 hides the label and shows
 * the delete layout instead. The adapter only reads the list it is given.
 */
package com.elnenor.datingwalletlib.password.customview.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;

import java.util.ArrayList;
import java.util.Map;

public class KeyBoardAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflate;
    private ArrayList<Map<String, String>> mList;
    /**
     * Chooses how index 9 is drawn: 0 greys it out, any other value shows its label.
     */
    private int flag;

    public KeyBoardAdapter(Context context, ArrayList<Map<String, String>> data,int flag) {
        mContext = context;
        // A null list becomes an empty one, so getCount returns 0 and the grid shows no cells.
        if (data == null) {
            mList = new ArrayList<>();
        } else {
            mList = data;
        }
        mInflate = LayoutInflater.from(context);
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move with the items if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Only a fresh cell is inflated and searched for its two children; a recycled cell reuses
        // the holder stored in its tag.
        if (convertView == null) {
            convertView = mInflate.inflate(R.layout.item_key_board, parent, false);
            mHolder = new ViewHolder();
            mHolder.btnKey = (TextView) convertView.findViewById(R.id.btn_keys);
            mHolder.imgDelete = (RelativeLayout) convertView.findViewById(R.id.imgDelete);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Index 9 holds the "X" map built by PassWordKeyBoard; with flag 0 only the background and
        // clickability change here and the label is left as it is.
        if (position == 9) {
            mHolder.imgDelete.setVisibility(View.INVISIBLE);
            mHolder.btnKey.setVisibility(View.VISIBLE);
            if (flag == 0){
                mHolder.btnKey.setBackgroundColor(Color.parseColor("#22000000"));
                mHolder.btnKey.setClickable(false);
            }else {
                mHolder.btnKey.setText(mList.get(position).get("keyName"));
                mHolder.btnKey.setClickable(true);
            }
        } else if (position == 11) {
            mHolder.imgDelete.setVisibility(View.VISIBLE);
            mHolder.btnKey.setVisibility(View.GONE);
            mHolder.btnKey.setBackgroundResource(R.drawable.nav_ic_back_jane);
        } else {
            mHolder.imgDelete.setVisibility(View.INVISIBLE);
            mHolder.btnKey.setVisibility(View.VISIBLE);
            mHolder.btnKey.setText(mList.get(position).get("keyName"));
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView btnKey;
        public RelativeLayout imgDelete;
    }
}
