/*
 * Shows a country or area code list with a letter tab bar and keeps the two in step.
 * createContentView binds the views, loads the list from CountryCodeManager, then builds the tab
 * bar before the list adapter. Picking a tab scrolls the list to that letter's first row.
 * Scrolling the list selects the tab of the top row, and the shared ignoreScroll flag stops a
 * tab-driven jump from feeding back. Choosing an area notifies the registered listener and then
 * goes back through UserActivity. The TabBar singleton is released in onDestroy.
 */
package cn.garmevio.pMix.user.output.fragment.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.account.CountryCodeManager;
import cn.garmevio.pMix.ui.TabBar;
import cn.garmevio.pMix.user.adapter.AreaCodeAdapter;
import cn.garmevio.pMix.user.bean.Area;
import cn.garmevio.pMix.user.output.activity.UserActivity;

import com.elnenor.frame.fragment.FrameFragment;
import com.elnenor.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AreaCodeFragment extends FrameFragment {
    @BindView(R.id.rv_area_code)
    ListView rvAreaCode;
    @BindView(R.id.ll_option)
    LinearLayout llOption;

    private OnAreaChooseListener areaChooseListener;
    private AreaCodeAdapter areaAdapter;
    private List<Area> areaList;
    /**
     * Set just before a tab-driven setSelection so that the onScroll call it causes is skipped
     * once.
     */
    private boolean ignoreScroll;

    private void initAreaList() {
        areaAdapter = new AreaCodeAdapter(getContext());
        areaAdapter.setAreas(areaList);
        rvAreaCode.setAdapter(areaAdapter);
        areaAdapter.notifyDataSetChanged();

        // The listener runs before handleBack, so the caller receives the area while this fragment
        // is still attached.
        areaAdapter.setOnAreaCodeSelectListener(area -> {
            LogUtils.log("AreaChooseFragment", "initListener: area = " + area + " onAreaChooseListener = " + areaChooseListener);
            if (null != areaChooseListener) {
                areaChooseListener.onAreaChoose(area);
            }
            ((UserActivity) getActivity()).handleBack();
        });

        rvAreaCode.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Consumes the flag on the first callback after a tab jump, so the tab the user
                // picked stays selected.
                if (ignoreScroll) {
                    ignoreScroll = false;
                    return;
                }
                // A first visible row past the last list item has no group, so no tab changes.
                int maxPosition = areaList.size() - 1;
                if (firstVisibleItem > maxPosition) return;
                // Find the letter group of the first visible item and select its tab
                List<String> indexs = new ArrayList<>();
                // Counts distinct letters up to the first visible row, giving a tab index that
                // starts at 0. For letters A, A, B, C and first row 2: A gives 0, row 1 adds
                // nothing, and B at row 2 gives 1 before the loop stops.
                int index = -1;
                for (int i = 0; i < areaList.size(); i++) {
                    if (!indexs.contains(areaList.get(i).getLetter())) {
                        indexs.add(areaList.get(i).getLetter());
                        index++;
                    }
                    if (firstVisibleItem-- == 0) {
                        break;
                    }
                }
                TabBar.getInstance().selectTab(index);
            }
        });
    }

    private void initData() {
        areaList = CountryCodeManager.getInstance().getCountryCodes(getContext());
    }

    private void initTabBar() {
        TabBar.getInstance().setTitles(getGroupCodes(areaList));
        TabBar.getInstance().attach(getActivity(), llOption);
        TabBar.getInstance().setOnTabSelectedListener(index -> {
            // A negative index selects no group, so the list stays where it is.
            if (index < 0) return;
            // Scroll the list to the first item of the selected letter group
            List<String> indexs = new ArrayList<>();
            // Counts rows until the index-th new letter appears. For letters A, A, B and tab 1: A
            // is added at row 0, row 1 repeats it, and at row 2 B finds one letter already seen,
            // so position ends at 2.
            int position = 0;
            for (int i = 0; i < areaList.size(); i++) {
                if (!indexs.contains(areaList.get(i).getLetter())) {
                    if (indexs.size() == index) {
                        break;
                    }
                    indexs.add(areaList.get(i).getLetter());
                }
                position++;
            }
            ignoreScroll = true;
            rvAreaCode.setSelection(position);
        });
    }

    private void initView() {
        initTabBar();
        initAreaList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TabBar.getInstance().release();
    }

    @Override
    protected void createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_fragment_code, container, false);
        setRootView(view);
        ButterKnife.bind(this, view);
        initData();
        initView();
    }

    public interface OnAreaChooseListener {
        void onAreaChoose(Area area);
    }

    /**
     * Builds the tab titles as the distinct letters in list order, so tab n lines up with the n-th
     * letter group counted in the scroll handlers. The "常用" group is shown as a single "*" title.
     */
    private List<String> getGroupCodes(List<Area> areas) {
        List<String> codes = new ArrayList<>();
        for (Area area : areas) {
            if (codes.contains(area.getLetter())) {
                continue;
            }
            if (area.getLetter().equals("常用")) {
                if (!codes.contains("*")) {
                    codes.add("*");
                }
                continue;
            }
            codes.add(area.getLetter());
        }
        return codes;
    }

    public void setOnAreaChooseListener(OnAreaChooseListener onAreaChooseListener) {
        this.areaChooseListener = onAreaChooseListener;
    }
}
