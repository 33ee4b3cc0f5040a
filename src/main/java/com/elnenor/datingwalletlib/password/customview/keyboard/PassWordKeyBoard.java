/*
 * Wraps an inflated grid layout in a RelativeLayout and fills the grid with the twelve keys of a
 * password pad. The grid has no adapter until setFlag is called. That call stores the flag,
 * rebuilds the key list and attaches a fresh KeyBoardAdapter, which reads the flag to decide how
 * the "X" key looks. The grid and the key list are exposed through getters.
 */
package com.elnenor.datingwalletlib.password.customview.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.elnenor.datingwalletlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PassWordKeyBoard extends RelativeLayout {
    private static final String keyName = "keyName";

    private Context mContext;
    private RelativeLayout layoutBack;
    private GridView gridView;
    private ArrayList<Map<String, String>> valueList;
    private int flag ;

    /**
     * Rebuilds the keys on every call, so changing the flag later replaces the adapter.
     */
    public void setFlag(int flag) {
        this.flag = flag;
        setKeyNumBer();
    }

    public PassWordKeyBoard(Context context) {
        this(context, null);
    }

    public PassWordKeyBoard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PassWordKeyBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflated without a parent, so layout attributes on the root of key_board_layout are not
        // applied when it is added below.
        View keyBoardView = LayoutInflater.from(context).inflate(R.layout.key_board_layout, null);
        gridView = (GridView) keyBoardView.findViewById(R.id.keyBoard_GridView);
        valueList = new ArrayList<>();
        addView(keyBoardView);
    }


    private void setKeyNumBer() {
        // Clearing in place keeps the list returned by getValueList the same object across
        // rebuilds.
        valueList.clear();
        // i runs from 1 to 12: 1 to 9 give their digit, 10 gives "X", 11 gives "0" and 12 an empty
        // label, so list index is i - 1 and the adapter's special indexes 9 and 11 land on "X" and
        // the empty delete cell.
        for (int i = 1; i < 13; i++) {
            Map<String, String> map = new HashMap<>();
            if (i < 10) {
                map.put(keyName, String.valueOf(i));
            } else if (i == 10) {
                map.put(keyName, "X");

            } else if (i == 11) {
                map.put(keyName, String.valueOf(0));
            } else if (i == 12) {
                map.put(keyName, "");
            }
            valueList.add(map);
        }
        KeyBoardAdapter keyBoardAdapter = new KeyBoardAdapter(mContext, valueList,flag);
        gridView.setAdapter(keyBoardAdapter);
    }

    public RelativeLayout getLayoutBack() {
        return layoutBack;
    }

    public ArrayList<Map<String, String>> getValueList() {
        return valueList;
    }

    public GridView getGridView() {
        return gridView;
    }
}
