/*
 * Plain holder for one ad's remote image URLs: thumbnail, skin pieces, background and adm.
 */
package com.elnenor.admasterlibs.data;

public class AdUrlSet {
    public String urlThumb;
    //    皮肤封面
    public String urlSkinCover;
    //    拖拽icon
    public String urlDragIcon;
    //    弹窗图片
    public String urlDlgImg;
    //    背景图片
    public String urlBg;
    public String urlAdm;
}
