/*
 * Imports a material bundle zip as a stored play. importBundle gives the play the next id above
 * the current maximum and unpacks the zip into the material directory, renaming image and video
 * files to the client's .img and .video suffixes. It then reads bundle.json from the unpacked
 * folder, and parseBundleJson fills the play from it through the private parse helpers. The
 * helpers share one PlayType and read its id and directory, so both must be set before parsing
 * starts. Tip and image rows are saved as each is parsed, and the PlayType itself is saved last.
 */
package cn.garmevio.pMix.material;

import android.text.TextUtils;

import cn.garmevio.pMix.play.model.PlayImg;
import cn.garmevio.pMix.play.model.PlayTip;
import cn.garmevio.pMix.play.model.PlayType;
import cn.garmevio.pMix.i.playdb.PlayImgHelper;
import cn.garmevio.pMix.i.playdb.PlayTipHelper;
import cn.garmevio.pMix.i.playdb.PlayTypeHelper;
import cn.garmevio.pMix.i.material.MaterialStore;

import com.elnenor.frame.util.FileUtils;
import com.elnenor.frame.util.LogUtils;
import com.elnenor.frame.util.ZipUtils;

import frame.prefs.AppPrefs;

import java.io.File;
import java.util.zip.ZipEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaterialBundleLoader {
    private static final String TAG = "MaterialService";

    private static MaterialBundleLoader instance;

    private MaterialBundleLoader() {
    }

    /**
     * Creates the single shared loader on first use and takes the class lock only while no
     * instance exists yet.
     */
    public static MaterialBundleLoader getInstance() {
        if (instance == null) {
            synchronized (MaterialBundleLoader.class) {
                if (instance == null) {
                    instance = new MaterialBundleLoader();
                }
            }
        }
        return instance;
    }


    /**
     * 解析打点
     */
    private void parseShareCodes(PlayType playType, JSONObject jsonObject) throws JSONException {
        // All three codes are required: getString throws JSONException when any one is missing,
        // and that aborts the import before the play is saved.
        String shareCodeEnter = jsonObject.getString("tj_code_enter");
        String shareCodeSave = jsonObject.getString("tj_code_save");
        String shareCodeShare = jsonObject.getString("tj_code_share");

        playType.setEnterCode(shareCodeEnter);
        playType.setSaveCode(shareCodeSave);
        playType.setShareCode(shareCodeShare);
    }

    /**
     * 解析说明说明图片
     */
    private void parseExplains(PlayType playType, JSONObject jsonObject) throws JSONException {
        // expl holds image file names, and explTitle and explDesc match it by index but may be
        // shorter. For example, with three images and two titles, the tip at pos 2 gets no title.
        JSONArray expl = jsonObject.getJSONArray("expl");
        JSONArray explTitle = jsonObject.getJSONArray("explTitle");
        JSONArray explDesc = jsonObject.getJSONArray("explDesc");
        for (int index = 0; index < expl.length(); ++index) {
            PlayTip playTip = new PlayTip();
            playTip.setPlayId(playType.getId());
            playTip.setPos(index);
            String jpgName = (String) expl.get(index);
            // Uses the same suffix swap as unpacking, so "step1.png" points to "step1.img" inside
            // the play directory.
            String imgName = jpgName.replace(".png", ".img").replace(".jpg", ".img");
            playTip.setPath(playType.getDirPath() + File.separator + imgName);
            if (index < explTitle.length()) {
                playTip.setTitle((String) explTitle.get(index));
            }
            if (index < explDesc.length()) {
                playTip.setDesc((String) explDesc.get(index));
            }
            // Each tip is saved at once under the play's id, before the play row itself exists.
            PlayTipHelper.getInstance().save(playTip);
        }
    }

    public synchronized void importBundle(String zipFile) throws JSONException {
        PlayType playType = new PlayType();
        // The id is one above the stored maximum. The method is synchronized and a successful
        // import saves the play before returning, so the next import through this loader reads the
        // new maximum.
        playType.setId(PlayTypeHelper.getInstance().getMaxId() + 1);
        String materialDir = MaterialStore.MATERIAL_DIR;

        String finalDir = unzipMaterial(zipFile, materialDir);

        // Every parse helper builds its file paths from dirPath, so it must be set before
        // parseBundleJson runs.
        playType.setDirPath(materialDir + File.separator + finalDir);
        parseBundleJson(playType);
    }

    /**
     * 解析icon
     */
    private void parseIcons(PlayType playType, JSONObject jsonObject) throws JSONException {
        JSONArray icons = jsonObject.getJSONArray("icons");
        // Only the first icon is used, and an empty array leaves the icon unset. For example,
        // "icon.png" becomes dirPath/icon.img.
        if (icons.length() > 0) {
            String defaultIcon = (String) icons.get(0);
            String imgName = defaultIcon.replace(".jpg", ".img").replace(".png", ".img");
            playType.setIcoUrl(playType.getDirPath() + File.separator + imgName);
        }
    }

    private String unzipMaterial(String zipFilePath, String unZipDir) {
        // 解压时将图片、视频后缀替换为客户端后缀，其余非json文件跳过
        ZipEntry zipEntry = ZipUtils.unzip(zipFilePath, unZipDir, true, fileName -> {
            // Only the last three characters are checked and replaced, so the dot stays:
            // "a/bg.jpg" becomes "a/bg.img" and "a/clip.mp4" becomes "a/clip.video". JSON names
            // pass through unchanged.
            if (!fileName.endsWith("json")) {
                if (fileName.endsWith("jpg")) {
                    fileName = fileName.substring(0, fileName.length() - 3) + "img";
                } else if (fileName.endsWith("png")) {
                    fileName = fileName.substring(0, fileName.length() - 3) + "img";
                } else if (fileName.endsWith("mp4")) {
                    fileName = fileName.substring(0, fileName.length() - 3) + "video";
                } else {
                    fileName = null;
                }
            }
            return fileName;
        });

        // A null entry from ZipUtils is treated as a failed unpack, and the caller then gets null
        // as the folder name.
        if (zipEntry == null) {
            LogUtils.i(TAG, "unZipFiles: 解压失败");
            return null;
        }
        String entryName = zipEntry.getName();
        LogUtils.i(TAG, "unZipFiles: 解压成功 " + entryName);
        // After a successful unpack the zip is deleted, except in debug mode where it is kept.
        if (!AppPrefs.getInstance().isDebugMode()) {
            FileUtils.deleteFile(zipFilePath);
        }
        // The first path segment of the returned entry's name is taken as the bundle folder. For
        // example, "summer/bundle.json" gives "summer", so the bundle's files are expected to sit
        // under one top-level folder.
        return entryName.split(File.separator)[0];
    }

    /**
     * @param playType 玩法数据，其目录下含有bundle.json文件
     * @return void
     * @description 从bundle.json文件中解析到相关的玩法数据
     */
    private void parseBundleJson(PlayType playType) throws JSONException {
        // bundle.json must exist and have content. Otherwise an unchecked RuntimeException is
        // thrown rather than a JSONException.
        String bundleStr = FileUtils.readString(playType.getDirPath() + File.separator + "bundle.json");
        if (TextUtils.isEmpty(bundleStr)) {
            throw new RuntimeException("玩法json为空");
        }
        // The "bundle" value is itself a JSON document stored as a string, so it is parsed a
        // second time.
        String bundleJsonStr = new JSONObject(bundleStr).getString("bundle");
        JSONObject bundle = new JSONObject(bundleJsonStr);
        String name = bundle.getString("name");
        String materialId = bundle.getString("id");
        playType.setName(name);
        playType.setMaterialId(materialId);
        /********************************icon的解析********************************/
        parseIcons(playType, bundle);
        // Both arrays are read here but parsed last. A missing key therefore fails the import
        // before any tip or image row has been saved.
        JSONArray frontImages = bundle.getJSONArray("frontImages");
        JSONArray backImages = bundle.getJSONArray("backImages");
        /*************************************解析默认的混合模式****************************************/
        parseBlendMode(playType, bundle);
        /*************************************解析要分享的内容****************************************/
        String shareContents = bundle.getString("shareContents");
        playType.setShareContents(shareContents);
        /*************************************解析打点code******************************************/
        parseShareCodes(playType, bundle);

        /*************************************是否可以旋转*****************************************/
        boolean canRotate = bundle.getBoolean("rotate_zoom_enable");
        playType.setCanRotate(canRotate);

        /*************************************玩法创建时间*****************************************/
        playType.setAddTime(System.currentTimeMillis());

        /*************************************玩法分页类型*****************************************/
        String categoryType = bundle.optString("category_type");
        // category_type is optional: optString gives an empty string when it is absent, and the
        // field keeps its default. A non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(categoryType)) {
            playType.setCategoryType(Integer.valueOf(categoryType));
        }

        /*******************************说明书图片的解析*********************************/
        parseExplains(playType, bundle);
        /**************************************解析前景图********************************************/
        parseImages(playType, frontImages, true);
        /*************************************解析后景图*******************************************/
        parseImages(playType, backImages, false);

        // The play is saved after its tips and images. A failure in an earlier helper leaves the
        // rows already saved under this id with no play record.
        PlayTypeHelper.getInstance().save(playType);
    }

    private void parseImages(PlayType playType, JSONArray frontArray, boolean isFront) throws JSONException {
        // Each array entry becomes one PlayImg at its index: front images get TYPE_NORMAL and back
        // images TYPE_SPECIAL.
        for (int pos = 0; pos < frontArray.length(); ++pos) {
            JSONObject object = frontArray.getJSONObject(pos);
            PlayImg playImg = new PlayImg();
            playImg.setType(isFront ? PlayImg.TYPE_NORMAL : PlayImg.TYPE_SPECIAL);
            playImg.setPos(pos);
            playImg.setPlayId(playType.getId());
            playImg.setCodeImg(object.getString("tj_code_image"));
            playImg.setMaterialId(object.getString("material_id"));
            String imageName = object.getString("imageName");
            String imgName = imageName.replace(".png", ".img").replace(".jpg", ".img");
            //缩小
            boolean jpgFlag = imageName.endsWith("jpg");
            // Writes a reduced copy beside the unpacked image, as JPEG when the source name ended
            // in jpg and as PNG otherwise. For example, "bg.jpg" gives show path dir/bg.img and
            // preview path dir/bg.reduce.
            PictureReducer.reducePicture(playType.getDirPath(),imgName,jpgFlag);

            playImg.setShowPath(playType.getDirPath() + File.separator + imgName);
            playImg.setPrePath(playType.getDirPath() + File.separator + imgName.replace(".img", ".reduce"));
            String skycolor = object.optString("skycolor");
            playImg.setSpare(skycolor);

            // optDouble returns NaN for a missing or non-numeric value, so an absent x or y falls
            // back to 0.
            double xd = object.optDouble("x");
            double yd = object.optDouble("y");
            if (Double.isNaN(xd)) {
                xd = 0;
            }
            if (Double.isNaN(yd)) {
                yd = 0;
            }
            playImg.setInitX((float) xd);
            playImg.setInitY((float) yd);

            double scaled = object.optDouble("scale");
            // A missing or zero scale becomes 1, so an image never starts at zero size. Rotation
            // defaults to 0 through optInt.
            if (scaled == 0 || Double.isNaN(scaled)) {
                scaled = 1;
            }
            playImg.setInitScale((float) scaled);
            playImg.setInitRotation(object.optInt("rotation"));
            PlayImgHelper.getInstance().save(playImg);
        }
    }

    private void parseBlendMode(PlayType playType, JSONObject bundle) throws JSONException {
        // The param array is required, but only the first entry's blendMode is used. An empty
        // array leaves the default blend unset.
        JSONArray param = bundle.getJSONArray("param");
        if (param.length() > 0) {
            JSONObject jsonObject = (JSONObject) param.get(0);
            String blendMode = jsonObject.getString("blendMode");
            playType.setDefaultBlend(blendMode);
        }
    }
}
