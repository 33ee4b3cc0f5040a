package cn.garmevio.utils;

/**
 * Unzipping for the resource updaters, with a listener that renames (or, returning null, skips)
 * each file as it comes out; the work is done by the frame's ZipUtils.
 */
public class ZipUtils {

    public interface OnChangeUnZipFileTypeListener {
        String onChangeFileType(String fileName);
    }

    /** Unzips zipPath into destDir; false when the zip can't be read. */
    public static boolean UnZipFile(String zipPath, String destDir, boolean overwrite, OnChangeUnZipFileTypeListener listener) {
        return com.elnenor.frame.util.ZipUtils.unzip(zipPath, destDir, overwrite,
                listener == null ? null : listener::onChangeFileType) != null;
    }
}
