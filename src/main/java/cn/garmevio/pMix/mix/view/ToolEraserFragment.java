/*
 * Hosts the eraser toolbar, which covers tool choice (erase or fix), brush shape, a highlight
 * toggle, undo, and seek bars for brush opacity and size; each control forwards to an
 * EraserListener. onActivityCreated binds the views, disables undo, selects the first tool and
 * brush, attaches the listeners and then signals onEditStart; onDestroyView signals onEditEnd.
 * Each resume resets both bars to 100 and starts a new EraserStats, whose usage counters are sent
 * as one JSON event on pause. Opacity and size are also reported each time a drag ends.
 */
package cn.garmevio.pMix.mix.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.statistics.StatisticsManager;

import com.elnenor.frame.fragment.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

import view.RadioImageGroup;
import view.alpha.AlphaImageView;

/**
 * 擦除工具栏
 */

public class ToolEraserFragment extends BaseFragment {
    private RadioImageGroup toolGroup;
    private RadioImageGroup modeGroup;

    private ImageView highlightView;
    private AlphaImageView backView;
    private SeekBar alphaSeekBar;
    private SeekBar sizeSeekBar;

    /**
     * Tracks the highlight toggle; it flips only when a listener is set and is reset to false each
     * time the view is created.
     */
    private boolean highlightOn = false;

    private ImageView backImage;

    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    private EraserListener eraserListener;
    private EraserStats eraserStats;

    public ToolEraserFragment() {
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        decodeOptions.inScaled = false;
        // An EraserStats exists before the first resume so that callbacks always have one to count
        // into; onResume replaces it.
        eraserStats = new EraserStats();
        trackPage("P320_B01_M02_P01_L152");
    }

    @Override
    protected void createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflateLayout(R.layout.fragment_tool_eraser);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        // resetDefaults runs before setupListeners, so its selections happen before any change
        // listener is attached and are neither forwarded nor counted.
        resetDefaults();
        setupListeners();
        highlightOn = false;
        notifyEditStart();
    }

    public void bindViews() {
        modeGroup = (RadioImageGroup) rootView.findViewById(R.id.rig_tool2_tooleraser);
        toolGroup = (RadioImageGroup) rootView.findViewById(R.id.rig_tool1_tooleraser);
        highlightView = (ImageView) rootView.findViewById(R.id.iv_highlight_tooleraser);
        backView = (AlphaImageView) rootView.findViewById(R.id.iv_eraserback_tooleraser);
        alphaSeekBar = (SeekBar) rootView.findViewById(R.id.sb_alpha_tooleraser);
        sizeSeekBar = (SeekBar) rootView.findViewById(R.id.sb_size_tooleraser);
        backImage = (ImageView) rootView.findViewById(R.id.iv_back_tooleraser);
    }

    public void resetDefaults() {
        setEraseEnabled(false);
        toolGroup.check(0, false);
        modeGroup.check(0, false);
    }

    public void setupListeners() {

        toolGroup.setOnChangedListener(new RadioImageGroup.OnChangedListener() {
            @Override
            public boolean onChanged(int id) {
                if(eraserListener != null) {
                    if(id == 0) {
                        eraserListener.onEraseModeChanged(true);
                        eraserStats.increaseErase();
                    }
                    else if(id == 1) {
                        eraserListener.onEraseModeChanged(false);
                        eraserStats.increaseFix();
                    }
                }
                return true;
            }
        });

        modeGroup.setOnChangedListener(new RadioImageGroup.OnChangedListener() {
            @Override
            public boolean onChanged(int id) {
                if(eraserListener != null) {
                    eraserListener.onBrushTypeChanged(id);
                }
                switch (id) {
                    case 0:
                        eraserStats.increaseCircle();
                        break;
                    case 1:
                        eraserStats.increaseGradual();
                        break;
                    case 2:
                        eraserStats.increaseSquare();
                        break;
                }
                return true;
            }
        });

        highlightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the click does nothing, including to the icon and the state.
                // Each click decodes the show or hide icon from resources.
                if(eraserListener != null) {
                    highlightOn = !highlightOn;
                    if(highlightOn) {
                        highlightView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_eraser_0_2_show));
                    }
                    else {
                        highlightView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_eraser_0_2_noshow));
                    }
                    eraserListener.onHighlightChanged(highlightOn);
                    eraserStats.increaseHighlight();
                }
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undo is forwarded and counted only when a listener is set.
                if(eraserListener != null) {
                    eraserListener.onUndo();
                    eraserStats.increaseUndo();
                }
            }
        });

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Both bars forward every change, including programmatic ones, and fromUser tells
                // them apart.
                if(eraserListener != null) {
                    eraserListener.onAlphaChanged(progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Statistics are sent once, when the drag ends, rather than on every step, and the
                // raw opacity progress is reported.
                StatisticsManager.getInstance().onIntEvent(getResources().getInteger(R.integer.前景调整_画笔不透明度滑竿));
                reportAlpha(alphaSeekBar.getProgress());
            }
        });

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(eraserListener != null) {
                    eraserListener.onSizeChanged(progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StatisticsManager.getInstance().onIntEvent(getResources().getInteger(R.integer.前景调整_画笔大小滑竿));
                // Progress below 40 counts as a magnifier trigger. For example, progress 30 is
                // counted and reports size (int)(30*0.95+5) = (int)33.5 = 33.
                if(seekBar.getProgress() < 40){
                    StatisticsManager.getInstance().onIntEvent(getResources().getInteger(R.integer.前景调整_放大镜触发));
                    eraserStats.increaseMagnifier();
                }

                // 进度0~100映射为画笔大小5~100
                reportSize((int)(sizeSeekBar.getProgress() * 0.95f + 5));
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    public void setListener(EraserListener listener) {
        eraserListener = listener;
    }

    private void notifyEditStart() {
        if(eraserListener != null) {
            eraserListener.onEditStart();
        }
    }

    private void notifyEditEnd() {
        if(eraserListener != null) {
            eraserListener.onEditEnd();
        }
    }

    /**
     * Enables or disables the undo view; within this class only resetDefaults calls it, passing
     * false.
     */
    public void setEraseEnabled(boolean enable) {
        if(enable) {
            backView.setEnabled(true);
        }
        else {
            backView.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsManager.getInstance().recordAction("\u6a61\u76ae\u64e6");// 橡皮擦
        // Both bars return to 100 on each resume, and because the listeners forward programmatic
        // changes, the host receives alpha 100 and size 100 with fromUser false.
        alphaSeekBar.setProgress(100);
        sizeSeekBar.setProgress(100);

        // Counters restart on each resume, so each pause reports only the time since the last
        // resume.
        eraserStats = new EraserStats();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsManager.getInstance().recordPageView("\u6a61\u76ae\u64e6");// 橡皮擦
        // Relies on the EraserStats created in onResume.
        eraserStats.reportCounts();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the onEditStart sent from onActivityCreated.
        notifyEditEnd();
    }

    /**
     * Callbacks the host implements. onEditStart and onEditEnd bracket the fragment's view
     * lifetime, and the size and alpha callbacks receive raw seek bar progress.
     */
    public interface EraserListener {
        void onBrushTypeChanged(int type);

        void onEraseModeChanged(boolean erase);

        void onEditEnd();

        void onHighlightChanged(boolean show);

        void onUndo();

        void onEditStart();

        void onSizeChanged(int size, boolean fromUser);

        void onAlphaChanged(int alpha, boolean fromUser);

    }

    private void reportSize(int size) {
        try {
            JSONObject jb = new JSONObject();
            jb.put("size", size);
            StatisticsManager.getInstance().onJsonEvent("erase_size", jb);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void reportAlpha(int alpha) {
        try {
            JSONObject jb = new JSONObject();
            jb.put("alpha", alpha);
            StatisticsManager.getInstance().onJsonEvent("erase_alpha", jb);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Erase and circle start at 1, matching the index-0 tool and brush that resetDefaults selects
     * before the change listeners are attached.
     */
    class EraserStats {
        private int countErase = 1;// 擦除记录
        private int countFix = 0;// 修复记录

        private int countCircle = 1;// 圆硬画笔
        private int countGradual = 0;// 圆软画笔
        private int countSquare = 0;// 方形画笔
        private int countUndo = 0;// 撤销记录
        private int countHighlight = 0;// 高光记录
        private int countMagnifier = 0;// 放大镜记录
        public EraserStats() {
        }

        public void increaseErase() {
            countErase++;
        }

        public void increaseFix() {
            countFix++;
        }

        public void increaseCircle() {
            countCircle++;
        }

        public void increaseGradual() {
            countGradual++;
        }

        public void increaseSquare() {
            countSquare++;
        }

        public void increaseUndo() {
            countUndo++;
        }

        public void increaseHighlight() {
            countHighlight++;
        }

        public void increaseMagnifier() {
            countMagnifier++;
        }

        /**
         * 页面结束时上报数据统计
         */
        public void reportCounts() {
            // Sends all eight counters as one erase JSON event; if a JSONException occurs, it is
            // printed and nothing is sent.
            try {
                JSONObject jb = new JSONObject();
                jb.put("erase_paint", countErase);
                jb.put("fix_paint", countFix);
                jb.put("circle_paint", countCircle);
                jb.put("gradual_paint", countGradual);
                jb.put("square_paint", countSquare);
                jb.put("undo", countUndo);
                jb.put("highlight", countHighlight);
                jb.put("magnifier", countMagnifier);
                StatisticsManager.getInstance().onJsonEvent("erase", jb);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
