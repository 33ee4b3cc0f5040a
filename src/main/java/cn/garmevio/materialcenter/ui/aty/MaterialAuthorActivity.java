/*
 * Shows an author's page: name, intro and avatar URL come from String extras of the launching
 * Intent, and a tabbed ViewPager holds a WorkListFragment and a ThemeListFragment, each built from
 * the author id. onPreSetContentView copies the extras into fields that initView reads, so it must
 * run first. initView fills the header, ties the toolbar's look to the app bar's collapse,
 * installs the toolbar as the action bar and then builds the pager.
 */
package cn.garmevio.materialcenter.ui.aty;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.garmevio.materialcenter.R;
import cn.garmevio.materialcenter.R2;
import cn.garmevio.materialcenter.ui.frag.ThemeListFragment;
import cn.garmevio.materialcenter.ui.frag.WorkListFragment;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MaterialAuthorActivity extends McBaseActivity {

    /**
     * Intent extra keys; a caller puts String values under them and onPreSetContentView reads each
     * back with getStringExtra, so an absent key leaves the matching field null.
     */
    public static final String EXTRA_AUTHOR_ID = "author_id";
    public static final String EXTRA_AUTHOR = "extra_author";
    public static final String EXTRA_AUTHOR_INTRO = "extra_author_intro";
    public static final String EXTRA_AUTHOR_AVATAR_URL = "extra_author_avatar_url";

    @BindView(R2.id.mat_author_aty_tv_title)
    TextView mTitleTextView;

    @BindView(R2.id.mat_author_aty_iv_cover)
    ImageView mCoverImageView;

    @BindView(R2.id.mat_author_aty_iv_avatar)
    ImageView mAvatarImageView;

    @BindView(R2.id.mat_author_aty_tv_author)
    TextView mAuthorTextView;

    @BindView(R2.id.mat_author_aty_tv_intro)
    TextView mIntroTextView;

    @BindView(R2.id.mat_author_aty_toolbar)
    Toolbar mToolbar;

    @BindView(R2.id.mat_author_aty_tab_layout)
    TabLayout mTabLayout;

    @BindView(R2.id.mat_author_aty_collapsing_toolbar_layout)
    CollapsingToolbarLayout mCollapsingToolbarLayout;

    @BindView(R2.id.mat_author_aty_app_bar_layout)
    AppBarLayout mAppBarLayout;

    @BindView(R2.id.mat_author_aty_vp)
    ViewPager mViewPager;

    private String mAuthorId;
    private String mAuthor;
    private String mAuthorIntro;
    private String mAuthorAvatarUrl;

    @Override
    protected void onPreSetContentView() {
        Intent intent = getIntent();
        mAuthorId = intent.getStringExtra(EXTRA_AUTHOR_ID);
        mAuthor = intent.getStringExtra(EXTRA_AUTHOR);
        mAuthorIntro = intent.getStringExtra(EXTRA_AUTHOR_INTRO);
        mAuthorAvatarUrl = intent.getStringExtra(EXTRA_AUTHOR_AVATAR_URL);
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_materia_author;
    }

    @Override
    protected void initView() {
        mAuthorTextView.setText(mAuthor);
        mTitleTextView.setText(mAuthor);
        mIntroTextView.setText(mAuthorIntro);
        Glide.with(this).load(mAuthorAvatarUrl).into(mAvatarImageView);

        // Called as the app bar scrolls, with verticalOffset running from 0 when fully expanded
        // down to minus the collapsible range.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int toolbarHeight = mToolbar.getMeasuredHeight();
                // Full collapse is when the offset equals minus (app bar height minus toolbar
                // height): with a 600px app bar and a 150px toolbar that is -450, which shows the
                // title on a blue toolbar; any other offset, even -449, hides the title and clears
                // the background.
                if (verticalOffset == -(appBarLayout.getMeasuredHeight() - toolbarHeight)) {
                    mTitleTextView.setVisibility(View.VISIBLE);
                    mToolbar.setBackgroundColor(Color.BLUE);
                } else {
                    mTitleTextView.setVisibility(View.INVISIBLE);
                    mToolbar.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });

        // 隐藏CollapsingToolbarLayout标题
        mCollapsingToolbarLayout.setTitleEnabled(false);

        // Setup the Toolbar.
        setSupportActionBar(mToolbar);
        // Called after setSupportActionBar so the returned action bar is the one backed by
        // mToolbar; its own title is hidden because mTitleTextView shows the author name instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupViewPager();
    }

    private void setupViewPager() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Page order follows insertion: position 0 is the WorkListFragment and position 1 the
        // ThemeListFragment, each paired with the title passed alongside it.
        adapter.addFrag(WorkListFragment.newInstance(mAuthorId), "作品");
        adapter.addFrag(ThemeListFragment.newInstance(mAuthorId), "主题");
        // The adapter is set before the TabLayout is linked, since setupWithViewPager builds its
        // tabs from the pager's adapter and its getPageTitle values.
        mViewPager.setAdapter(adapter);

        // Setup the TabLayout with the ViewPager.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void initData() {

    }

    /**
     * Serves a fixed set of fragments to the pager; addFrag must be called for every page before
     * the adapter is attached, because getCount and both lookups read the two lists by the same
     * position.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // A position at or beyond the list size throws IndexOutOfBoundsException; the pager
            // asks only for positions below getCount.
            return this.mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return this.mFragmentList.size();
        }

        /**
         * Appends to both lists together so a fragment and its title always share an index.
         */
        public void addFrag(Fragment fragment, String title) {
            this.mFragmentList.add(fragment);
            this.mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.mFragmentTitleList.get(position);
        }
    }
}
