/*
 * Sub-panel for choosing the eraser tip: circle, soft-edged circle or square. It reads the plug's
 * pen position, 0 to 2, to set the starting shape. For each shape it decodes a tip bitmap from
 * drawables and hands the position and bitmap to EraserPlug while checking the matching row. The
 * constructor applies the shape with needInit false, and taps apply it with true. Back pops the
 * panel unless LockManager is locked.
 */
package cn.garmevio.pMix.mix.output.layout.bottom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.assist.StatsReporter;
import cn.garmevio.pMix.assist.ToolBarAssist;
import cn.garmevio.pMix.effect.model.panel.ViewPanel;
import cn.garmevio.pMix.lock.LockManager;
import cn.garmevio.pMix.preview.EraserPlug;
import cn.garmevio.pMix.statistics.StatisticsManager;
import cn.garmevio.pMix.mix.view.CheckLinearLayout;

import com.elnenor.frame.activity.FrameActivity;

import frame.view.alpha.AlphaImageView;

/**
 * @describe 笔型
 */
public class EraserShapeLayout extends ViewPanel {

    //画笔形状
    public static final int SHAPE_CIRCLE = 1;//圆形
    public static final int SHAPE_SOFT = 2;//软边圆形
    public static final int SHAPE_SQUARE = 3;//方形
    /**
     * Panel-side value from 1 to 3, while the plug uses positions 0 to 2, so the circle is 1 here
     * and 0 in the plug.
     */
    private int shape = SHAPE_CIRCLE;

    private View rootView;
    /**
     * Its resources supply the tip drawables decoded in applyShape.
     */
    private FrameActivity activity;

    @BindView(R.id.iv_back)
    AlphaImageView ivBack;
    @BindView(R.id.ll_brush_circle)
    CheckLinearLayout llBrushCircle;
    @BindView(R.id.ll_brush_soft)
    CheckLinearLayout llBrushSoft;
    @BindView(R.id.ll_brush_square)
    CheckLinearLayout llBrushSquare;

    public EraserShapeLayout(FrameActivity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.mix_layout_tool_eraser_shape, null);
        ButterKnife.bind(this, rootView);
        initShape();
        bindListeners();
    }

    private void bindListeners() {
        // All four controls are ignored while LockManager is locked.
        ivBack.setOnClickListener(v -> {
            if (!LockManager.getInstance().isLocked()) {
                ToolBarAssist.getInstance().popFragment(true);
            }
        });

        llBrushCircle.setOnClickListener(v -> {
            if (!LockManager.getInstance().isLocked()) {
                setShape(SHAPE_CIRCLE);
                StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L152_F03");
                StatsReporter.countCirclePaint();
            }
        });

        llBrushSoft.setOnClickListener(v -> {
            if (!LockManager.getInstance().isLocked()) {
                setShape(SHAPE_SOFT);
                StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L152_F04");
                StatsReporter.countGradualPaint();
            }
        });

        llBrushSquare.setOnClickListener(v -> {
            if (!LockManager.getInstance().isLocked()) {
                setShape(SHAPE_SQUARE);
                StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L152_F05");
                StatsReporter.countSquarePaint();
            }
        });

    }

    /**
     * 画笔位置 0、1、2 分别对应 圆形、软边圆形、方形
     */
    private void initShape() {
        int shapeIndex = EraserPlug.getInstance().getPenPosition();
        // A position outside 0..2 matches no case and keeps the current shape, which is
        // SHAPE_CIRCLE at construction.
        switch (shapeIndex) {
            case 0:
                shape = SHAPE_CIRCLE;
                break;
            case 1:
                shape = SHAPE_SOFT;
                break;
            case 2:
                shape = SHAPE_SQUARE;
                break;
        }

        // Even the restored shape is sent back to the plug, with a freshly decoded bitmap.
        applyShape(false);
    }

    @Override
    public View createView() {
        return rootView;
    }

    /**
     * A value other than the three SHAPE_ constants clears every check and leaves the plug
     * unchanged.
     */
    public void setShape(int shape) {
        this.shape = shape;
        applyShape(true);
    }

    private void applyShape(boolean needInit) {
        llBrushCircle.setCheck(false);
        llBrushSoft.setCheck(false);
        llBrushSquare.setCheck(false);

        // A new bitmap is decoded on every call, even when the current shape is picked again, and
        // is passed to the plug with its 0..2 position.
        Bitmap tip = null;
        switch (shape) {
            case SHAPE_CIRCLE:
                tip = BitmapFactory.decodeResource(activity.getResources(), R.drawable.mix_eraser_icon_circle_tip);
                EraserPlug.getInstance().setPenPosition(0, tip, needInit);
                llBrushCircle.setCheck(true);
                break;
            case SHAPE_SOFT:
                tip = BitmapFactory.decodeResource(activity.getResources(), R.drawable.mix_eraser_icon_soft_tip);
                EraserPlug.getInstance().setPenPosition(1, tip, needInit);
                llBrushSoft.setCheck(true);
                break;
            case SHAPE_SQUARE:
                tip = BitmapFactory.decodeResource(activity.getResources(), R.drawable.mix_eraser_icon_square_tip);
                EraserPlug.getInstance().setPenPosition(2, tip, needInit);
                llBrushSquare.setCheck(true);
                break;
        }
    }

}
