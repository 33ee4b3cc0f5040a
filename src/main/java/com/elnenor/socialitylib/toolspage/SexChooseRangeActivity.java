/*
 * Screen for choosing which sex to show, from three fixed labels. It works exactly like the
 * location range picker. The label passed in the "sex" extra is pre-selected, with the first label
 * as the fallback. Each tap stores the chosen label as the result without closing the screen, and
 * the back arrow closes it.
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
 * 性别选择范围
 */

public class SexChooseRangeActivity extends BaseActivity {
    Context context;
    RelativeLayout titleBar;
    TextView titleView;
    ImageView backButton;
    RecyclerView recyclerView;

    EditCheckAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * The Integer half of each pair is 0 for every entry and is not read here; only the label is
     * matched and returned.
     */
    ArrayList<Pair<Integer, String>> sexOptions = new ArrayList<>();
    String sex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sex_choose_main);
        StatusBarUtil2.setStatusBar(this);
        context = this;
        initOptions();
        readSex(getIntent());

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
        titleView.setText("性别选择");
        adapter = new EditCheckAdapter(context, sexOptions);
        adapter.setToggleable(false);
        int i = 0;
        // After the loop, i is the index of the incoming label or, when none matches, the list
        // size. For example, "女" stops at 1, while null or an unknown value runs to 3 and the
        // check below selects "男".
        for(; i < sexOptions.size(); i++){
            if(sexOptions.get(i).second.equals(sex)){
                adapter.setSelectedName(sexOptions.get(i).second);
                break;
            }
        }
        if(i == sexOptions.size()){
            adapter.setSelectedName(sexOptions.get(0).second);
        }
        adapter.setOnItemClickListener(new EditCheckAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int index, boolean needToggle) {
                Intent intent = new Intent();
                intent.putExtra("sex", sexOptions.get(index).second);
                // The label is returned under "sex" with RESULT_CANCELED, so callers read the
                // extra rather than the code. Each tap replaces the result, and the last tap
                // before leaving is delivered.
                setResult(RESULT_CANCELED, intent);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rvListContainer);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void readSex(Intent intent){
        if(intent != null){
            sex = intent.getStringExtra("sex");
        }
    }
    private void initOptions(){
        sexOptions.add(new Pair<Integer, String>(0, "男"));
        sexOptions.add(new Pair<Integer, String>(0, "女"));
        sexOptions.add(new Pair<Integer, String>(0, "全部"));
    }
}
