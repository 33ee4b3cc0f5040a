/*
 * Home screen of the material center: it stores an optional JSON list of AppMaterialInfo from the
 * Intent's "ids" extra in the shared MaterialCenterConfiguration, then switches between a
 * FeatureListFragment and a CategoryListFragment in one container through a RadioGroup. Each
 * fragment is created on its first selection and afterwards only hidden and shown, so both keep
 * their state while the other is visible. The test entry button appears only when the
 * configuration reports debug data.
 */
package cn.garmevio.materialcenter.ui.aty;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.garmevio.materialcenter.AppMaterialInfo;
import cn.garmevio.materialcenter.MaterialCenterConfiguration;
import cn.garmevio.materialcenter.R;
import cn.garmevio.materialcenter.R2;
import cn.garmevio.materialcenter.TestEntryActivity;
import cn.garmevio.materialcenter.ui.frag.CategoryListFragment;
import cn.garmevio.materialcenter.ui.frag.FeatureListFragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MaterialCenterActivity extends McBaseActivity {


    @BindView(R2.id.mat_center_btn_test_entry)
    TextView mTestEntryTextView;
    @BindView(R2.id.mat_center_rb_feature)
    RadioButton mFeatureRadioBtn;
    @BindView(R2.id.mat_center_rb_cat)
    RadioButton mCatRadioBtn;
    @BindView(R2.id.mat_center_rg)
    RadioGroup mRadioGroup;
    @BindView(R2.id.mat_center_fl_container)
    FrameLayout mContainerFrameLayout;

    private FeatureListFragment mFeatureListFragment;
    private CategoryListFragment mCategoryListFragment;

    @OnClick(R2.id.mat_center_ib_back)
    public void back(View view) {
        this.finish();
    }

    /**
     * 测试入口
     *
     * @param view
     */
    @OnClick(R2.id.mat_center_btn_test_entry)
    public void testEntry(View view) {
        TestEntryActivity.navigateToTestEntryActivity(this);
    }

    @Override
    protected void onPreSetContentView() {
        Intent intent = getIntent();
        String ids = intent.getStringExtra("ids");
        // A missing or empty extra leaves the configuration untouched; a JSON literal null parses
        // to a null list that is still passed to setAppMaterialInfos.
        if (!TextUtils.isEmpty(ids)) {
            Gson gson = new Gson();
            try {
                // The anonymous TypeToken subclass carries the generic type List<AppMaterialInfo>,
                // so Gson builds AppMaterialInfo elements rather than generic maps.
                List<AppMaterialInfo> infos = gson.fromJson(ids, new TypeToken<List<AppMaterialInfo>>() {
                }.getType());
                MaterialCenterConfiguration.getInstance().setAppMaterialInfos(infos);
            } catch (JsonSyntaxException e) {
                Log.e("MaterialCenter", "The format of the data passed from host App is incorrect");
            }
        }
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_material_center;
    }

    @Override
    protected void initView() {
        if (MaterialCenterConfiguration.getInstance().isDebugData()) {
            mTestEntryTextView.setVisibility(View.VISIBLE);
        } else {
            mTestEntryTextView.setVisibility(View.GONE);
        }

        // Every check change runs one transaction: hide whichever fragments exist, then add the
        // selected one on first use or show it again, and commit; an id matching neither button
        // just hides both.
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            hideAllFragment(ft);

            if (checkedId == R.id.mat_center_rb_feature) {
                if (mFeatureListFragment == null) {
                    mFeatureListFragment = new FeatureListFragment();
                    ft.add(R.id.mat_center_fl_container, mFeatureListFragment);
                } else {
                    ft.show(mFeatureListFragment);
                }
            } else if (checkedId == R.id.mat_center_rb_cat) {
                if (mCategoryListFragment == null) {
                    mCategoryListFragment = new CategoryListFragment();
                    ft.add(R.id.mat_center_fl_container, mCategoryListFragment);
                } else {
                    ft.show(mCategoryListFragment);
                }
            }

            ft.commit();
        });
        // Checked after the listener is registered so the change reaches it and the feature
        // fragment is added as the first page shown.
        mFeatureRadioBtn.setChecked(true);
    }

    @Override
    protected void initData() {

    }

    /**
     * 隐藏所有的Fragment
     */
    private void hideAllFragment(FragmentTransaction transaction) {
        // Null checks are needed because each fragment field stays null until its button is first
        // selected.
        if (mFeatureListFragment != null) {
            transaction.hide(mFeatureListFragment);
        }

        if (mCategoryListFragment != null) {
            transaction.hide(mCategoryListFragment);
        }
    }
}
