/*
 * Screen for choosing the default location range from two fixed labels. The label passed in the
 * "location" extra is pre-selected, and any unknown or missing value falls back to the first
 * option. Tapping an item stores the chosen label as the result without closing the screen. The
 * back arrow then closes the screen and delivers that result.
 */
package com.elnenor.socialitylib.toolspage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.util.StatusBarUtil2;
import com.elnenor.socialitylib.mineedit.adapter.EditCheckAdapter;

import java.util.ArrayList;

/**
 * 城市默认范围选择
 */

public class CityChooseRangeActivity extends BaseActivity {
    Context context;
    RelativeLayout titleBar;
    TextView titleView;
    ImageView backButton;
    RecyclerView recyclerView;

    EditCheckAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * The Integer half of each pair is not read here; options are matched and returned by their
     * label.
     */
    ArrayList<Pair<Integer, String>> rangeOptions = new ArrayList<>();
    String location;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_choose_main);
        StatusBarUtil2.setStatusBar(this);
        context = this;
        initOptions();
        readLocation(getIntent());

        titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(Color.WHITE);
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText("位置范围");
        adapter = new EditCheckAdapter(context, rangeOptions);
        adapter.setToggleable(false);
        int i = 0;
        // Finds the incoming label among the options. If there is no match, i ends equal to the
        // list size. For example, a missing extra gives a null location, equals(null) is false for
        // both labels, i reaches 2, and the first label is selected.
        for(i = 0; i < rangeOptions.size(); i++){
            if(rangeOptions.get(i).second.equals(location)){
                adapter.setSelectedName(rangeOptions.get(i).second);
                break;
            }
        }
        if(i == rangeOptions.size()){
            // Assumes at least one option exists, which initOptions guarantees by adding two
            // before this runs.
            adapter.setSelectedName(rangeOptions.get(0).second);
        }
        adapter.setOnItemClickListener(new EditCheckAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int index, boolean needToggle) {
                Intent intent = new Intent();
                intent.putExtra("location", rangeOptions.get(index).second);
                // The chosen label is returned under "location" with RESULT_CANCELED, so callers
                // must read the extra rather than test for RESULT_OK. Repeated taps overwrite the
                // result, and the last one wins when the screen closes.
                setResult(RESULT_CANCELED, intent);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rvListContainer);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void readLocation(Intent intent){
        if(intent != null){
            location = intent.getStringExtra("location");
        }
    }
    private void initOptions(){
        rangeOptions.add(new Pair<Integer, String>(-1, "不限，但优先展示我所在城市"));
        rangeOptions.add(new Pair<Integer, String>(-1, "只展示我所在城市"));
    }
}
