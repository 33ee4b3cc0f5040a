/*
 * Carries a burn-after-reading flag and image paths for a picture send. Both come from the
 * constructor and can be replaced through the setters.
 */
package com.elnenor.socialitylib.bean.chatmodel;

/*************************************
 * 功     能：发送图片阅后即焚
 *************************************/

public class SendPictureReadDestroyEvent {
    //返回数据
    private boolean isReadDestroy;//是否是阅后即焚
    private String[] imgPath;//照片路径（本地、网络）

    public SendPictureReadDestroyEvent(boolean isReadDestroy, String[] imgPath) {
        this.isReadDestroy = isReadDestroy;
        // Stores the caller's array itself, so later changes to that array show through
        // getImgPath.
        this.imgPath = imgPath;
    }

    public boolean isReadDestroy() {
        return isReadDestroy;
    }

    public void setReadDestroy(boolean readDestroy) {
        isReadDestroy = readDestroy;
    }

    public String[] getImgPath() {
        return imgPath;
    }

    public void setImgPath(String[] imgPath) {
        this.imgPath = imgPath;
    }
}
