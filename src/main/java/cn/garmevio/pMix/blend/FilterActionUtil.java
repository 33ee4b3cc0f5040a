/*
 * Builds PlayImg records with fixed defaults and loads the bitmap that a PlayImg points at. The
 * create methods differ only in image type, layer type, name, title, colour and the opacity
 * values. The load methods check hasImage first and fall back to a generated bitmap when the file
 * is missing or decoding gives nothing.
 */
package cn.garmevio.pMix.blend;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import cn.garmevio.pMix.gl.BackgroundBlurManager;
import cn.garmevio.pMix.mix.task.HardwareConfigTask;
import cn.garmevio.pMix.play.model.PlayImg;
import cn.garmevio.pMix.play.model.PlayType;

import com.elnenor.frame.util.FileUtils;

import frame.util.BitmapUtils;

public class FilterActionUtil {

    /**
     * 创建图层操作
     *
     * @param isFrame           是否为相框图层
     * @param fragmentShaderPos 着色器位置
     * @return 创建的PlayImg对象
     */
    public static PlayImg createLayerAction(boolean isFrame, PlayType fragmentShaderPos) {
        // Image type is 1 for a frame and 0 otherwise; the layer type comes from the PlayType.
        PlayImg item = new PlayImg();
        item.setImgType(isFrame ? 1 : 0);
        item.setState(0);
        item.setLayerType(fragmentShaderPos.getCategoryType());// 图层类型
        item.setId("");
        item.setCode("0000");
        item.setName("");
        item.setTitle("");
        item.setColor("");
        item.setOpacity(0f);
        item.setIntensity(0f);
        item.setUserOpacity(1f);
        item.setUserMask(0);
        return item;
    }

    public static PlayImg createNamedAction(String name) {
        PlayImg item = new PlayImg();
        item.setImgType(0);
        item.setState(0);
        item.setLayerType(0);
        item.setId("");
        item.setCode("0000");
        item.setName(name);
        item.setTitle(name);
        // Of the builders here, only this one sets a non-empty colour.
        item.setColor("00363c");
        item.setOpacity(0f);
        item.setIntensity(0f);
        item.setUserOpacity(1f);
        item.setUserMask(0);
        return item;
    }

    /**
     * 创建用于滤镜参数调整的操作
     *
     * @param name     效果名称
     * @param opacity  透明度
     * @param intensity 强度
     * @param uopacity 用户透明度
     * @param umask    用户蒙版索引
     * @return 创建的PlayImg对象
     */
    public static PlayImg createActionWithParams(String name, float opacity, float intensity, float uopacity, int umask) {
        PlayImg item = new PlayImg();
        item.setImgType(0);
        item.setState(0);
        item.setLayerType(0);
        item.setId("");
        item.setCode("0000");
        item.setName(name);
        item.setTitle("");
        item.setColor("");
        // The values are stored exactly as passed, with no range checks.
        item.setOpacity(opacity);// 透明度
        item.setIntensity(intensity);
        item.setUserOpacity(uopacity);	// 用户透明度
        item.setUserMask(umask);
        return item;
    }

    public static PlayImg createStickerAction(String stickerShaderName) {
        PlayImg item = new PlayImg();
        // Image type 2 is used only here; the other builders use 0 or 1.
        item.setImgType(2);
        item.setState(0);
        item.setLayerType(0);
        item.setId("");
        item.setCode("0000");
        item.setName(stickerShaderName);//贴纸名
        item.setTitle("");
        item.setColor("");
        item.setOpacity(0f);
        item.setIntensity(0f);
        item.setUserOpacity(1f);
        item.setUserMask(0);
        return item;
    }

    public static PlayImg createSimpleAction(String name) {
        PlayImg item = new PlayImg();
        // Same fields as createNamedAction apart from image type 1 and an empty colour.
        item.setImgType(1);
        item.setState(0);
        item.setLayerType(0);
        item.setId("");
        item.setCode("0000");
        item.setName(name);

        item.setTitle(name);
        item.setColor("");
        item.setOpacity(0f);
        item.setIntensity(0f);
        item.setUserOpacity(1f);
        item.setUserMask(0);
        return item;
    }

    public static Bitmap createBlankBitmap() {
        // A 100x100 ARGB_8888 bitmap cleared to transparent, so it has an alpha channel and draws
        // nothing visible.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        return bitmap;
    }

    public static Bitmap loadBitmapOrDefault(PlayImg action) {
        // Decoding is capped at the maximum size reported by HardwareConfigTask.
        int maxSize = HardwareConfigTask.getInstance().getMaxSize();
        Bitmap result = null;
        if (hasImage(action)) {
            result = BitmapUtils.decodeSafe(action.getPath(), maxSize);
        }
        // Covers both a missing file and a failed decode; the fallback comes from
        // BackgroundBlurManager.createBackground rather than a blank bitmap.
        if (result == null) {
            result = getDefaultBitmap();
        }
        return result;
    }

    /**
     * needDecode selects decodeSafe; otherwise loadWithBorder is used. Unlike loadBitmapOrDefault,
     * the fallback here is the blank transparent bitmap.
     */
    public static Bitmap loadBitmap(PlayImg action, boolean needDecode) {
        int maxSize = HardwareConfigTask.getInstance().getMaxSize();
        Bitmap bitmap;
        if (hasImage(action)) {
            if (needDecode) {
                bitmap = BitmapUtils.decodeSafe(action.getPath(), maxSize);
            } else {
                bitmap = BitmapUtils.loadWithBorder(action.getPath(), maxSize);
            }
        } else {
            bitmap = createBlankBitmap();
        }
        // Also replaces a bitmap that was returned but that BitmapUtils.isValid rejects.
        if (!BitmapUtils.isValid(bitmap)) {
            bitmap = createBlankBitmap();
        }
        return bitmap;
    }

    public static Bitmap getDefaultBitmap() {
        return BackgroundBlurManager.getInstance().createBackground();
    }

    public static boolean hasImage(PlayImg action) {
        // True only for a non-null action whose path is non-empty and exists on disk; a null
        // action gives false.
        if (action != null && !TextUtils.isEmpty(action.getPath()) && FileUtils.exists(action.getPath())) {
            return true;
        }
        return false;
    }
}
