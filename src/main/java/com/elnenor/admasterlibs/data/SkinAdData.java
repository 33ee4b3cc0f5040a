/*
 * Read access to a skin ad's parts; in the classes here, the *Url getters give remote URLs and the
 * rest give downloaded local paths.
 */
package com.elnenor.admasterlibs.data;

import java.util.ArrayList;

public interface SkinAdData {
    String getSkinCoverUrl();

    String getSkinCover();

    String getDragIcon();

    String getDragIconUrl();

    String getDlgImg();

    String getDlgImgUrl();

    float[] getBtnPos();

    String getBg();

    String getBgUrl();

    ArrayList<SkinAnim.AnimFrame> getAnim();
}
