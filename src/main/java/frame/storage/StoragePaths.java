/*
 * Builds every storage location the app uses as a fixed string chained from the external storage
 * root, and offers getters that create the folder with AppUtils.createDir before returning the
 * path. The constants are computed once when the class loads, so the root is read only at that
 * time. The getters are the way to get a path that exists on disk. Camera paths are instead chosen
 * on each call from the device manufacturer, with the vivo rule falling back to the DCIM/Meizu
 * rule. newImagePath only forms a file name and creates nothing.
 */
package frame.storage;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

import cn.garmevio.tianutils.AppUtils;

/*
    本class存放了本应用跟文件相关的所有路径和命名规则。
    如果你没理解清楚里面的路径及应用，千万不要擅自改动！
 */
public class StoragePaths
{
    /**
     * SD卡根目录
     */
    public static final String EXTERNAL_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * APP根目录
     */
    public static final String APP_DIR = EXTERNAL_ROOT + File.separator + "ArtCamera";
    /**
     * 处理图片的存放目录
     */
    public static final String EDIT_DIR = APP_DIR + File.separator + ".EditFolder";
    /**
     * 美涂素材的存放目录
     */
    public static final String TUYA_DIR = APP_DIR + File.separator + ".tuya";
    /**
     * 存放视频相关资源
     */
    public static final String VIDEO_DIR = APP_DIR + File.separator + ".video";
    /**
     * 用户个人相册文件夹
     */
    public static final String ALBUM_DIR = APP_DIR + File.separator + ".MyAlbum";
    /**
     * 数据库目录
     */
    public static final String DB_DIR = ALBUM_DIR + File.separator + ".DB";
    /**
     * 眼镜图片的存放目录
     */
    public static final String GLASS_DIR = APP_DIR + File.separator + ".Glass";
    /**
     * 壁纸照存放的位置
     */
    public static final String HOME_SCREEN_DIR = APP_DIR + File.separator + ".Homescreen";
    /**
     * 向好友分享的图片存放目录
     */
    public static final String SHARE_DIR = APP_DIR + File.separator + ".ShareFolder";
    /**
     * 头像保存路径
     */
    public static final String HEAD_ICON_PATH = EDIT_DIR + File.separator + "headIcon.img";
    /**
     * 扣头:保存内部素材的目录
     */
    public static final String WHITESPACE_DIR = APP_DIR + File.separator + ".whitespace";
    /**
     * 换脸目录
     */
    public static final String CHANGE_FACE_DIR = APP_DIR + File.separator + ".changeface";
    /**
     * APP自带的处理好的图片
     */
    public static final String PROCESS_DIR = APP_DIR + File.separator + ".process_dir";
    /**
     * 三方登录图片路径
     */
    public static final String SOCIAL_LOGIN_DIR = APP_DIR + File.separator + ".SocialLogin";
    /**
     * 社交用户个人相册文件夹
     */
    public static final String SOCIAL_DIR = APP_DIR + File.separator + ".social";
    /**
     * 存放视频缓存目录
     */
    public static final String TEMP_DIR = VIDEO_DIR + File.separator + "temp";
    /**
     * 存放webcache的目录
     */
    public static final String WEB_CACHE_DIR = APP_DIR + File.separator + ".WEBCACHEFolder";

    /**
     * Shared folder name used by getUserAlbumDir when no user id is given, so every user without
     * an id writes to the same album folder.
     */
    public static final String DEFAULT_USER_ID = "default_usr_id";
    public static final String LOCAL_ALBUM_TITLE = "合成器相册";


    /**
     * 得到用户相册文件夹
     */
    public static String getUserAlbumDir(String usr_id)
    {
        // TextUtils.isEmpty is true for both null and "", so getUserAlbumDir(null) and
        // getUserAlbumDir("") both yield ALBUM_DIR + "/default_usr_id".
        if(TextUtils.isEmpty(usr_id))
        {
            usr_id = DEFAULT_USER_ID;
        }
        String dir = ALBUM_DIR + File.separator + usr_id;
        // The result of createDir is not used, so the path is returned whether or not the folder
        // could be made.
        AppUtils.createDir(dir);
        return dir;
    }

    /**
     * 得到APP路径文件夹
     */
    public static String getAppDir()
    {
        AppUtils.createDir(APP_DIR);
        return APP_DIR;
    }

    /**
     * 换脸目录
     */
    public static String getChangeFaceDir()
    {
        AppUtils.createDir(CHANGE_FACE_DIR);
        return CHANGE_FACE_DIR;
    }

    /**
     * 得到DB文件夹
     */
    public static String getDbDir()
    {
        // DB_DIR sits inside ALBUM_DIR, so this path lives under the album folder rather than
        // directly under APP_DIR.
        AppUtils.createDir(DB_DIR);
        return DB_DIR;
    }

    /**
     * 得到App相册文件夹
     */
    public static String getAlbumDir()
    {
        AppUtils.createDir(ALBUM_DIR);
        return ALBUM_DIR;
    }

    /**
     * 得到编辑的图片目录
     */
    public static String getEditDir()
    {
        AppUtils.createDir(EDIT_DIR);
        return EDIT_DIR;
    }

    /**
     * 美涂素材的存放目录
     */
    public static String getTuyaDir()
    {
        AppUtils.createDir(TUYA_DIR);
        return TUYA_DIR;
    }

    /**
     * 眼镜图片的存放目录
     */
    public static String getGlassDir()
    {
        AppUtils.createDir(GLASS_DIR);
        return GLASS_DIR;
    }

    /**
     * 壁纸照存放的位置
     */
    public static String getHomescreenDir()
    {
        AppUtils.createDir(HOME_SCREEN_DIR);
        return HOME_SCREEN_DIR;
    }

    /**
     * 三方登录图片路径
     */
    public static String getSocialLoginDir()
    {
        AppUtils.createDir(SOCIAL_LOGIN_DIR);
        return SOCIAL_LOGIN_DIR;
    }

    /**
     * app自带图片路径
     */
    public static String getProcessDir()
    {
        AppUtils.createDir(PROCESS_DIR);
        return PROCESS_DIR;
    }

    /**
     * 获得分享图片的存放目录
     */
    public static String getShareDir()
    {
        AppUtils.createDir(SHARE_DIR);
        return SHARE_DIR;
    }

    /**
     * 社交用户个人相册文件夹
     */
    public static String getSocialDir()
    {
        AppUtils.createDir(SOCIAL_DIR);
        return SOCIAL_DIR;
    }

    /**
     * 获得系统相机目录
     */
    public static String getCameraDir()
    {
        // Same result as getDcimCameraDir, including the Meizu override and the folder creation.
        return getDcimCameraDir();
    }

    /**
     * 获得DCIM下的相机目录，魅族机型使用SD卡根目录下的Camera
     */
    public static String getDcimCameraDir()
    {
        String cameraDir;
        // The public DCIM folder is asked for first; if it is null, the same DCIM/Camera layout is
        // built by hand from the storage root.
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if(path != null)
        {
            cameraDir = path.getAbsolutePath() + File.separator + "Camera";
        }
        else
        {
            cameraDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM" + File.separator + "Camera";
        }
        // The manufacturer check runs after the DCIM choice and replaces it, so on a Meizu device
        // the DCIM result is discarded.
        String model = Build.MANUFACTURER;
        if(model != null)
        {
            // This is a substring match on the lower-cased name, so "Meizu" becomes "meizu" and
            // maps to root + "/Camera".
            model = model.toLowerCase(Locale.getDefault());
            if(model.contains("meizu"))
            {
                cameraDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Camera";
            }
        }
        AppUtils.createDir(cameraDir);
        return cameraDir;
    }

    /**
     * vivo机型使用SD卡根目录下的"相机"目录，其他机型同getDcimCameraDir
     */
    public static String getVivoCameraDir()
    {
        String cameraDir;
        String model = Build.MANUFACTURER;
        if(model != null)
        {
            // Unlike the Meizu rule, this is an exact, case-insensitive match: "VIVO" matches, but
            // a name that only contains "vivo" does not.
            if("vivo".equalsIgnoreCase(model))
            {
                cameraDir = Environment.getExternalStorageDirectory().toString() + File.separator + "相机";
            }
            else
            {
                // getDcimCameraDir already creates its folder; the createDir call below repeats it
                // on the same path.
                cameraDir = getDcimCameraDir();
            }
        }
        else
        {
            cameraDir = getDcimCameraDir();
        }
        AppUtils.createDir(cameraDir);
        return cameraDir;
    }

    /**
     * 获得头像存放地址
     */
    public static String getHeadIconPath()
    {
        // The head icon is a file, so only its parent EDIT_DIR is created; the image file itself
        // is not made here.
        AppUtils.createDir(EDIT_DIR);
        return HEAD_ICON_PATH;
    }

    /**
     * 扣头:保存内部素材的目录
     */
    public static String getWhitespaceDir()
    {
        AppUtils.createDir(WHITESPACE_DIR);
        return WHITESPACE_DIR;
    }

    /**
     * 得到视频文件夹
     */
    public static String getVideoDir()
    {
        AppUtils.createDir(VIDEO_DIR);
        return VIDEO_DIR;
    }

    /**
     * 得到缓存文件夹
     */
    public static String getTempDir()
    {
        // TEMP_DIR is nested inside VIDEO_DIR.
        AppUtils.createDir(TEMP_DIR);
        return TEMP_DIR;
    }

    /**
     * 存放WEBCache的目录
     */
    public static String getWebCacheDir()
    {
        AppUtils.createDir(WEB_CACHE_DIR);
        return WEB_CACHE_DIR;
    }

    /**
     * 拼接图片路径
     */
    public static String newImagePath(String imageDir)
    {
        // imageDir is neither checked nor created. The name is the current time in milliseconds,
        // so imageDir "/x" at time 123 gives "/x/123.jpg", and two calls in the same millisecond
        // return the same path.
        return imageDir + File.separator + System.currentTimeMillis() + ".jpg";
    }
}
