/*
 * Picks the welcome-screen logo drawable that matches the resource suffix reported by
 * BitmapResizer.getSuffix() and returns its resource id. Each of the twelve listed suffixes maps
 * to the drawable with the same ending.
 */
package cn.garmevio.pMix.art.config;

import android.content.Context;

import cn.garmevio.pMix.R;

import frame.util.BitmapResizer;

/**
 * Description: 首页Logo
 */
public class WelcomeLogoProvider {
    public static int getWelcomeLogo(Context context) {
        String logoDesc = BitmapResizer.getSuffix();
        // 0 stays the result when the suffix is null or not listed, e.g. "_r5"; Android treats 0
        // as no resource, so callers must check for it before loading.
        int logoId = 0;
        if (logoDesc != null) {
            // Matching is exact and case-sensitive: "_r18" gives main_welcome_logo_r18, while
            // "_R18" or "r18" falls to the default and returns 0.
            switch (logoDesc) {
                case "_r3":
                    logoId = R.drawable.main_welcome_logo_r3;
                    break;
                case "_r10":
                    logoId = R.drawable.main_welcome_logo_r10;
                    break;
                case "_r12":
                    logoId = R.drawable.main_welcome_logo_r12;
                    break;
                case "_r18":
                    logoId = R.drawable.main_welcome_logo_r18;
                    break;
                case "_r19":
                    logoId = R.drawable.main_welcome_logo_r19;
                    break;
                case "_r20":
                    logoId = R.drawable.main_welcome_logo_r20;
                    break;
                case "_r31":
                    logoId = R.drawable.main_welcome_logo_r31;
                    break;
                case "_r33":
                    logoId = R.drawable.main_welcome_logo_r33;
                    break;
                case "_r34":
                    logoId = R.drawable.main_welcome_logo_r34;
                    break;
                case "_r35":
                    logoId = R.drawable.main_welcome_logo_r35;
                    break;
                case "_r39":
                    logoId = R.drawable.main_welcome_logo_r39;
                    break;
                case "_r40":
                    logoId = R.drawable.main_welcome_logo_r40;
                    break;
                default:
                    break;
            }
        }
        return logoId;
    }
}
