/*
 * Fills material.db from an unpacked material folder. Callers set fields on the shared instance
 * through chained setters, then call storeMaterial or storeBundle. storeMaterial parses the
 * folder's json and then writes these rows: a Materials row, ImageA and ImageB rows, Example rows,
 * MaterialParam rows and SkyColor rows, plus an Icons row when the material has none. storeBundle
 * walks a bundle.json and runs storeMaterial once per model, deriving the folder from each model's
 * image name.
 */
package com.elnenor.artcamera.resOprate;

import android.content.Context;

import com.elnenor.artcamera.ArtCameraApplication;
import com.elnenor.artcamera.bean.BundleJson;
import com.elnenor.artcamera.bean.MaterialBundle;
import com.elnenor.artcamera.bean.beanMaterials.Example;
import com.elnenor.artcamera.bean.beanMaterials.Icons;
import com.elnenor.artcamera.bean.beanMaterials.ImageA;
import com.elnenor.artcamera.bean.beanMaterials.ImageB;
import com.elnenor.artcamera.bean.beanMaterials.MaterialParam;
import com.elnenor.artcamera.bean.beanMaterials.Materials;
import com.elnenor.artcamera.bean.beanMaterials.SkyColor;
import com.elnenor.artcamera.bean.greendao.DaoSession;
import com.elnenor.artcamera.config.AppConfig;
import com.elnenor.artcamera.config.AppConstants;
import com.elnenor.frame.util.FileUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Writes an unpacked material into material.db: the material row (keyed by its folder), its
 * background (imgA) and foreground (imgB) pictures, examples, blend parameters and sky colours,
 * read from the folder's json, and its icon on the home screen when it has none yet. storeBundle does this for every
 * model of an older resource folder's bundle.json.
 */
public class MaterialDbWriter {
    /**
     * The one instance keeps its field values between calls, so an id or name set for one material
     * still applies to the next unless it is set again.
     */
    private static final MaterialDbWriter instance = new MaterialDbWriter();
    private String zipPath;
    private String id;
    private String name;
    private String folder;
    private String json;

    public static MaterialDbWriter getInstance() {
        return instance;
    }

    public MaterialDbWriter with(Context context) {
        return this;
    }

    public MaterialDbWriter zipPath(String zipPath) {
        this.zipPath = zipPath;
        return this;
    }

    public MaterialDbWriter id(String id) {
        this.id = id;
        return this;
    }

    public MaterialDbWriter name(String name) {
        this.name = name;
        return this;
    }

    public MaterialDbWriter folder(String folder) {
        this.folder = folder;
        return this;
    }

    public MaterialDbWriter json(String json) {
        this.json = json;
        return this;
    }

    public void storeBundle() {
        // With no bundle json set there is nothing to walk, and nothing is stored.
        if (json == null) return;
        MaterialBundle bundle = new Gson().fromJson(json, MaterialBundle.class);
        for (MaterialBundle.ModelsBean.ModelBean model : bundle.getModels().getModel()) {
            String img = model.getImg();
            // The folder is the image name up to its first dot: "sky.png" gives "sky", "a.b.png"
            // gives "a", and a name with no dot is used as is.
            folder = img.contains(".") ? img.substring(0, img.indexOf('.')) : img;
            id = model.getId();
            name = model.getName();
            // Clearing json makes storeMaterial read each folder's own .json file. After the loop
            // json stays null, and id and name keep the last model's values.
            json = null;
            storeMaterial();
        }
    }

    /** Stores the material unpacked in RESOURCE_DIR/folder; false when its json is missing. */
    public boolean storeMaterial() {
        String dir = AppConstants.RESOURCE_DIR + File.separator + folder;
        String text = json;
        // Without preset json, the folder's files are scanned for names ending in ".json". If
        // there are several, the last one listed wins, and listFiles gives no fixed order. A
        // missing folder makes listFiles return null, which leads to the false result below.
        if (text == null) {
            File[] files = new File(dir).listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().endsWith(".json")) text = FileUtils.readFile(file.getPath());
                }
            }
        }
        if (text == null) return false;
        BundleJson.BundleBean b = new Gson().fromJson(text, BundleJson.class).getBundle();
        DaoSession session = ArtCameraApplication.getDaoSession();
        // An id set by the caller or by storeBundle takes precedence over the id inside the json.
        String materialId = id != null ? id : b.getId();
        // The "1" string flags become booleans, so any other value, including null, gives false.
        // Keyed writes go through insertOrReplace.
        session.getMaterialsDao().insertOrReplace(new Materials(0, b.getExplBtn(), path(dir, b.getExplBtn()), b.getExplBtn2(),
                path(dir, b.getExplBtn2()), "1".equals(b.getIsExchange()), "1".equals(b.getNo_rotate_zoom()), b.getIco(),
                materialId, folder, b.getPos(), b.getPreImage(), path(dir, b.getPreImage()), b.getShare(),
                b.getTj_code_enter(), b.getTj_code_save(), b.getTj_code_share()));
        // ImageA and ImageB rows use a null id so SQLite assigns one. They are plain inserts, so
        // storing the same folder again adds a second set of rows.
        if (b.getImgA() != null) {
            for (String img : b.getImgA()) {
                session.getImageADao().insert(new ImageA(null, path(dir, img), reducePath(dir, img), folder));
            }
        }
        if (b.getImgB() != null) {
            for (String img : b.getImgB()) {
                session.getImageBDao().insert(new ImageB(null, path(dir, img), reducePath(dir, img), folder));
            }
        }
        List<String> expl = b.getExpl();
        // Titles and descriptions are paired with examples by index, and a shorter list yields
        // null. For example, three examples with two titles leave the third example's title null.
        for (int i = 0; expl != null && i < expl.size(); i++) {
            String title = b.getExplTitle() != null && i < b.getExplTitle().size() ? b.getExplTitle().get(i) : null;
            String desc = b.getExplDesc() != null && i < b.getExplDesc().size() ? b.getExplDesc().get(i) : null;
            session.getExampleDao().insert(new Example(null, path(dir, expl.get(i)), title, desc, folder));
        }
        List<BundleJson.BundleBean.ParamBean> params = b.getParam();
        for (int i = 0; params != null && i < params.size(); i++) {
            BundleJson.BundleBean.ParamBean p = params.get(i);
            // The parameter's position becomes its id, so the first gets "0", the second "1", and
            // so on.
            session.getMaterialParamDao().insert(new MaterialParam(p.getFirstValue(), p.getSecondValue(), p.getBlend(),
                    String.valueOf(i), p.getEffect(), p.getInver(), folder, materialId));
        }
        if (b.getSkyColor() != null) {
            // The sky colour object is turned into a Gson tree, and each property becomes a
            // SkyColor of key, value text and folder. getAsString needs each value to be a JSON
            // primitive.
            for (Map.Entry<String, JsonElement> e : new Gson().toJsonTree(b.getSkyColor()).getAsJsonObject().entrySet()) {
                session.getSkyColorDao().insertOrReplace(new SkyColor(e.getKey(), e.getValue().getAsString(), folder));
            }
        }
        if (session.getIconsDao().load(materialId) != null) {
            // a bundled material keeps the icon the bundled list gave it
            return true;
        }
        // The icon number is the current count plus one, so with 5 icons stored the new one gets
        // 6. The label falls back to the folder name when name is null.
        session.getIconsDao().insert(new Icons(session.getIconsDao().count() + 1, System.currentTimeMillis(),
                name != null ? name : folder, true, false, path(dir, b.getIco()), "free", zipPath, materialId, AppConfig.debug));
        return true;
    }

    /** Files are unpacked with pictures renamed to .img and videos to .video. */
    private static String path(String dir, String file) {
        // A null file name gives a null path, which the Materials and Icons rows then store.
        if (file == null) return null;
        // Every ".jpg" and ".png" becomes ".img" and ".mp4" becomes ".video"; for example "bg.jpg"
        // in dir gives dir/bg.img.
        return dir + File.separator + file.replace(".jpg", ".img").replace(".png", ".img").replace(".mp4", ".video");
    }

    private static String reducePath(String dir, String file) {
        // The same renamed file name, but inside the REDUCE_DIR subfolder of the material folder.
        return path(dir + File.separator + ResourceFolderManager.REDUCE_DIR, file);
    }
}
