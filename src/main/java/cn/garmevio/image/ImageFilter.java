package cn.garmevio.image;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.bean.Param;

/**
 * The older copy's names for the picture mixing of BitMapMix: blend lays the front over the back
 * with a blend mode ("魔幻天空" lets the front show where the back has the sky colour), applyEffect
 * lays a colour effect over a picture, mix lays one picture over another at a percentage.
 */
public class ImageFilter {
    public static final String MAGIC_SKY = "魔幻天空";

    public static Bitmap blend(Bitmap back, Bitmap front, String materialName, int offset, String modeOrSkyColor, int strength) {
        if (MAGIC_SKY.equals(materialName)) {
            return BitMapMix.MagicSkyMix(back, front, modeOrSkyColor, strength);
        }
        Param param = new Param();
        param.setBlend(modeOrSkyColor);
        return BitMapMix.DoubleExposeMix(back, front, param, strength);
    }

    public static Bitmap applyEffect(Bitmap src, Context context, String effect) {
        Param param = new Param();
        param.setEffect(effect);
        param.setB(100);
        return BitMapMix.AddEffectImgColor(src, context, param);
    }

    public static Bitmap mix(Bitmap back, Bitmap front, int percent) {
        Param param = new Param();
        param.setBlend("normal");
        return BitMapMix.DoubleExposeMix(back, front, param, percent);
    }
}
