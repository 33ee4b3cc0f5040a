// Stand-in for the in-house GPUImage fork (no registry serves it; a renderer is not rebuilt): called members only.
// GPUImageView shows the output of a chain of filter nodes (u2.a_2). In the fork a GL surface
// draws the chain; here each requested render draws the last node on the CPU (a_2.render()) and
// shows that frame, hands it to the waiting capture callbacks and tells the render listener. As a GL
// surface does, it also draws a frame after its size changes.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.u2.a_2;

public class GPUImageView extends FrameLayout {
    private final AttributeSet attrs;
    private List<a_2> actions;
    private Bitmap frame;
    private o1.f renderListener;
    private final List<o1.d> captures = new ArrayList<>();

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
        setWillNotDraw(false);
    }

    public AttributeSet getAttrs() {
        return attrs;
    }

    public void setFilterActionList(List<a_2> actions) {
        this.actions = actions;
    }

    public void setOnRenderListener(o1.f listener) {
        renderListener = listener;
    }

    /** Requests a render. */
    public void e() {
        if (actions == null || actions.isEmpty()) {
            return;
        }
        frame = actions.get(actions.size() - 1).render();
        invalidate();
        List<o1.d> waiting = new ArrayList<>(captures);
        captures.clear();
        for (o1.d callback : waiting) {
            callback.a(frame == null ? null : frame.copy(Bitmap.Config.ARGB_8888, true));
        }
        if (renderListener != null) {
            o1.f listener = renderListener;
            renderListener = null;
            listener.a();
        }
    }

    /** The next rendered frame goes to callback. */
    public void a(o1.d callback) throws InterruptedException {
        captures.add(callback);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        e();
    }

    /** Renders and returns the frame (a mutable copy, as the fork's capture gives). */
    public Bitmap a() throws InterruptedException {
        e();
        return frame == null ? null : frame.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Draws the current frame over the view's bounds. */
    public void a(Canvas canvas) {
        if (frame != null && !frame.isRecycled()) {
            canvas.drawBitmap(frame, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame != null && !frame.isRecycled()) {
            canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
