/*
 * Models a click ad with a skin. Decode reads the skin's image URLs, button position and animation
 * frames from the JSON. OnBuildPath turns each remote URL into one slot of a download task with a
 * local path, and OnBuildData copies the downloaded paths back into the local-path fields. Both
 * build methods walk the same fixed slot order, so they must be changed together. The getters
 * expose both the remote URLs and the local paths through SkinAdData.
 */
package com.elnenor.admasterlibs.data;

import android.text.TextUtils;

import com.elnenor.admasterlibs.AdUtils;

import cn.garmevio.resource.DownloadManager2;
import cn.garmevio.resource.ResourceLoader;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbsSkinClickAdRes extends AbsClickAdRes implements SkinAdData {
//    皮肤封面
    public String url_skinCover;
//    拖拽icon
    public String url_dragIcon;
    //    弹窗图片
    public String url_dlgImg;
    /**
     * Set from the dlg_btn JSON array by AdUtils.toFloatArray and kept as decoded; it has no
     * download slot.
     */
    public float[] mBtnPos;
    //    背景图片
    public String url_bg;
    /**
     * Frames in JSON order; Decode appends to this list and OnBuildData later stores each frame's
     * local path in its payload.
     */
    public ArrayList<SkinAnim.AnimFrame> mAnim = new ArrayList<>();

    /**
     * Local file paths copied out of the download task by OnBuildData; they stay null before that
     * or when their slot was left empty.
     */
    public String mSkinCover;
    //    拖拽icon
    public String mDragIcon;
    //    弹窗图片
    public String mDlgImg;
    public String mBg;

    public AbsSkinClickAdRes(int type) {
        super(type);
    }

    @Override
    public boolean CanDecodeAdType(String adType) {
        // Only these two type strings are accepted, with an exact, case-sensitive match.
        return "img-skin".equals(adType) || "video-skin".equals(adType);
    }

    @Override
    public boolean Decode(JSONObject resJson) {
        // The superclass must decode its shared fields first; a false there skips the skin part
        // entirely.
        if (super.Decode(resJson)
                && null != resJson) {
            JSONObject jsonObject = null;
            try {
                // The org.json getters throw when a key is missing, so a missing data, skin or
                // skin key ends in the catch and a false result.
                jsonObject = resJson.getJSONObject("data");
                JSONObject skinObject = jsonObject.getJSONObject("skin");
                if (null != skinObject) {
                    this.url_skinCover = skinObject.getString("skin_cover");
                    this.url_dragIcon = skinObject.getString("drag_icon");
                    this.url_dlgImg = skinObject.getString("dlg_img");
                    this.mBtnPos = AdUtils.toFloatArray(skinObject.getJSONArray("dlg_btn"));
                    this.url_bg = skinObject.getString("bg");

                    JSONArray animArray = skinObject.getJSONArray("skin_animation_imgs");
                    if (null != animArray
                            && animArray.length() > 0) {
                        for (int i = 0, s = animArray.length(); i < s; ++i) {
                            SkinAnim.AnimFrame frame = new SkinAnim.AnimFrame();
                            JSONObject frameObject = animArray.getJSONObject(i);
                            frame.imgUrl = frameObject.getString("img");
                            String duration = frameObject.getString("duration");
                            if (null != duration) {
                                duration = duration.trim();
                            }
                            // A blank or whitespace-only duration keeps the frame's default of 100
                            // ms; " 250 " becomes 250, while a non-number throws and makes Decode
                            // return false.
                            if (!TextUtils.isEmpty(duration)) {
                                frame.durationMs = Integer.parseInt(duration);
                            }
                            mAnim.add(frame);
                        }
                    }
                    // Success needs every skin key, but skin_animation_imgs may be an empty array,
                    // which adds no frames.
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void OnBuildData(DownloadManager2.DownloadTask task) {
        // Slots are read back in the order OnBuildPath wrote them: 0 thumbnail, 1 skin cover, 2
        // drag icon, 3 dialog image, 4 background, then one per animation frame, then one per adm
        // URL.
        if (null != task && task.urls.length > 0) {
            int index = 0;
            // Slot 0 is copied only when non-null, while the later slots are copied as they are,
            // so a skipped image leaves its field null.
            if (null != task.targetPaths[index]) {
                this.m_thumb = task.targetPaths[index];
            }
            ++index;
            if (task.targetPaths.length > index) {
                this.mSkinCover = task.targetPaths[index];
            }
            ++index;
            if (task.targetPaths.length > index) {
                this.mDragIcon = task.targetPaths[index];
            }
            ++index;
            if (task.targetPaths.length > index) {
                this.mDlgImg = task.targetPaths[index];
            }
            ++index;
            if (task.targetPaths.length > index) {
                this.mBg = task.targetPaths[index];
            }
            // index is now 5, the first frame slot; each frame advances it even when the frame is
            // null, keeping the adm slots aligned.
            ++index;
            if (null != this.mAnim) {
                for (int i = 0, s = this.mAnim.size(); i < s; ++i) {
                    SkinAnim.AnimFrame frame = this.mAnim.get(i);
                    if (null != frame
                            && task.targetPaths.length > index) {
                        frame.payload = task.targetPaths[index];
                    }
                    index++;
                }
            }
            // mAdm is recreated with url_adm's length, so mAdm[i] holds the local path for
            // url_adm[i]; with 2 frames, the adm slots start at 7.
            if (null != this.url_adm) {
                this.mAdm = new String[this.url_adm.length];
                for (int i = 0, s = this.mAdm.length; i < s; ++i) {
                    if (task.targetPaths.length > index) {
                        this.mAdm[i] = task.targetPaths[index];
                    }
                    ++index;
                }
            }
            // Marks the resource ready to show; type 4 is rewritten to 2 at this point.
            mShowOk = true;
            if (m_type == 4) {
                m_type = 2;
            }
        }
    }

    @Override
    public void OnBuildPath(DownloadManager2.DownloadTask task) {
        if (null != task) {
            // Five fixed slots plus one per frame and one per adm URL; 3 frames and 2 adm URLs
            // give 10 slots, frames at 5 to 7 and adm at 8 and 9.
            int tasksCount = 5;
            if (null != this.mAnim) {
                tasksCount += this.mAnim.size();
            }
            if (null != this.url_adm) {
                tasksCount += this.url_adm.length;
            }
            task.targetPaths = new String[tasksCount];
            task.urls = new String[tasksCount];

            int index = 0;
            // An image goes into its slot only when ResourceLoader derives a non-empty file name
            // from its URL; otherwise the slot stays null in both arrays, but index still moves
            // on.
            String imageFileNameNoExt = ResourceLoader.getImageFileName(url_thumb);
            if (imageFileNameNoExt != null && !imageFileNameNoExt.equals("")) {
                // The local path is the GetSaveParentPath folder joined with the derived file
                // name, so URLs that yield the same name share one local path.
                String localThumbPath = GetSaveParentPath() + File.separator + imageFileNameNoExt;
                task.targetPaths[index] = localThumbPath;
                task.urls[index] = url_thumb;
            }
            ++index;
            imageFileNameNoExt = ResourceLoader.getImageFileName(url_skinCover);
            if (imageFileNameNoExt != null && !imageFileNameNoExt.equals("")) {
                String localThumbPath = GetSaveParentPath() + File.separator + imageFileNameNoExt;
                task.targetPaths[index] = localThumbPath;
                task.urls[index] = url_skinCover;
            }
            ++index;
            imageFileNameNoExt = ResourceLoader.getImageFileName(url_dragIcon);
            if (imageFileNameNoExt != null && !imageFileNameNoExt.equals("")) {
                String localThumbPath = GetSaveParentPath() + File.separator + imageFileNameNoExt;
                task.targetPaths[index] = localThumbPath;
                task.urls[index] = url_dragIcon;
            }
            ++index;
            imageFileNameNoExt = ResourceLoader.getImageFileName(url_dlgImg);
            if (imageFileNameNoExt != null && !imageFileNameNoExt.equals("")) {
                String localThumbPath = GetSaveParentPath() + File.separator + imageFileNameNoExt;
                task.targetPaths[index] = localThumbPath;
                task.urls[index] = url_dlgImg;
            }
            ++index;
            imageFileNameNoExt = ResourceLoader.getImageFileName(url_bg);
            if (imageFileNameNoExt != null && !imageFileNameNoExt.equals("")) {
                String localThumbPath = GetSaveParentPath() + File.separator + imageFileNameNoExt;
                task.targetPaths[index] = localThumbPath;
                task.urls[index] = url_bg;
            }
            ++index;
            // Frame slots come before the adm slots here, matching the order OnBuildData reads
            // them.
            if (null != this.mAnim) {
                for (int i = 0, s = this.mAnim.size(); i < s; ++i) {
                    SkinAnim.AnimFrame frame = this.mAnim.get(i);
                    if (null != frame) {
                        imageFileNameNoExt = ResourceLoader.getImageFileName(frame.imgUrl);
                        if (imageFileNameNoExt != null && !imageFileNameNoExt.equals("")) {
                            String localThumbPath = GetSaveParentPath() + File.separator + imageFileNameNoExt;
                            task.targetPaths[index] = localThumbPath;
                            task.urls[index] = frame.imgUrl;
                        }
                    }
                    index++;
                }
            }
            if (null != this.url_adm) {
                for (int i = 0, s = this.url_adm.length; i < s; ++i) {
                    imageFileNameNoExt = ResourceLoader.getImageFileName(this.url_adm[i]);
                    if (imageFileNameNoExt != null && !imageFileNameNoExt.equals("")) {
                        String localThumbPath = GetSaveParentPath() + File.separator + imageFileNameNoExt;
                        task.targetPaths[index] = localThumbPath;
                        task.urls[index] = this.url_adm[i];
                    }
                    ++index;
                }
            }
        }
    }

    @Override
    public String getSkinCoverUrl() {
        // Returns the remote URL; getSkinCover returns the downloaded local path instead.
        return url_skinCover;
    }

    @Override
    public String getDragIcon() {
        // Returns the local path, set only by OnBuildData; getDragIconUrl returns the remote URL.
        return mDragIcon;
    }

    @Override
    public String getDlgImg() {
        return mDlgImg;
    }

    @Override
    public float[] getBtnPos() {
        return mBtnPos;
    }

    @Override
    public String getBg() {
        return mBg;
    }

    @Override
    public ArrayList<SkinAnim.AnimFrame> getAnim() {
        return mAnim;
    }

    @Override
    public String getSkinCover() {
        return mSkinCover;
    }

    @Override
    public String getDragIconUrl() {
        return url_dragIcon;
    }

    @Override
    public String getDlgImgUrl() {
        return url_dlgImg;
    }

    @Override
    public String getBgUrl() {
        return url_bg;
    }
}
