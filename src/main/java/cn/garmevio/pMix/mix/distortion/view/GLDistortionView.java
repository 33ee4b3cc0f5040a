/*
 * Runs a mesh-warp session on a bitmap through the inherited touchAction control points.
 * startDistortion maps the bitmap corners into view space, builds a depth-4 QuadTreeNode over
 * them, restores stored offsets, then applies flips and rotation. endDistortion and
 * endDistortionNoSave undo rotation and flips, then scale and translation, and render the warped
 * mesh into a new bitmap of the source size. Most other public methods forward a single transform
 * to touchAction. Rendering sets touchDisabled, which resetDistortion clears again.
 */
package cn.garmevio.pMix.mix.distortion.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.elnenor.frame.util.LogUtils;

import frame.util.MatrixUtil;

import jp.co.cyberagent.android.gpuimage.SuperLocation;

import cn.garmevio.pMix.mix.distortion.bean.QuadTreeNode;

public class GLDistortionView extends AbsDistortionView {

    private DistortionListener distortionParams;

    public GLDistortionView(Context context) {
        super(context);
    }

    public GLDistortionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLDistortionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startDistortion(Bitmap bitmap, SuperLocation superLocation, float[] offsetDense) {
        meshBitmap = bitmap;
        // The four corners in top-left, top-right, bottom-left, bottom-right order, then the
        // center at indices 8 and 9; width / 2 is integer division, so a 101-pixel width gives 50.
        float[] srcPoints = new float[]{0, 0, meshBitmap.getWidth(), 0, 0, meshBitmap.getHeight(), meshBitmap.getWidth(), meshBitmap.getHeight(), meshBitmap.getWidth() / 2, meshBitmap.getHeight() / 2};
        float[] dstPoints = new float[10];
        meshMatrix = MatrixUtil.getCenterCropMatrix(meshBitmap, viewWidth, viewHeight);
        meshMatrix.postTranslate(superLocation.n(), superLocation.o());
        // This first mapping only locates the translated center, which becomes the pivot for the
        // scale; mapping again yields the final corner positions.
        meshMatrix.mapPoints(dstPoints, srcPoints);
        meshMatrix.postScale(superLocation.j(), superLocation.k(), dstPoints[8], dstPoints[9]);
        meshMatrix.mapPoints(dstPoints, srcPoints);

        touchAction.setPoints(dstPoints, superLocation.f(), superLocation);
        // Depth 4 gives the 33 by 33 vertex grid that matches the 32 by 32 mesh drawn in
        // renderResult. The tree is built before applyOffsets runs, from the points as setPoints
        // left them.
        params = new QuadTreeNode(touchAction.points[0], touchAction.points[1], touchAction.points[2], touchAction.points[3], 4);
        touchAction.applyOffsets(offsetDense, touchAction.points, touchAction.recordPoints);

        if (superLocation.s()) {
            setFlippedY(true);
        }
        if (superLocation.r()) {
            setFlippedX(true);
        }
        // Flips go on before rotation here; the end methods remove rotation first and flips after,
        // reversing this order.
        rotate(superLocation.f());
        updateDistortion();
        invalidate();
    }

    public Bitmap endDistortionNoSave(float[] offsetsBack, SuperLocation superLocation) {
        LogUtils.log("GLDistortionView", "endDistortionNoSave: 结束变形不保存");
        // Resets the transform first and later reapplies offsetsBack to the points, whereas
        // endDistortion reads the current normalized offsets out into its array instead.
        touchAction.resetTransform();
        rotate(-superLocation.f());
        if (superLocation.s()) {
            setFlippedY(false);
        }
        if (superLocation.r()) {
            setFlippedX(false);
        }
        touchAction.applyOffsets(offsetsBack, touchAction.points, touchAction.recordPoints);
        applyTransform(superLocation);
        updateDistortion();
        return renderResult(superLocation);
    }

    public void enableDistortion() {
        drawDisabled = true;
        invalidate();
    }

    public boolean isDistortionReady() {
        return touchAction != null && touchAction.isHasDoAction();
    }

    public void resetDistortion() {
        drawDisabled = false;
        updateDistortion();
        touchDisabled = false;
        touchAction.setHasDoAction(false);
        invalidate();
    }


    public void onOffsetChanged(float totalOffsetX, float totalOffsetY) {
        invalidate();
    }

    public void translateY(float dy) {
        touchAction.translateY(dy);
    }

    public void translateX(float dx) {
        touchAction.translateX(dx);
    }

    private void applyTransform(SuperLocation superLocation) {
        // Reciprocal of the start scale factors, then the negated start translation, all through
        // touchAction.
        scale(1.0f / superLocation.j(), 1.0f / superLocation.k());
        translateX(-superLocation.n());
        translateY(-superLocation.o());
        updateDistortion();
    }

    public void setViewSize(float viewWidth, float viewHeight) {
        this.viewWidth = (int) viewWidth;
        this.viewHeight = (int) viewHeight;
    }

    /**
     * View尺寸变化时的回调，更新坐标点坐标
     */
    public void onResize(int w, int h) {
        // dx and dy come from integer division of the size change, and the width ratio scales both
        // axes: growing from 1000 to 1200 wide shifts by 100 and scales by 1.2. The old size must
        // be read before it is overwritten below.
        if (touchAction != null) {
            float dx = (w - viewWidth) / 2;
            float dy = (h - viewHeight) / 2;
            float scale = (w * 1f) / viewWidth;
            translateX(dx);
            translateY(dy);
            touchAction.scalePoints(scale, scale);
        }
        viewWidth = w;
        viewHeight = h;
    }

    public void scaleBy(float factor) {
        touchAction.scaleBy(factor);
    }

    public void setFlippedY(boolean flippedY) {
        touchAction.setFlippedY(flippedY);
    }

    public Bitmap endDistortion(float[] dense, SuperLocation superLocation) {
        rotate(-superLocation.f());
        if (superLocation.s()) {
            setFlippedY(false);
        }
        if (superLocation.r()) {
            setFlippedX(false);
        }
        // Captured while the points are still in view space, before applyTransform changes them.
        touchAction.getNormalizedOffsets(dense);
        applyTransform(superLocation);
        return renderResult(superLocation);
    }


    private Bitmap renderResult(SuperLocation superLocation) {
        //计算原图和变形图的缩放比率
        touchDisabled = true;
        // The bounds are made symmetric about touchAction.center by doubling the larger
        // half-extent: center x 350 with left 100 and right 700 gives max(250, 350) * 2 = 700.
        float top = touchAction.findTopPoint().y;
        float bottom = touchAction.findBottomPoint().y;
        float left = touchAction.findLeftPoint().x;
        float right = touchAction.findRightmostPoint().x;
        float height = touchAction.center.y;
        float width = touchAction.center.x;
        float scaled_width = Math.max(width - left, right - width) * 2;
        float scaled_height = Math.max(height - top, bottom - height) * 2;
        int new_width = meshBitmap.getWidth();
        int new_height = meshBitmap.getHeight();
        // Recorded undistorted width over that box, e.g. 500 / 700 ≈ 0.714. The smaller axis ratio
        // wins, and any ratio not below 1, NaN included, becomes 1, so the warp is only ever
        // shrunk to fit.
        float scaleX = (touchAction.recordPoints[1].x - touchAction.recordPoints[0].x) / scaled_width;
        float scaleY = (touchAction.recordPoints[2].y - touchAction.recordPoints[0].y) / scaled_height;
        float scaleRate = Math.min(scaleX, scaleY);
        if (!(scaleRate < 1.0f)) {
            scaleRate = 1.0f;
        }
        // Scales the points so the recorded width equals the bitmap width in pixels.
        float hackScale = new_width / (touchAction.recordPoints[1].x - touchAction.recordPoints[0].x);
        scale(hackScale, hackScale);
        //获取变形图offset两个坐标
        float x = touchAction.recordPoints[0].x;
        float y = touchAction.recordPoints[0].y;
        scale(scaleRate, scaleRate);
        updateDistortion();
        float newMeshPoint[] = new float[meshVertices.length];
        // Even slots hold x and odd slots y, so subtracting the origin makes the mesh relative to
        // the recorded top-left corner.
        for (int i = 0; i < meshVertices.length; i++) {
            if (i % 2 == 0) {
                newMeshPoint[i] = meshVertices[i] - x;
            } else {
                newMeshPoint[i] = meshVertices[i] - y;
            }
        }
        Bitmap bitmap = null;
        if (meshBitmap != null) {
            bitmap = Bitmap.createBitmap(new_width, new_height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A 32 by 32 mesh reads 33 * 33 vertex pairs, 2178 floats, from the start of the
            // array.
            canvas.drawBitmapMesh(meshBitmap, 32, 32, newMeshPoint, 0, null, 0, paint);
            // Passes the reciprocal of the shrink factor, e.g. 1 / 0.714 ≈ 1.4.
            superLocation.h(1.0f / scaleRate);
            return bitmap;
        }
        return bitmap;
    }

    public void scale(float sx, float sy) {
        touchAction.scalePoints(sx, sy);
    }

    public void rotate(float degrees) {
        touchAction.rotatePoints(degrees);
    }


    public void setFlippedX(boolean flippedX) {
        touchAction.setFlippedX(flippedX);
    }

    public interface DistortionListener {
        void onDistortionValue(String name, float maxVal, float minVal, float defVal);
    }
}
