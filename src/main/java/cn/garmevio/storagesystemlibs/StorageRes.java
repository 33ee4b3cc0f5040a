/*
 * Resource descriptor for a single-file download into StorageService.rootDir. The save folder is
 * created on demand, and the one target path is that folder plus a file name taken from url_thumb.
 */
package cn.garmevio.storagesystemlibs;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadManager2;
import cn.garmevio.resource.ResourceLoader;

import java.io.File;

public class StorageRes extends BaseRes
{


    public StorageRes()
    {
        super(0);
    }

    @Override
    public String GetSaveParentPath()
    {
        File dir = new File(StorageService.rootDir);
        if(!dir.exists() || !dir.isDirectory())
        {
            dir.mkdirs();
        }
        return StorageService.rootDir;
    }

    @Override
    public void OnBuildPath(DownloadManager2.DownloadTask task)
    {
        if(task != null)
        {
            boolean reload = task.isSync;

            // Both arrays always get one slot. When no file name can be derived from url_thumb,
            // the slots stay null.
            task.targetPaths = new String[1];
            task.urls = new String[1];
            String fname = ResourceLoader.getImageFileName(url_thumb);
            if(fname != null && !fname.equals(""))
            {
                String path = GetSaveParentPath();
                task.targetPaths[0] = path + File.separator + fname;
                task.urls[0] = url_thumb;
            }
        }
    }

    @Override
    public void OnDownloadComplete(DownloadManager2.DownloadTask task, boolean success)
    {

        boolean reload = task.isSync;
    }

}
