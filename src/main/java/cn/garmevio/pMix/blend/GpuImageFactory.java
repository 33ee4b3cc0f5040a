package cn.garmevio.pMix.blend;

import android.graphics.Bitmap;

import cn.garmevio.pMix.play.model.PlayImg;

import jp.co.cyberagent.android.gpuimage.SuperLocation;

public class GpuImageFactory {

    public static SuperLocation createGpuImage(Bitmap hostBitmap, PlayImg action, int copyImgW, int copyImgH, boolean isTopImage, boolean hasDistortion, boolean isPanYing) {
        // hostBitmap must be non-null, since its size is read here.
        SuperLocation localImageLayer = new SuperLocation(hostBitmap.getWidth(), hostBitmap.getHeight(), copyImgW, copyImgH, isTopImage, hasDistortion, isPanYing);
        // The offset, scale and rotation are copied only when an action is given; otherwise the
        // layer keeps the values SuperLocation starts with.
        if (action != null) {
            localImageLayer.f(action.getOffsetX());
            localImageLayer.g(action.getOffsetY());
            localImageLayer.b(action.getScale());
            localImageLayer.a(action.getRotation());
        }
        return localImageLayer;
    }
}
