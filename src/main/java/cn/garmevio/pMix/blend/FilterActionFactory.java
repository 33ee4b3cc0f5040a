/*
 * Turns a BlendType, or a filter already made, into an a_2 action by attaching one or two inputs
 * and the filter. Each input is either a bitmap or an earlier action. createAction maps the type
 * through createFilter, which also sets fixed colour values on the a1 filter used for the sky
 * types. createActionFromFilter skips that mapping. In both, a bitmap wins over an action for the
 * same input, and a second input is attached only when the filter is an i2.
 */
package cn.garmevio.pMix.blend;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.elnenor.frame.util.LogUtils;

import jp.co.cyberagent.android.gpuimage.GPUImageEraserBlendFilter;
import jp.co.cyberagent.android.gpuimage.a0;
import jp.co.cyberagent.android.gpuimage.a1;
import jp.co.cyberagent.android.gpuimage.c1;
import jp.co.cyberagent.android.gpuimage.d0;
import jp.co.cyberagent.android.gpuimage.data.em.BlendType;
import jp.co.cyberagent.android.gpuimage.f1;
import jp.co.cyberagent.android.gpuimage.h1;
import jp.co.cyberagent.android.gpuimage.h2;
import jp.co.cyberagent.android.gpuimage.i2;
import jp.co.cyberagent.android.gpuimage.j0;
import jp.co.cyberagent.android.gpuimage.k0;
import jp.co.cyberagent.android.gpuimage.m0;
import jp.co.cyberagent.android.gpuimage.m2;
import jp.co.cyberagent.android.gpuimage.n;
import jp.co.cyberagent.android.gpuimage.o;
import jp.co.cyberagent.android.gpuimage.o2;
import jp.co.cyberagent.android.gpuimage.p;
import jp.co.cyberagent.android.gpuimage.p2;
import jp.co.cyberagent.android.gpuimage.r1;
import jp.co.cyberagent.android.gpuimage.t;
import jp.co.cyberagent.android.gpuimage.t0;
import jp.co.cyberagent.android.gpuimage.u;
import jp.co.cyberagent.android.gpuimage.u0;
import jp.co.cyberagent.android.gpuimage.u2.a_2;
import jp.co.cyberagent.android.gpuimage.v0;
import jp.co.cyberagent.android.gpuimage.w0;
import jp.co.cyberagent.android.gpuimage.x0;
import jp.co.cyberagent.android.gpuimage.y0;
import jp.co.cyberagent.android.gpuimage.z1;

public class FilterActionFactory {
    /**
     * 根据指定的参数创建一个过滤器动作对象，作为图像处理操作链中的一环
     * <p>
     * 该方法用于构建图像处理流水线，通过提供不同的参数将多个过滤器动作链接在一起实现复杂效果
     * 方法支持两种创建方式：直接使用位图或引用另一个过滤器动作作为输入
     * <p>
     * 参数使用规则：
     * 1. bitmap1 与 filterAction1：二者选其一，优先使用 bitmap1，其次使用 filterAction1
     * 2. bitmap2 与 filterAction2：同样二者选其一，优先使用 bitmap2，其次使用 filterAction2
     * 3. blendeType：必填参数，指定图像混合/处理的过滤器类型
     * <p>
     * 过滤器类型说明：
     * - 混合类型：当使用特定混合过滤器时，必须提供两个输入源
     * - 非混合类型：仅需要一个输入源，但仍需提供第二个参数（填 null 即可）
     * <p>
     * 常用链式结构：
     * 1.  A -> B -> 输出：使用两个过滤器动作链接，第一个作为第二个的 filterAction1 输入
     * 2.  A -> B -> C -> 输出：多个过滤器动作链接，每个都作为下一个的 filterAction1 输入
     * 3.  A -> 混合C <- B -> 输出：使用一个过滤器动作作为另一个过滤器动作的 filterAction2 输入
     * <p>
     * 参数验证：
     * - 必须确保 bitmap1 与 filterAction1 至少有一个不为空，否则抛出 IllegalArgumentException
     * - 如果 blendeType 为混合类型，必须确保 bitmap2 与 filterAction2 至少有一个不为空，否则抛出异常
     * <p>
     * 返回值：生成的过滤器动作对象，可用于继续构建处理链或直接作为最终输出
     *
     * @param bitmap1       第一位图输入源，与 filterAction1 二选一
     * @param bitmap2       第二位图输入源，当 blendeType 为混合类型时使用，与 filterAction2 二选一
     * @param filterAction1 第一过滤器动作输入源，与 bitmap1 二选一，用于构建处理链
     * @param filterAction2 第二过滤器动作输入源，当 blendeType 为混合类型时使用，与 bitmap2 二选一，用于构建处理链
     * @param blendeType    过滤器类型，必填参数，指定处理效果类型
     * @return 生成的过滤器动作对象，可直接用于处理或与其他过滤器动作进行链式组合
     * @throws IllegalArgumentException 当必填参数缺失或参数不满足使用规则时抛出异常
     */
    public static a_2 createAction(Bitmap bitmap1, Bitmap bitmap2, a_2 filterAction1, a_2 filterAction2, BlendType blendeType) {
        // createFilter runs before the inputs are checked, so a filter is built even when an
        // IllegalArgumentException follows.
        a_2 filterAction = new a_2();
        // 创建效果
        d0 filter = createFilter(blendeType);

        // 设置bitmap1或filterAction
        if (bitmap1 != null) {
            // The bitmap takes priority: when both bitmap1 and filterAction1 are given,
            // filterAction1 is ignored.
            filterAction.a(bitmap1);
            LogUtils.log("GenFilterActionUtil", "createFilterAction: bitmap1 = " + bitmap1.getWidth() + " height = " + bitmap1.getHeight());
        } else if (filterAction1 != null) {
            filterAction.a(filterAction1);
        } else {
            throw new IllegalArgumentException("bitmap1 And filterAction1 are null , Illegal Argument Exception");
        }


        // 设置bitmap2或filterAction2
        if (filter instanceof i2) {
            if (bitmap2 != null) {
                filterAction.b(bitmap2);
                LogUtils.log("GenFilterActionUtil", "createFilterAction: bitmap1 = " + bitmap2.getWidth() + " height = " + bitmap2.getHeight());
            } else if (filterAction2 != null) {
                filterAction.b(filterAction2);
            } else {
                throw new IllegalArgumentException("blendType need two parameter , but bitmap2 And filterAction2 are null, Illegal Argument Exception");
            }
        }
        // The filter is attached last, after both inputs. Whatever createFilter returned,
        // including null, is passed on as is.
        filterAction.a(filter);
        return filterAction;
    }

    /**
     * Applies the same input rules as createAction but takes a d0 built by the caller. The i2
     * check therefore applies to that given filter.
     */
    public static a_2 createActionFromFilter(Bitmap bitmap1, Bitmap bitmap2, a_2 filterAction1, a_2 filterAction2, d0 filter) {
        a_2 filterAction = new a_2();
        // 设置bitmap1或filterAction
        if (bitmap1 != null) {
            filterAction.a(bitmap1);
            LogUtils.log("GenFilterActionUtil", "createFilterAction: bitmap1 = " + bitmap1.getWidth() + " height = " + bitmap1.getHeight());
        } else if (filterAction1 != null) {
            filterAction.a(filterAction1);
        } else {
            throw new IllegalArgumentException("bitmap1 And filterAction1 are null , Illegal Argument Exception");
        }


        // 设置bitmap2或filterAction2
        if (filter instanceof i2) {
            if (bitmap2 != null) {
                filterAction.b(bitmap2);
                LogUtils.log("GenFilterActionUtil", "createFilterAction: bitmap1 = " + bitmap2.getWidth() + " height = " + bitmap2.getHeight());
            } else if (filterAction2 != null) {
                filterAction.b(filterAction2);
            } else {
                throw new IllegalArgumentException("filterType need two parameter , but bitmap2 And filterAction2 are null, Illegal Argument Exception");
            }
        }
        filterAction.a(filter);
        return filterAction;
    }

    /**
     * Maps each BlendType to a new filter instance, with all fourteen sky types going to a1. A
     * type with no case leaves the result null, and a null blendType throws NullPointerException
     * at the switch.
     */
    private static d0 createFilter(BlendType blendType) {
        d0 filter = null;
        switch (blendType) {
            case NOTHING:
                filter = new x0();
                break;
            case WHITEBACK:
                filter = new o2();
                break;
            case GRAYSCALE:
                filter = new k0();
                break;
            case GRAYSCALE_MASK_BLEND:
                filter = new j0();
                break;
            case ERASER_BLEND:
                filter = new GPUImageEraserBlendFilter();
                break;
            case MASK_BLEND:
                filter = new c1();
                break;
            case DARKEN_BLEND:
                filter = new t();
                break;
            case TRANSFORM:
                filter = new h2();
                break;
            case TRANSFORM_WHITEBACK:
                filter = new p2();
                break;
            case LOOK_UP:
                filter = new y0();
                break;
            case NORMAL_BLEND:
                filter = new h1();
                break;
            case VIVIDLIGHT_BLEND:
                filter = new m2();
                break;
            case COLORBURN_BLEND:
                filter = new n();
                break;
            case LINEARBURN_BLEND:
                filter = new v0();
                break;
            case LINEARLIGHTBURN_BLEND:
                filter = new w0();
                break;
            case MULTIPLY_BLEND:
                filter = new f1();
                break;
            case COLORDODGE_BLEND:
                filter = new o();
                break;
            case DIFFERENCE_BLEND:
                filter = new u();
                break;
            case EXCLUSION_BLEND:
                filter = new a0();
                break;
            case HARDLIGHT_BLEND:
                filter = new m0();
                break;
            case LIGHTEN_BLEND:
                filter = new u0();
                break;
            case SCREEN_BLEND:
                filter = new r1();
                break;
            case SOFTLIGHT_BLEND:
                filter = new z1();
                break;
            case LEVELS:
                filter = new t0();
                break;
            case COLORINVERT:
                filter = new p();
                break;
            case NORMAL_BLEND_SKY:
            case MULTIPLY_BLEND_SKY:
            case COLORBURN_BLEND_SKY:
            case COLORDODGE_BLEND_SKY:
            case LINEARBURN_BLEND_SKY:
            case DARKEN_BLEND_SKY:
            case DIFFERENCE_BLEND_SKY:
            case EXCLUSION_BLEND_SKY:
            case HARDLIGHT_BLEND_SKY:
            case LIGHTEN_BLEND_SKY:
            case LINEARLIGHTBURN_BLEND_SKY:
            case SCREEN_BLEND_SKY:
            case SOFTLIGHT_BLEND_SKY:
            case VIVIDLIGHT_BLEND_SKY:
                // The type itself is passed in, since one a1 class serves all fourteen sky types;
                // the cast is needed because filter is declared as d0.
                filter = new a1(blendType);
                configureSkyFilter((a1) filter);
                break;
        }
        return filter;
    }


    /**
     * Every sky filter gets the same fixed values. Numbers written on a 0 to 255 scale are divided
     * by 255, e.g. 50/255 ≈ 0.196, 204/255 = 0.8 and 200/255 ≈ 0.784 in the first call.
     */
    private static void configureSkyFilter(a1 filter) {
        float brightness = 50.0F;
        float saturation = 204.0F;
        float contrast = 200.0F;
        float warmth = 0.0F;

        filter.c(brightness / 255.0F, saturation / 255.0F, contrast / 255.0F, warmth / 255.0F, 1.0F);
        // Four points from (0,0) to (1,1); both middle points, (98,22) and (190,103) on the 0 to
        // 255 scale, lie below the diagonal.
        PointF[] baseline = new PointF[]{
                new PointF(0.0F, 0.0F),
                new PointF(98.0F / 255.0F, 22.0F / 255.0F),
                new PointF(190.0F / 255.0F, 103.0F / 255.0F),
                new PointF(1.0F, 1.0F)
        };
        filter.g(baseline);


        // Scaled to about 0.424, 0.655 and 0.957; the 1.24 passed with them is not scaled.
        float redR = 108.0F / 255.0F;
        float redRg = 167.0F / 255.0F;
        float redB = 244.0F / 255.0F;
        filter.a(redR, redRg, redB, 1.24F);

        // Five points from (0,0) to (1,1); the middle ones, e.g. 128 mapped to 176 (≈0.502 to
        // ≈0.690), lie above the diagonal except (40,37).
        PointF[] redcurve = new PointF[]{
                new PointF(0.0F, 0.0F),
                new PointF(40.0F / 255.0F, 37.0F / 255.0F),
                new PointF(128.0F / 255.0F, 176.0F / 255.0F),
                new PointF(204.0F / 255.0F, 240.0F / 255.0F),
                new PointF(1.0F, 1.0F)
        };
        filter.h(redcurve);
        filter.e(1.13F);
    }
}
