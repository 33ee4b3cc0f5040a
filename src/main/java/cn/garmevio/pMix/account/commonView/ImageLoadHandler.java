/*
 * Decodes images on the looper it is built with and posts results to a second handler. MSG_DECODE
 * carries a DecodeRequest whose source is a resource id or a file path; the handler decodes it,
 * makes a half-size blurred copy saved under the glass directory, and replies with a DecodeResult
 * as MSG_RESULT. MSG_LOAD_IMAGE decodes the resource id in arg1 and replies with MSG_IMAGE_READY.
 * pathCache maps request ids to saved blur files, so a repeated id reloads the file instead of
 * blurring again, and each blur path is also written to AccountManager.bgPicPath.
 */
package cn.garmevio.pMix.account.commonView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import cn.garmevio.pMix.account.util.AccountManager;
import cn.garmevio.utils.BlurUtil;

import com.elnenor.frame.util.BitmapChecker;

import frame.storage.StoragePaths;

import java.io.File;
import java.util.HashMap;

public class ImageLoadHandler extends Handler {

    private Handler resultHandler;
    private Context context;
    public static final int MSG_DECODE = 1;
    /**
     * MSG_RESULT is 2 and MSG_IMAGE_READY is 2048; both are replies sent to resultHandler, not
     * handled here.
     */
    public static final int MSG_RESULT = MSG_DECODE + 1;
    public static final int MSG_LOAD_IMAGE = 1024;
    public static final int MSG_IMAGE_READY = MSG_LOAD_IMAGE * 2;

    /**
     * After construction it is only used from handleMessage, so only on this handler's looper
     * thread.
     */
    private HashMap<Integer, String> pathCache;

    public ImageLoadHandler(Context context, Handler handler, Looper looper) {
        super(looper);
        this.context = context;
        this.resultHandler = handler;
        initCache();
    }

    private void initCache() {
        pathCache = new HashMap<>();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DECODE: {
                DecodeRequest req = (DecodeRequest) msg.obj;
                processRequest(req);
                break;
            }
            case MSG_LOAD_IMAGE: {
                int resId = msg.arg1;
                // The reply has only bitmap set; blurred and source stay null and shouldBlur
                // false.
                DecodeResult result = decodeImage(context, resId);
                Message msg2 = Message.obtain();
                msg2.what = MSG_IMAGE_READY;
                msg2.obj = result;
                resultHandler.sendMessage(msg2);
                break;
            }
            default:
                break;
        }
    }

    @NonNull
    public static DecodeResult decodeImage(Context context, int resId) {
        Bitmap bitmap = cn.garmevio.imagecore.Utils.DecodeImage(context, resId, -1, -1.0f, -1, -1);
        DecodeResult result = new DecodeResult();
        result.bitmap = bitmap;
        return result;
    }

    /**
     * 在后台线程中解码
     */
    private void processRequest(DecodeRequest req) {
        Bitmap bmp = null;
        Bitmap blurredBmp = null;
        // A request without an ImageRequest sends no reply at all.
        if (req.request != null) {
            Object object = req.request.source;
            if (object instanceof Integer) {
                bmp = cn.garmevio.imagecore.Utils.DecodeImage(context, req.request.source, 0, -1f, -1, -1);
                if (bmp != null) {
                    blurredBmp = createBlurredBitmap(bmp, req.request.source, req.requestId);
                }
            } else if (object instanceof String) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // A bounds-only decode reads the MIME type without allocating pixels; GIFs and
                // files with no readable type are not decoded, so their result carries null
                // bitmaps.
                BitmapFactory.decodeFile((String) object, options);
                String mime = options.outMimeType;
                if (mime != null && !mime.equals("image/gif")) {
                    bmp = cn.garmevio.imagecore.Utils.DecodeImage(context, req.request.source, 0, -1f, -1, -1);
                    if (bmp != null) {
                        blurredBmp = createBlurredBitmap(bmp, req.request.source, req.requestId);
                    }
                }
            }
            DecodeResult result = new DecodeResult();
            result.bitmap = bmp;
            result.blurred = blurredBmp;
            result.source = req.requestId;
            // The blur is made whether or not enabled is set; shouldBlur only tells the receiver
            // whether to use it.
            result.shouldBlur = req.request.enabled;
            Message msg = Message.obtain();
            msg.what = MSG_RESULT;
            msg.obj = result;
            resultHandler.sendMessage(msg);
        }
    }

    private Bitmap createBlurredBitmap(Bitmap bmp, Object originSource, int requestId) {
        Bitmap blurredBmp;
        // The cache is keyed by requestId, so a repeated id reuses the first saved file whatever
        // its source.
        if (!pathCache.containsKey(requestId)) {
            // Halving the size, e.g. 1080x1920 to 540x960, leaves the blur a quarter of the
            // pixels.
            Bitmap small = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 2, bmp.getHeight() / 2, true);
            blurredBmp = BlurUtil.sBlurEffectOrder(context, small, 25f, null, 1f);
            String filePath = "";
            if (originSource instanceof Integer) {
                filePath = StoragePaths.getGlassDir() + File.separator + originSource;
            } else if (originSource instanceof String) {
                String str = (String) originSource;
                // The file name is the text after the last slash, so dir/bg.jpg is saved as bg.jpg
                // in the glass directory; a resource source uses its id number instead.
                filePath = StoragePaths.getGlassDir() + File.separator + str.substring(str.lastIndexOf("/") + 1);
            }
            BitmapChecker.save(blurredBmp, filePath, 100);
            pathCache.put(requestId, filePath);
            AccountManager.bgPicPath = filePath;
        } else {
            String filePath = pathCache.get(requestId);
            AccountManager.bgPicPath = filePath;
            // Reloads the saved blur from disk rather than blurring again; the freshly decoded bmp
            // is not used in this branch.
            blurredBmp = cn.garmevio.imagecore.Utils.DecodeImage(context, filePath, 0, -1f, -1, -1);
        }
        return blurredBmp;
    }

    public static class DecodeResult {
        public Bitmap bitmap;
        public Bitmap blurred;
        public Object source;
        public boolean shouldBlur;
    }

    public static class DecodeRequest {
        public ImageLoadContract.ImageRequest request;
        public int requestId;
    }

}
