/*
 * Screen with two text fields for typing an author id or a material id to open the matching page.
 * Each jump method strips spaces from its field and appends the id to a fixed source link. The
 * link is converted with McProtocolAdapter and passed to RouterHelper inside a bare MaterialInfo.
 * The back button finishes the activity.
 */
package cn.garmevio.materialcenter.ui.aty;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.garmevio.materialcenter.R;
import cn.garmevio.materialcenter.entity.MaterialInfo;
import cn.garmevio.materialcenter.helper.McProtocolAdapter;
import cn.garmevio.materialcenter.router.RouterHelper;

public class TestEntryActivity extends McBaseActivity {

    /**
     * Source links in the form McProtocolAdapter parses; the jump methods add the aid or mid
     * parameter.
     */
    private static final String MATERIAL_DETAIL_SRC_URL = "mts://goto?type=inner_app&pid=100002";
    private static final String AUTHOR_SRC_URL = "mts://goto?type=inner_app&pid=100006";


    @BindView(R.id.test_entry_aty_et) EditText mAuthorEditText;
    @BindView(R.id.test_entry_aty_mat_et) EditText mMaterialIdEditText;

    public static void navigateToTestEntryActivity(Context context) {
        context.startActivity(new Intent(context, TestEntryActivity.class));
    }


    @OnClick(R.id.test_entry_aty_ib_back)
    public void back(View view) {
        finish();
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_test_entry;
    }

    @Override
    protected void initView() {

        
    }

    @Override
    protected void initData() {
        
    }

    public void jump2Author(View view) {
        // trim removes outer whitespace and replace drops inner spaces, so "12 3" becomes "123".
        String authorId = mAuthorEditText.getText().toString().trim().replace(" ", "");
        // An empty author id stops with a toast before routing.
        if (TextUtils.isEmpty(authorId)) {
            Toast.makeText(this, "作者ID不合法, 请重新输入", Toast.LENGTH_SHORT).show();
            return;
        }
        String schema = AUTHOR_SRC_URL + "&aid=" + authorId;
        String convert = McProtocolAdapter.convert(schema);
        MaterialInfo materialInfo = new MaterialInfo();
        materialInfo.setJumpUrl(convert);
        RouterHelper.uJumpIJumpWeJump(this, materialInfo);
    }

    public void jump2Material(View view) {
        String mid = mMaterialIdEditText.getText().toString().trim().replace(" ","");
        if (TextUtils.isEmpty(mid)) {
            Toast.makeText(this, "作品ID不合法, 请重新输入", Toast.LENGTH_SHORT).show();
            return;
        }
        // Id "123" produces the detail route with "?mid=123&search_key=", because no search key is
        // supplied.
        String schema = MATERIAL_DETAIL_SRC_URL + "&mid=" +  mid;
        String convert = McProtocolAdapter.convert(schema);
        MaterialInfo materialInfo = new MaterialInfo();
        materialInfo.setJumpUrl(convert);
        RouterHelper.uJumpIJumpWeJump(this, materialInfo);
    }
}
