/*
 * Builds one list of chained filter actions and edits it through static fields. The list holds six
 * base actions, then a blend action fed by base entries 5 and 4, then an overlay action fed by
 * that blend. build must run first; replaceBlendAction and replaceOverlayAction swap the last two
 * entries in place and keep the overlay fed by the current blend. clear drops all state. List
 * edits are handed to b_2.a().a as runnables rather than applied on the spot.
 */
package cn.garmevio.pMix.blend;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.data.em.BlendType;
import jp.co.cyberagent.android.gpuimage.u2.a_2;
import jp.co.cyberagent.android.gpuimage.u2.b_2;

/**
 * 过滤器动作链构建器
 */
public class BlendChain {
    /**
     * The six actions from buildChain or buildAltChain; entries 4 and 5 are the inputs of every
     * blend action.
     */
    private static List<a_2> baseActions;

    /**
     * The list handed to callers: once the queued runnable has run, it holds baseActions followed
     * by blendAction and overlayAction.
     */
    private static List<a_2> actionList;

    /**
     * The last mode given to build; replaceBlendAction reads it to choose its branch.
     */
    private static int mode;
    private static a_2 overlayAction;

    private static a_2 blendAction;

    /**
     * 构建基础动作链和完整动作链
     *
     * @param background     背景位图
     * @param collageBitmap  拼图位图
     * @param mask           蒙版位图
     * @param selfie         自拍相机位图
     * @param lutData        LUT数据位图
     * @param blendType      混合类型
     * @param mode           混合模式
     * @param   isTransparent 是否透明
     * @return 完整的动作链
     */
    public static List<a_2> build(Bitmap background, Bitmap collageBitmap, Bitmap mask, Bitmap selfie, Bitmap lutData, BlendType blendType, int mode,boolean isTransparent) {
        BlendChain.mode = mode;
        // Any mode other than 0, 1 or 2 leaves every field untouched, so the list from an earlier
        // build, or null, is returned.
        if (mode == 0 || mode == 1) {
            baseActions = buildChain(background, collageBitmap, mask, selfie);
            setupActions(mode, lutData, blendType, isTransparent);
        } else if (mode == 2) {
            baseActions = buildAltChain(background, collageBitmap, mask, selfie);
            setupActions(mode, lutData, blendType, isTransparent);
        }

        return actionList;
    }

    private static List<a_2> buildAltChain(Bitmap background, Bitmap collageBitmap, Bitmap mask, Bitmap selfie) {
        List<a_2> actionList = new ArrayList<>();
        // Here the background is transformed first and then erased with the mask. buildChain
        // erases first and transforms after; the selfie grayscale, grayscale-mask blend and
        // collage steps are the same in both.
        a_2 selfie_trans = FilterActionFactory.createAction(background, null, null, null, BlendType.TRANSFORM);

        a_2 selfie_blend = FilterActionFactory.createAction(null,mask,selfie_trans,null,BlendType.ERASER_BLEND);

        a_2 gray = FilterActionFactory.createAction(selfie, null, null, null, BlendType.TRANSFORM);
        a_2 softLight = FilterActionFactory.createAction(null, null, gray, null, BlendType.GRAYSCALE);
        // Entry 4, later used as the second input of blendAction.
        a_2 overlay = FilterActionFactory.createAction(null, null, selfie_blend, softLight, BlendType.GRAYSCALE_MASK_BLEND);
        // 4. 拼图位置变换：对拼图图案进行位置变换
        a_2 collageTransform = FilterActionFactory.createAction(collageBitmap, null, null, null, BlendType.TRANSFORM_WHITEBACK);
        actionList.add(selfie_trans);
        actionList.add(selfie_blend);
        actionList.add(gray);
        actionList.add(softLight);
        actionList.add(overlay);
        actionList.add(collageTransform);
        return actionList;
    }


    /**
     * 构建默认动作链
     *
     * @param background    背景位图
     * @param collageBitmap 拼图图片位图
     * @param mask          蒙版位图
     * @param selfie        自拍位图
     * @return 默认动作链列表
     */
    private static List<a_2> buildChain(Bitmap background, Bitmap collageBitmap, Bitmap mask, Bitmap selfie) {
        List<a_2> actionList = new ArrayList<>();
        // 1. 背景透明纠正：擦除背景中的蒙版区域
        a_2 backgroundCorrection = FilterActionFactory.createAction(background, mask, null, null, BlendType.ERASER_BLEND);
        a_2 selfieTransform = FilterActionFactory.createAction(null, null, backgroundCorrection, null, BlendType.TRANSFORM);
        // 3.1 自拍相机灰度变换：将自拍彩色图案转换为灰度
        a_2 selfieGrayTransform = FilterActionFactory.createAction(selfie, null, null, null, BlendType.TRANSFORM);
        a_2 selfgrayAction = FilterActionFactory.createAction(null, null, selfieGrayTransform, null, BlendType.GRAYSCALE);
        // 3.2 自拍相机最终混合：使用蒙版混合自拍相机图案
        a_2 selfieFinalBlend = FilterActionFactory.createAction(null, null, selfieTransform, selfgrayAction, BlendType.GRAYSCALE_MASK_BLEND);
        a_2 collage = FilterActionFactory.createAction(collageBitmap, null, null, null, BlendType.TRANSFORM_WHITEBACK);
        actionList.add(backgroundCorrection);
        actionList.add(selfieTransform);
        actionList.add(selfieGrayTransform);
        actionList.add(selfgrayAction);
        actionList.add(selfieFinalBlend);
        actionList.add(collage);
        return actionList;
    }


    public static a_2 getOverlayAction() {
        return overlayAction;
    }


    private static void setupActions(int mode, Bitmap lutData, BlendType blendType, boolean trans) {
        if (mode == 1) {
            // Base entry 5 goes in as the first input and entry 4 as the second; the second is
            // attached only when the filter made for blendType is an i2.
            blendAction = FilterActionFactory.createAction(null, null, baseActions.get(5), baseActions.get(4), blendType);
        } else {
            blendAction = FilterActionFactory.createAction(null, null, baseActions.get(5), baseActions.get(4), blendType);
        }

        // When trans is true the overlay uses NOTHING; otherwise it uses LOOK_UP with lutData as
        // its second input.
        overlayAction = FilterActionFactory.createAction(null, lutData, blendAction, null, trans ? BlendType.NOTHING : BlendType.LOOK_UP);
        actionList = new ArrayList<>();
        b_2.a().a(() -> {
            actionList.addAll(baseActions);
            actionList.add(blendAction);
            actionList.add(overlayAction);
        });

    }

    public static List<a_2> replaceBlendAction(BlendType blendType) {
        a_2 newBlendAction;
        if (mode == 1) {
            newBlendAction = FilterActionFactory.createAction(null, null, baseActions.get(5), baseActions.get(4), blendType);
        } else {
            newBlendAction = FilterActionFactory.createAction(null, null, baseActions.get(5), baseActions.get(4), blendType);
        }
        b_2.a().a(() -> {
            // The position is read before removal so the new blend goes back into the same slot,
            // e.g. index 6 after a build, keeping the order base, blend, overlay.
            int i = actionList.indexOf(blendAction);
            actionList.remove(blendAction);
            blendAction = newBlendAction;
            actionList.add(i, newBlendAction);
            // Sets the overlay's first input to the new blend through a(a_2), the same call
            // createAction uses to set a first input.
            overlayAction.a(newBlendAction);
        });

        return actionList;
    }


    public static List<a_2> replaceOverlayAction(Bitmap bitmap, boolean trans) {
        // The new overlay is wired to the blendAction current when this method is called, not when
        // the queued runnable runs.
        a_2 newOverlayAction = FilterActionFactory.createAction(null, bitmap, blendAction, null, trans ? BlendType.NOTHING : BlendType.LOOK_UP);
        b_2.a().a(() -> {
            int i = actionList.indexOf(overlayAction);
            actionList.remove(overlayAction);
            overlayAction = newOverlayAction;
            actionList.add(i, overlayAction);
        });
        return actionList;
    }

    /**
     * Swaps the overlay's second bitmap through b(Bitmap), the call createAction uses for a second
     * bitmap, without rebuilding the list.
     */
    public static void updateOverlayBitmap(Bitmap newBitmap) {
        a_2 current = overlayAction;
        if (current != null) {
            current.b(newBitmap);
        }
    }

    /**
     * After this, build has to run again before either replace method, since both index into
     * baseActions and actionList.
     */
    public static void clear() {
        baseActions = null;
        actionList = null;
        overlayAction = null;
        blendAction = null;
    }
}
