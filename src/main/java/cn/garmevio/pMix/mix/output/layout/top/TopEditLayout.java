/*
 * Builds the top bar of an edit screen from an inflated layout holding a back button, a title and
 * a confirm button, which ButterKnife binds. The constructor inflates and binds, then refresh
 * copies the field defaults onto the views before the listeners are attached. After that, each
 * setter updates both its field and its view. Both buttons do nothing while LockManager reports a
 * lock; otherwise back pops the current fragment through ToolBarAssist and confirm commits the
 * current tool through ToolBarController.
 */
package cn.garmevio.pMix.mix.output.layout.top;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.lock.LockManager;
import cn.garmevio.pMix.assist.ToolBarAssist;
import cn.garmevio.pMix.assist.ToolBarController;
import cn.garmevio.pMix.effect.model.panel.ViewPanel;

import frame.view.alpha.AlphaImageView;

/**
 * 顶部功能栏 可以修改名字的头jian
 */
public class TopEditLayout extends ViewPanel {

    private View rootView;

    @BindView(R.id.iv_back)
    AlphaImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_confirm)
    AlphaImageView ivConfirm;

    private String title;
    private boolean backVisible = true;
    private boolean confirmVisible = false;       //默认关闭确认按钮
    private boolean confirmEnabled = true;


    public TopEditLayout(Activity activity) {
        // With a null activity nothing is inflated, so rootView and the bound views stay null and
        // createView returns null.
        if (activity != null) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.mix_layout_top_title, null);
            // Binding has to come before refresh and initListeners, because both of them
            // dereference ivBack, tvTitle and ivConfirm.
            ButterKnife.bind(this, rootView);
            refresh();
            initListeners();
        }
    }

    private void initListeners() {
        ivBack.setOnClickListener(v -> {
            //返回
            if (!LockManager.getInstance().isLocked()) {
                ToolBarAssist.getInstance().popFragment(true);
            }
        });

        ivConfirm.setOnClickListener(v -> {
            //执行确认操作
            if (!LockManager.getInstance().isLocked()) {
                ToolBarController.getInstance().commitCurrentTool();
            }
        });
    }


    @Override
    public View createView() {
        return rootView;
    }

    public void setConfirmEnabled(boolean confirmEnabled) {
        this.confirmEnabled = confirmEnabled;
        ivConfirm.setEnabled(confirmEnabled);
    }

    public void setBackVisible(boolean backVisible) {
        this.backVisible = backVisible;
        this.ivBack.setVisibility(backVisible ? View.VISIBLE : View.GONE);
    }

    public void setConfirmVisible(boolean confirmVisible) {
        this.confirmVisible = confirmVisible;
        this.ivConfirm.setVisibility(confirmVisible ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {
        this.title = title;
        // An empty or null title leaves the text already shown in place instead of clearing it,
        // although the field still records the new value.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    /**
     * At construction title is still null, so the title view keeps the text the layout declares,
     * while both buttons take the field defaults: back shown, confirm hidden but enabled.
     */
    private void refresh() {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        ivBack.setVisibility(backVisible ? View.VISIBLE : View.GONE);
        ivConfirm.setVisibility(confirmVisible ? View.VISIBLE : View.GONE);
        ivConfirm.setEnabled(confirmEnabled);
    }

}
