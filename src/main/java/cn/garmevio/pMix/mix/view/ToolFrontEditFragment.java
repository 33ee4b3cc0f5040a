/*
 * Shows a toolbar of three tool buttons (alpha, eraser and turn) plus a back button. Each tool
 * button passes its click to a FrontEditListener only when one is attached, and the back button
 * pops the fragment back stack. Every resume tells the listener through onOpened, while pausing
 * only records a page view with the statistics manager.
 */
package cn.garmevio.pMix.mix.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.statistics.StatisticsManager;

import com.elnenor.frame.fragment.BaseFragment;

public class ToolFrontEditFragment extends BaseFragment {
    private ImageView backView;
    private ImageView alphaView;
    private ImageView eraserView;
    private ImageView turnView;
    private FrontEditListener listener;

    public ToolFrontEditFragment() {
        trackPage("P320_B01_M02_P01_L15");
    }

    @Override
    protected void createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflateLayout(R.layout.fragment_tool_frontedit);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        // initState has an empty body, so nothing is prepared between binding and wiring the
        // views.
        initState();
        setListeners();
    }

    public void bindViews() {
        alphaView = (ImageView) rootView.findViewById(R.id.iv_alpha_toolfrontedit);
        eraserView = (ImageView) rootView.findViewById(R.id.iv_eraser_toolfrontedit);
        turnView = (ImageView) rootView.findViewById(R.id.iv_turn_toolfrontedit);
        backView = (ImageView) rootView.findViewById(R.id.iv_back_toolfrontedit);
    }

    public void initState() {
    }

    /**
     * Must run after bindViews, since it dereferences every bound view.
     */
    public void setListeners() {
        alphaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks with no listener attached are dropped silently; because the listener is
                // read at click time, it may be set before or after the views are created.
                if (null != listener) {
                    listener.onAlphaClicked();
                }
            }
        });
        eraserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onEraserClicked();
                }
            }
        });
        turnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onTurnClicked();
                }
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsManager.getInstance().recordAction("前景调整");
        // Runs on every resume, including returns from another page, not just the first display.
        if (null != listener) {
            listener.onOpened();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsManager.getInstance().recordPageView("前景调整");
    }

    public void setListener(FrontEditListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the page's owner to run the tool behind each button; it has no callback for
     * the back button or for pausing.
     */
    public interface FrontEditListener {
        void onAlphaClicked();

        void onEraserClicked();

        void onTurnClicked();

        void onOpened();
    }
}
