package com.elnenor.missionhall.utils.qr;

import android.graphics.Bitmap;

public class QRCodeUtil {

    /**
     * The centre square of bitmap, scaled so that its shorter side is edgeLength. Null for a null
     * bitmap or an edge of 0 or less.
     */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        if (bitmap == null || edgeLength <= 0) {
            return null;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int longer = Math.max(edgeLength, edgeLength * Math.max(w, h) / Math.min(w, h));
        int scaledW = w > h ? longer : edgeLength, scaledH = w > h ? edgeLength : longer;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledW, scaledH, true);
        return Bitmap.createBitmap(scaled, (scaledW - edgeLength) / 2, (scaledH - edgeLength) / 2, edgeLength, edgeLength);
    }
}
