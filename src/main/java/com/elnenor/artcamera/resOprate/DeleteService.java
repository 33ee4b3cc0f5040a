/*
 * With the "删除文件" action, deletes the material for each icon row except five fixed ids. Then, for
 * any intent, it resets the "jsonFile" and "artFile" string sets in the "spData" preferences to
 * fixed lists. Finally it calls AdManager's listener with true.
 */
package com.elnenor.artcamera.resOprate;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.elnenor.artcamera.ArtCameraApplication;
import com.elnenor.artcamera.bean.beanMaterials.Icons;
import com.elnenor.artcamera.manager.AdManager;
import com.elnenor.artcamera.utils.DatabaseManager;
import com.elnenor.artcamera.utils.PreferenceManager;

import java.util.List;
import java.util.Set;

/**
 * 删除文件工具
 */

public class DeleteService extends IntentService {
    public static final String logTag = DeleteService.class.getSimpleName();

    public DeleteService() {
        super("com.elnenor.artcamera.resOprate.DeleteService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        String action = intent.getAction();
        if(action != null && action.equals("删除文件")) {
            ArtCameraApplication.getDaoSession();
            List<Icons> icons =  DatabaseManager.getInstance().with(this).getIcons();
            for (int i = 0;i<icons.size();i++){
                // These five ids are kept; every other icon's material is deleted by its id.
                if (icons.get(i).getId().equals("38078") || icons.get(i).getId().equals("38062")||icons.get(i).getId().equals("38082")
                        || icons.get(i).getId().equals("38080") || icons.get(i).getId().equals("38081")) {
                    continue;
                }
                DatabaseManager.getInstance().with(this).deleteMaterial(icons.get(i).getId());
            }
        }

        // From here on the code runs for every intent, not just the delete action.
        Log.i(logTag, "onHandleIntent: ");
        Set<String> jsonFiles = PreferenceManager.getInstance().with(this).open("spData").getStringSet("jsonFile",null);
        // The set that was read is emptied and refilled, while the stored key is first written as
        // null and then written again with the refilled set.
        jsonFiles.clear();

        PreferenceManager.getInstance().with(this).open("spData").putStringSet("jsonFile",null);
        jsonFiles.add("FashionForce");
        jsonFiles.add("FashionForcereduce");
        jsonFiles.add("QuadrantMask");
        jsonFiles.add("QuadrantMaskreduce");
        jsonFiles.add("Tattoo");
        jsonFiles.add("Tattooreduce");
        jsonFiles.add("WordFlowLayer");
        jsonFiles.add("WordFlowLayerreduce");
        jsonFiles.add("diy");
        jsonFiles.add("appIcon.png");
        jsonFiles.add("shareLong.png");


        Log.i(logTag, "onHandleIntent: "+jsonFiles);
        PreferenceManager.getInstance().with(this).open("spData").putStringSet("jsonFile",jsonFiles);
        Log.i(logTag, "onHandleIntent: "+PreferenceManager.getInstance().with(this).open("spData").getStringSet("jsonFile",null));



        // The same reset as for "jsonFile", with only the five base names and no "reduce" entries
        // or image files.
        Set<String> artFiles = PreferenceManager.getInstance().with(this).open("spData").getStringSet("artFile",null);
        artFiles.clear();
        PreferenceManager.getInstance().with(this).open("spData").putStringSet("artFile",null);
        artFiles.add("FashionForce");
        artFiles.add("QuadrantMask");
        artFiles.add("Tattoo");
        artFiles.add("WordFlowLayer");
        artFiles.add("diy");
        PreferenceManager.getInstance().with(this).open("spData").putStringSet("artFile",artFiles);
        // Called after both sets are written, so the listener sees the reset lists.
        AdManager.getInstance().listener.onChanged(true);

    }
}
