/*
 * Shows one picture page of the welcome guide. createContentView inflates the layout and binds the
 * image view through ButterKnife, after which the host sets the picture with loadImage.
 */
package cn.garmevio.pMix.welcome.output.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.R;

import com.elnenor.frame.fragment.FrameFragment;
import com.bumptech.glide.Glide;

public class GuideVp1Fragment extends FrameFragment {

    // ========== 控件绑定 ==========
    @BindView(R.id.iv_page_img)
    ImageView ivPageImg;

    @Override
    protected void createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.welcome_fragement_guide_vp1, container, false);
        setRootView(view);
        // Binding runs after setRootView, through the generated GuideVp1Fragment_ViewBinding,
        // which fills ivPageImg.
        ButterKnife.bind(this, view);
    }

    /**
     * Valid only after createContentView has bound ivPageImg and while the fragment is attached,
     * because Glide.with needs a non-null context.
     */
    public void loadImage(@IdRes int res){
        Glide.with(getContext()).load(res).into(ivPageImg);
    }
}
