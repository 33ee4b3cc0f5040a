package cn.garmevio.materialcenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.garmevio.materialcenter.entity.MaterialInfo;
import cn.garmevio.materialcenter.entity.adapter.McProtocolAdapter;
import cn.garmevio.materialcenter.router.RouterHelper;
import cn.garmevio.materialcenter.ui.aty.McBaseActivity;

public class TestEntryActivity extends McBaseActivity {
	private static final String AUTHOR_SRC_URL = "mts://goto?type=inner_app&pid=100006";
	private static final String MATERIAL_DETAIL_SRC_URL = "mts://goto?type=inner_app&pid=100002";

	@BindView(R.id.test_entry_aty_et)
	EditText mAuthorEditText;
	@BindView(R.id.test_entry_aty_mat_et)
	EditText mMaterialIdEditText;

	public static void navigateToTestEntryActivity(Context context) {
		context.startActivity(new Intent(context, TestEntryActivity.class));
	}

	@OnClick(R.id.test_entry_aty_ib_back)
	public void back(View view) {
		this.finish();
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
		// trim and replace remove every space, so " 12 3 " becomes aid=123. An empty field still
		// navigates, with an empty aid.
		String url = McProtocolAdapter.convert(AUTHOR_SRC_URL + "&aid="
				+ mAuthorEditText.getText().toString().trim().replace(" ", ""));

		MaterialInfo materialInfo = new MaterialInfo();
		materialInfo.setJumpUrl(url);
		RouterHelper.uJumpIJumpWeJump(this, materialInfo);
	}

	public void jump2Material(View view) {
		String id = mMaterialIdEditText.getText().toString().trim().replace(" ", "");
		String url;
		// Unlike the author path, an ID that is empty once spaces are removed only shows a toast
		// and routes nowhere.
		if (TextUtils.isEmpty(id)) {
			Toast.makeText(this, "作品ID不合法, 请重新输入", Toast.LENGTH_SHORT).show();
		} else {
			url = McProtocolAdapter.convert(MATERIAL_DETAIL_SRC_URL + "&mid=" + id);

			MaterialInfo materialInfo = new MaterialInfo();
			materialInfo.setJumpUrl(url);
			RouterHelper.uJumpIJumpWeJump(this, materialInfo);
		}
	}
}
