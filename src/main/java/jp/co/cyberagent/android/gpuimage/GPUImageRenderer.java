/*
 * Drives a chain of per-action GL passes on a GLSurfaceView's render thread and can read the
 * finished frame back into a Bitmap. setFilters stores the action list and queues, for the next
 * frame, the creation of offscreen framebuffers and a per-action runnable that resolves two input
 * textures (an uploaded bitmap, a kept texture, or an earlier pass's framebuffer texture) and
 * hands them to the action's e() object. onDrawFrame drains the runOnDraw queue, clears, hands
 * b_2.a().a a task that runs the runnable from each action's i() in list order, drains
 * runOnDrawEnd, then serves a pending capture. outputWidth and outputHeight, set in
 * onSurfaceChanged, size the offscreen textures, the aspect-ratio math and the readback, and every
 * size change rebuilds the framebuffers.
 */
package jp.co.cyberagent.android.gpuimage;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.u2.a_2;
import jp.co.cyberagent.android.gpuimage.u2.b_2;

@TargetApi(11)
public class GPUImageRenderer implements GLSurfaceView.Renderer {
    private List<a_2> filterActions; //每个Action包含一个GPUImageFilter和那个纹理图对象
    private int[] frameBuffers; //前 n-1 个过滤器的帧缓冲对象
    private int[] frameBufferTextures; //前 n-1 个过滤器的纹理对象
    /**
     * Last surface size from onSurfaceChanged; stays 0 until the first call, so framebuffers made
     * earlier get 0x0 textures until the surface reports its size and they are rebuilt.
     */
    private int outputWidth;
    private int outputHeight;
    private Vector<CaptureCallback> captureCallbacks;
    private IntBuffer intBuffer;
    /**
     * Sentinel for an empty texture slot in an action; it is compared against l() and m() and
     * returned for an optional second input.
     */
    public static final int NO_TEXTURE = -1;


    private Rotation rotation;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private GPUImageManager.ScaleType scaleType = GPUImageManager.ScaleType.CENTER_INSIDE;

    private float backgroundRed = 1;
    private float backgroundGreen = 1;
    private float backgroundBlue = 1;
    private OnSizeChangedListener sizeChangedListener;
    private OnDrawCompleteListener drawCompleteListener;

    /**
     * Tasks queued from any thread and run on the GL thread at the start of the next drawn frame;
     * both queues are guarded by queueLock.
     */
    private final Queue<Runnable> runOnDraw;
    private final Queue<Runnable> runOnDrawEnd;
    private boolean captureRequested;
    private boolean surfaceChanged;
    /**
     * Full-viewport quad in clip space, ordered bottom-left, bottom-right, top-left, top-right;
     * getCubeBuffer scales it for CENTER_INSIDE.
     */
    public static final float CUBE[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    public final Object lock = new Object();

    private final Object queueLock = new Object();
    private SurfaceTexture surfaceTexture = null;

    public GPUImageRenderer() {
        runOnDraw = new LinkedList<>();
        runOnDrawEnd = new LinkedList<>();

        captureRequested = false;
        surfaceChanged = false;

        // Starts with no rotation and no flips, so the first texture coordinates come out
        // unrotated.
        setRotation(Rotation.NORMAL, false, false);

    }


    //初始化帧缓冲对象
    private void initFrameBuffers() {
        // Deletes the old GL objects first, so a rebuild after a resize does not leak them.
        if (frameBuffers != null) {
            destroyFrameBuffers();
        }

        int size = filterActions.size();

        if (size > 0) {
            // Both arrays get one slot per action but the loop fills only the first size - 1; the
            // last slot stays 0, the default framebuffer name in GL, so the final action gets no
            // offscreen target.
            frameBuffers = new int[size];
            frameBufferTextures = new int[size];
            for (int i = 0; i < size - 1; i++) {
                GLES20.glGenFramebuffers(1, frameBuffers, i);
                GLES20.glGenTextures(1, frameBufferTextures, i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[i]);
                // The attachment texture is allocated at the current output size with no pixel
                // data, which is why onSurfaceChanged has to rebuild these after a resize.
                GLES20.glTexImage2D(
                        GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, outputWidth, outputHeight, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                GLES20.glTexParameterf(
                        GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(
                        GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(
                        GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(
                        GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
                GLES20.glFramebufferTexture2D(
                        GLES20.GL_FRAMEBUFFER,
                        GLES20.GL_COLOR_ATTACHMENT0,
                        GLES20.GL_TEXTURE_2D,
                        frameBufferTextures[i], 0);

                //取消绑定
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                // Unbinding restores the default framebuffer so later GL calls outside these
                // passes are not redirected into the offscreen texture.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            }
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        Log.d("GPUImageRenderer", "onDrawFrame: onSurfaceChanged GLDistortionView");
        Log.d("GPUImageRenderer", "onDrawFrame: filterActions = " + filterActions);
        // With no actions the frame returns before draining runOnDraw, so queued tasks wait until
        // a frame that has actions.
        if (filterActions == null || filterActions.size() == 0) {
            return;
        }

        // Queued tasks run before glClear so a clear color set through setBackgroundColor already
        // applies to this frame.
        runAll(runOnDraw);
        GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT);



        //渲染
        b_2.a().a(new Runnable() {
            @Override
            public void run() {
                for (a_2 action : filterActions) {
                    Runnable runnable = action.i();
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            }
        });



        runAll(runOnDrawEnd);

        // Capture runs only once callbacks exist; a request made before any callback is added
        // stays pending until one is.
        if (captureRequested && captureCallbacks != null) {

            captureFrame();

        } else if (surfaceTexture != null) {
            Log.d("GPUImageRenderer", "onDrawFrame: normal");
            surfaceTexture.updateTexImage();
        }
        // The listener fires once and is then dropped, so it must be set again for every frame
        // that should report.
        if (drawCompleteListener != null) {
            drawCompleteListener.onDrawComplete();
            drawCompleteListener = null;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.d("GPUImageRenderer", "onSurfaceChanged: width = " + width + " height = " + height);
        outputWidth = width;
        outputHeight = height;
        GLES20.glViewport(0, 0, width, height);

        if (filterActions != null) {
            // Rebuilds the offscreen textures at the new size, then makes each action's program
            // current before calling e().b with the new dimensions.
            initFrameBuffers();
            for (int i = 0; i < filterActions.size(); i++) {
                a_2 action = filterActions.get(i);
                GLES20.glUseProgram(action.e().f());
                action.e().b(outputWidth, outputHeight);
            }

        }

        surfaceChanged = true;

        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(width, height);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.d("GPUImageRenderer", "onSurfaceCreated: ");
        // Starts from transparent black; setBackgroundColor overrides it on a later frame through
        // the draw queue.
        GLES20.glClearColor(0, 0, 0, 0);

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        if (filterActions != null) {
            // Repeats, for every action already set, the e().i() call that initFilters also makes
            // for each action.
            for (int i = 0; i < filterActions.size(); i++) {
                a_2 action = filterActions.get(i);
                action.e().i();
            }
        }
    }

    private void initFilters(final List<a_2> filters) {
        for (int i = 0; i < filters.size(); i++) {
            a_2 action = filters.get(i);
            final int index = i;
            // The runnable runs per frame, so frameBuffers[index] is read at draw time and picks
            // up the array rebuilt after a resize.
            action.a(new Runnable() {
                @Override
                public void run() {
                    // Slot 1 and slot 2 are resolved in renderAction: a new bitmap is uploaded
                    // once, otherwise a kept texture or an earlier pass's framebuffer texture is
                    // reused.
                    int action1Texture = renderAction(action, 1);
                    int action2Texture = renderAction(action, 2);

                    //设置Action的2个纹理（上一个过滤器的结果+本过滤器自带的纹理
                    action.e().a(action1Texture, action2Texture);
                    action.e().a(frameBuffers[index], action.d(), action.j(), action.k());
                    action.a(index);
                }
            });
            // This setup is reached only through the runOnDraw task from setFilters, so these GL
            // calls happen on the render thread with a current context.
            action.e().i();
            //开启程序
            GLES20.glUseProgram(action.e().f());
            //设置画布宽高
            action.e().b(outputWidth, outputHeight);
        }

    }

    //释放帧缓冲区和纹理
    private void destroyFrameBuffers() {
        Log.e("fucccc", "destroyFrameBuffers: ");

        if (frameBufferTextures != null) {
            // Both arrays hold size entries including the unset last slot; glDelete calls skip a
            // name of 0.
            GLES20.glDeleteTextures(frameBufferTextures.length, frameBufferTextures, 0);
            frameBufferTextures = null;
        }
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            frameBuffers = null;
        }
    }

    public void setBackgroundColor(float red, float green, float blue) {
        backgroundRed = red;
        backgroundGreen = green;
        backgroundBlue = blue;
        // The fields are set at once, but glClearColor is queued because GL calls must run on the
        // render thread.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, 1);
            }
        });
    }

    private void runAll(Queue<Runnable> queue) {
        synchronized (queueLock) {
            // Polling until empty means a task that queues another task on the same queue has it
            // run in this same pass; the lock is reentrant, so that enqueue does not block.
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    private FloatBuffer getTextureBuffer(FloatBuffer input, float bw,
                                         float bh) {

        // Base coordinates for the rotation and flips; only CENTER_CROP changes them.
        float[] textureCords = jp.co.cyberagent.android.gpuimage.v2.a_2.a(rotation, flipHorizontal,
                flipVertical);

        if (scaleType == GPUImageManager.ScaleType.CENTER_CROP) {
            float width = outputWidth;
            float height = outputHeight;
            // For 90 or 270 degrees the output is measured in the bitmap's orientation, so width
            // and height swap before the ratios.
            if (rotation == Rotation.ROTATION_270
                    || rotation == Rotation.ROTATION_90) {
                width = outputHeight;
                height = outputWidth;
            }
            float ratioW = width / bw;
            float ratioH = height / bh;
            // Taking the larger ratio makes the scaled bitmap cover the output, so one axis
            // overflows and is cropped. Example: output 1080x1920, bitmap 1000x1000 gives ratio
            // 1.92, new size 1920x1920, ratioWidth 0.5625, distHorizontal 0.21875 and distVertical
            // 0, so x runs from 0.21875 to 0.78125.
            float ratio = Math.max(ratioW, ratioH);
            int newWidth = Math.round(bw * ratio);
            int newHeight = Math.round(bh * ratio);
            float ratioWidth = width / newWidth;
            float ratioHeight = height / newHeight;
            float distHorizontal = (1 - ratioWidth) / 2;
            float distVertical = (1 - ratioHeight) / 2;

            textureCords = new float[] {
                    flipCoordinate(
                            textureCords[0], distHorizontal), flipCoordinate(
                    textureCords[1], distVertical), flipCoordinate(
                    textureCords[2], distHorizontal), flipCoordinate(
                    textureCords[3], distVertical), flipCoordinate(
                    textureCords[4], distHorizontal), flipCoordinate(
                    textureCords[5], distVertical), flipCoordinate(
                    textureCords[6], distHorizontal), flipCoordinate(
                    textureCords[7], distVertical),
            };
        }

        // A new buffer is direct and in native byte order, as GL needs for client-side arrays; 4
        // is the byte size of a float.
        if (input == null) {
            input = ByteBuffer
                    .allocateDirect(jp.co.cyberagent.android.gpuimage.v2.a_2.a_5.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        input.clear();
        // A reused buffer must hold all the coordinates or put throws; position(0) rewinds it so
        // GL reads from the start.
        input.put(textureCords).position(0);
        return input;
    }

    public void setFilters(final List<a_2> filters) {
        filterActions = filters;

        runOnDraw(new Runnable() {
            @Override
            public void run() {
                //初始化帧缓冲对象
                initFrameBuffers();
                //初始化过滤器
                initFilters(filters);
            }
        });
    }

    private int renderAction(a_2 action, int index) {
        Bitmap bitmap;
        int result;
        //Action使用2个纹理
        if (index == 1) {
            bitmap = action.b();
            if (bitmap != null && !bitmap.isRecycled()) {
                FloatBuffer glCubeBuffer = getCubeBuffer(action.d(), bitmap.getWidth(), bitmap.getHeight());
                action.a(glCubeBuffer);
                FloatBuffer glTextureBuffer = getTextureBuffer(action.j(), bitmap.getWidth(), bitmap.getHeight());
                action.b(glTextureBuffer);
                // The previous texture is deleted before the upload replaces it, and the bitmap
                // reference is then cleared so the upload happens only once.
                deleteActionTexture(action);
                result = uploadBitmap(bitmap);
                //设置Action主图纹理对象
                action.b(result);
                action.a((Bitmap) null);
            } else if (action.l() != NO_TEXTURE) {
                result = action.l();
            } else {
                if (action.f() == null) {
                    throw new IllegalArgumentException("action1设置出错");
                }
                // Resolves to frameBufferTextures, so it relies on the arrays built by
                // initFrameBuffers and on f().h() being a valid slot.
                result = frameBufferTextures[action.f().h()];
            }
        } else {
            bitmap = action.c();
            if (bitmap != null && !bitmap.isRecycled()) {

                // Slot 2 recomputes only texture coordinates, using the same crop math as slot 1;
                // no cube buffer is built for it.
                FloatBuffer textureBuffer = getTextureBuffer(action.k(), bitmap.getWidth(), bitmap.getHeight());
                action.c(textureBuffer);
                if (action.m() != NO_TEXTURE) {
                    GLES20.glDeleteTextures(1, new int[]{action.m()}, 0);
                }
                result = uploadBitmap(bitmap);
                action.b((Bitmap) null);
                action.c(result);

            } else if (action.m() != NO_TEXTURE) {
                result = action.m();
            } else if (action.g() != null) {

                result = frameBufferTextures[action.g().h()];
            } else if (!(action.e() instanceof i2)) {

                result = NO_TEXTURE;
            } else {
                throw new IllegalArgumentException("action2设置出错");
            }
        }

        return result;
    }

    protected void runOnDrawEnd(Runnable runnable) {
        synchronized (queueLock) {
            runOnDrawEnd.add(runnable);
        }
    }

    //截图，获取当前OpenGL画布的像素数据，生成bitmap
    private void captureFrame() {
        // The flag is cleared first, so a failed readback still serves the callbacks once instead
        // of retrying every frame.
        captureRequested = false;

        int frameSize = outputWidth * outputHeight;
        Bitmap bitmap = null;
        try {
            IntBuffer data = IntBuffer.allocate(frameSize);
            GLES20.glReadPixels(0, 0, outputWidth, outputHeight, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, data);
            //获取当前OpenGL画布的像素颜色数据
            int[] dataArr = data.array();
            int[] result = new int[frameSize];
            for (int i = 0; i < outputHeight; i++) {
                // GL rows start at the bottom, so row i moves to row height - i - 1; with height
                // 3, row 0 becomes row 2 and row 2 becomes row 0.
                System.arraycopy(dataArr, i * outputWidth, result, (outputHeight - i - 1) * outputWidth, outputWidth);
            }
            bitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(IntBuffer.wrap(result));
        } catch (Exception e) {
            // On an exception or out of memory the bitmap stays null and every callback below
            // still receives null.
            Log.e("GPUImageRenderer", "dealCaptureEvent: e = " + e);
        } catch (OutOfMemoryError error) {
            Log.e("GPUImageRenderer", "dealCaptureEvent: error = " + error);
        }



        if (captureCallbacks != null) { //传给回调
            if (captureCallbacks.size() > 0) {
                int size = captureCallbacks.size();
                List<Bitmap> bitmaps = new ArrayList<>();
                bitmaps.add(bitmap);
                // The first callback gets the captured bitmap and each later one its own copy, so
                // no two callbacks share one Bitmap.
                for (int i = 1; i < size; i++) {
                    Bitmap copy = bitmap != null ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : null;
                    bitmaps.add(copy);
                }
                for (int i = 0; i < size; i++) {
                    captureCallbacks.get(i).onBitmapCaptured(bitmaps.get(i));
                }

                // Only the first size entries are removed, so a callback added while these ran
                // stays for the next capture.
                captureCallbacks.subList(0, size).clear();
            }
        }
    }



    //删除Action主图纹理
    private void deleteActionTexture(a_2 action) {

        // Only l() is deleted here; the caller overwrites it with the new texture right after.
        if (action.l() != NO_TEXTURE) {
            int[] textures = new int[1];
            textures[0] = action.l();
            GLES20.glDeleteTextures(1, textures, 0);
        }
    }

    private FloatBuffer getCubeBuffer(FloatBuffer input, float bw, float bh) {
        float[] cube = CUBE;

        if (scaleType == GPUImageManager.ScaleType.CENTER_INSIDE) {
            float coordinateWidth = outputWidth;
            float coordinateHeight = outputHeight;
            if (rotation == Rotation.ROTATION_270
                    || rotation == Rotation.ROTATION_90) {
                coordinateWidth = outputHeight;
                coordinateHeight = outputWidth;
            }
            float ratioW = coordinateWidth / bw;
            float ratioH = coordinateHeight / bh;
            float ratio = Math.max(ratioW, ratioH);
            int newWidth = Math.round(bw * ratio);
            int newHeight = Math.round(bh * ratio);
            // Both ratios are at least 1 here, and x is divided by the height ratio and y by the
            // width ratio. Example: output 1080x1920, bitmap 1000x1000 gives ratio 1.92, new size
            // 1920x1920, ratioWidth 1.7778, ratioHeight 1, so x stays at plus or minus 1 and y
            // becomes plus or minus 0.5625, a 1080x1080 square inside the output.
            float ratioWidth = newWidth / coordinateWidth;
            float ratioHeight = newHeight / coordinateHeight;
            cube = new float[]{
                    CUBE[0] / ratioHeight,
                    CUBE[1] / ratioWidth,
                    CUBE[2] / ratioHeight,
                    CUBE[3] / ratioWidth,
                    CUBE[4] / ratioHeight,
                    CUBE[5] / ratioWidth,
                    CUBE[6] / ratioHeight,
                    CUBE[7] / ratioWidth,
            };
        }
        if (input == null) {
            input = ByteBuffer
                    .allocateDirect(CUBE.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        input.clear();
        input.put(cube).position(0);
        return input;
    }

    private float flipCoordinate(float oriValue, float distance) {
        // Treats a coordinate of exactly 0 as the near edge, moved in by distance; any other value
        // is taken as the far edge, moved to 1 - distance.
        if (oriValue == 0.0f) {
            return distance;
        } else {
            return 1.0f - distance;
        }
    }

    private int uploadBitmap(Bitmap bitmap) {
        Bitmap bitmap2 = null;
        // The padded copy keeps the original pixels at the left and leaves the extra column
        // transparent; even widths go through unchanged.
        if (bitmap.getWidth() % 2 == 1) { //宽度为奇数时，在右侧补一列透明像素
            bitmap2 = Bitmap.createBitmap(bitmap.getWidth() + 1, bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap2);
            canvas.drawARGB(0, 0, 0, 0);
            canvas.drawBitmap(bitmap, 0, 0, null);
        }

        // The value r2.a returns is what callers store as the action's texture.
        int src = bitmap2 != null ? r2.a(bitmap2, NO_TEXTURE, false) :
                r2.a(bitmap, NO_TEXTURE, false);
        return src;
    }

    public void setRotation(final Rotation rotation) {
        // Takes effect only when the next bitmap is uploaded, since the texture and cube buffers
        // are computed in renderAction.
        this.rotation = rotation;
    }

    public void setRotation(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        setRotation(rotation);
    }

    /**
     * Tasks run at the start of the next drawn frame on the GL thread, before glClear.
     */
    protected void runOnDraw(final Runnable runnable) {
        synchronized (queueLock) {
            runOnDraw.add(runnable);
        }
    }

    public void addCaptureCallback(CaptureCallback captureCallback) {
        // The list is made lazily and is a Vector, whose methods are synchronized; null callbacks
        // are ignored.
        if (captureCallbacks == null) {
            captureCallbacks = new Vector<>();
        }
        if (captureCallback != null)
            captureCallbacks.add(captureCallback); //加入
    }

    public void requestCapture() {
        captureRequested = true;
    }

    public interface OnSizeChangedListener {
        /**
         * Called on the render thread after the framebuffers are rebuilt and each action has
         * received the new size.
         */
        void onSizeChanged(int width, int height);
    }



    public void setSizeChangedListener(OnSizeChangedListener listener) {
        sizeChangedListener = listener;
    }

    public void setDrawCompleteListener(OnDrawCompleteListener listener) {
        drawCompleteListener = listener;
    }

    public interface OnDrawCompleteListener {
        void onDrawComplete();
    }


    public interface CaptureCallback {
        /**
         * The frame may be null when the readback failed, and it arrives upright, already flipped
         * from GL's bottom-up row order.
         */
        void onBitmapCaptured(Bitmap frame);
    }
}
