/*
 * Shows a three-page introduction. initPage inflates the layout and binds the fields before
 * building the pager, so initViewPager finds the views ready. Each page selection flows through
 * the pager listener into updatePageIndicator. Leaving the screen stops the playback service.
 */
package cn.garmevio.pMix.welcome.output;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.play.PlayManager;
import cn.garmevio.pMix.welcome.adapter.GuideVpAdapter;
import cn.garmevio.pMix.welcome.output.fragment.GuideVp1Fragment;
import cn.garmevio.pMix.welcome.output.fragment.GuideVp2Fragment;
import cn.garmevio.pMix.welcome.output.fragment.GuideVp3Fragment;

import frame.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    @BindView(R.id.guild_viewpager)
    ViewPager mGuildViewpager;
    @BindView(R.id.point_one)
    RadioButton mPointOne;
    @BindView(R.id.point_two)
    RadioButton mPointTwo;
    @BindView(R.id.point_three)
    RadioButton mPointThree;
    @BindView(R.id.point_layout)
    RadioGroup mPointLayout;

    @Override
    protected boolean shouldSkipWindowFlag() {
        return true;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.welcome_activity_guide);
        ButterKnife.bind(this);
        initViewPager();
    }

    private void initViewPager() {
        // The order here fixes indices 0 to 2, which updatePageIndicator maps to the three dots.
        // Adding a page needs a new case and a new index for the hidden-dot check.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new GuideVp1Fragment());
        fragments.add(new GuideVp2Fragment());
        fragments.add(new GuideVp3Fragment());
        GuideVpAdapter adapter = new GuideVpAdapter(getSupportFragmentManager(), fragments);
        mGuildViewpager.setAdapter(adapter);
        mGuildViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int i) {
                updatePageIndicator(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });
    }

    /**
     * 根据当前页选中对应指示点，最后一页隐藏指示点
     */
    private void updatePageIndicator(int i) {
        // Index 2 is the last of the three fragments, so the dots vanish there and come back when
        // the user swipes back.
        mPointLayout.setVisibility(i==2 ? View.GONE : View.VISIBLE);
        // Any other index leaves the previously checked dot unchanged.
        switch (i){
            case 0:
                mPointOne.setChecked(true);
                break;
            case 1:
                mPointTwo.setChecked(true);
                break;
            case 2:
                mPointThree.setChecked(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the playback service when this screen is destroyed, whichever page was showing.
        PlayManager.getInstance().stopService();
    }
}
