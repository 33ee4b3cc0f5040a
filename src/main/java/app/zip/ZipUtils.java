/*
 * Extracts zip archives from the file system or from Android assets into a directory, builds zip
 * archives from a file or a directory tree, reads one entry into memory or as a stream, and
 * rewrites an archive with one entry replaced. The extractors send each entry path through
 * checkInsideDir before writing, so an entry whose path resolves outside the output directory
 * stops the extraction with an IOException. The zip builders share addToZip, which recurses into
 * directories. The byte readers return null on any failure, while unzip, unzipAsset, zipPath,
 * zipFile and openZipEntry throw.
 */
package app.zip;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * 根据zip路径生成目录，并解压文件
     *
     * @param zipFileString 将要解压的zip文件名
     * @param outPathString 将要解压缩的目标目录
     * @param nameDir       true：以文件名为目录
     */
    public static void unzip(String zipFileString, String outPathString, boolean nameDir) throws Exception {
        if (TextUtils.isEmpty(zipFileString) || TextUtils.isEmpty(outPathString)) return;

        File zipPathFile = new File(zipFileString);
        // The archive name must contain a dot; for example "/sdcard/data.zip" with output "out"
        // gives the folder "out/data".
        if (nameDir) {
            String name = zipPathFile.getName();
            if (!TextUtils.isEmpty(name)) {
                name = name.substring(0, name.lastIndexOf("."));
            }
            outPathString = outPathString + File.separator + name;
        }
        File file = new File(outPathString);
        if (!(file.exists() && file.isDirectory())) {
            file.mkdirs();
        }

        ZipFile zipFile = null;
        // One 1024-byte buffer is reused for the entries, one at a time.
        byte[] b = new byte[1024];
        zipFile = new ZipFile(zipPathFile);
        try {

        Enumeration<?> enumeration = zipFile.entries();
        while (enumeration.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
            String fileName = outPathString + File.separator + zipEntry.getName();
            // Canonical check runs before any directory or file for the entry is created, so a
            // rejected entry leaves nothing behind for itself.
            checkInsideDir(file, new File(fileName));
            // The parent of the entry's path is created first; for the entry "a/b/c.txt" under
            // "out" that is "out/a/b", and for a directory entry "a/" the text "out/a/" cuts to
            // "out/a".
            int firstIndex = fileName.lastIndexOf(File.separator);
            String mkFileFullPath = "";

            if (firstIndex != -1) {
                mkFileFullPath = fileName.substring(0, firstIndex);
            }
            File mkFileFullFile = new File(mkFileFullPath);
            if (!(mkFileFullFile.exists() && mkFileFullFile.isDirectory())) {
                mkFileFullFile.mkdirs();
            }

            File fullFile = new File(fileName);
            // A directory entry such as "a/" was already created as the parent above, so it is
            // skipped here instead of being opened as a file.
            if (fullFile.isDirectory()) {
                continue;
            }
            // An existing file at the same path is deleted and rewritten, so extraction overwrites
            // earlier output.
            if (fullFile.exists()) {
                SecurityManager sm = new SecurityManager();
                sm.checkDelete(fileName);
                fullFile.delete();
            }

            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fullFile));
            try {
                BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(zipEntry));

                int len = -1;
                while ((len = bis.read(b, 0, 1024)) != -1) {
                    bos.write(b, 0, len);
                }
                bos.flush();
                bis.close();
            } finally {
                bos.close();
            }
        }
        } finally {
            // Closing the archive in finally releases it even when an entry fails partway through.
            zipFile.close();
        }
    }

    /**
     * 压缩文件或文件夹
     *
     * @param srcPathName 文件或文件夹路径
     * @param zipFileName 生成的zip文件路径
     */
    public static void zipPath(String srcPathName, String zipFileName) throws Exception {
        //创建zip
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileName));
        try {

        //创建文件
        File file = new File(srcPathName);

        // A missing source still produces an archive file, but it holds no entries.
        if (file.exists()) {
            if (file.isFile()) {
                addToZip(file.getParent() + File.separator, file.getName(), out);
            } else if (file.isDirectory()) {
                // Each child of the directory is added with the directory itself as the base path,
                // so entries are relative to the directory and its own name does not appear;
                // "/a/docs" holding "x.txt" yields the entry "x.txt".
                File[] files = file.listFiles();
                for (File fileSec : files) {
                    addToZip(fileSec.getParent() + File.separator, fileSec.getName(), out);
                }
            } else {
                addToZip(file.getParent() + File.separator, file.getName(), out);
            }
        }

        // finish writes the central directory; the close in finally runs even if adding a file
        // failed.
        out.finish();
        } finally {
            out.close();
        }
    }

    /**
     * 压缩文件
     *
     * @param srcPathName 文件路径
     * @param zipFileName 生成的zip文件路径
     */
    public static void zipFile(String srcPathName, String zipFileName) throws Exception {
        //创建zip
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileName));
        try {

        //创建文件
        File file = new File(srcPathName);

        // Unlike zipPath, the given name becomes the first path element, so zipping the directory
        // "/a/docs" yields entries such as "docs/x.txt".
        addToZip(file.getParent() + File.separator, file.getName(), out);

        out.finish();
        } finally {
            out.close();
        }
    }

    /**
     * Scans the entries for an exact name match and copies that entry into memory; it returns null
     * if no entry matches or if opening or reading throws.
     */
    private static byte[] readZipFileEntry(String zipPath, String entryName) {
        byte[] unzipedBytes = null;
        ZipFile zipFile = null;
        InputStream inputStream = null;
        ByteArrayOutputStream baos = null;
        try {
            zipFile = new ZipFile(zipPath);

            Enumeration<?> enumeration = zipFile.entries();

            while (enumeration.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
                String thisEntryName = zipEntry.getName();
                if (thisEntryName.equals(entryName)) {

                    // The buffer starts at 100 KB and grows as needed for larger entries.
                    baos = new ByteArrayOutputStream(1024 * 100);

                    inputStream = zipFile.getInputStream(zipEntry);
                    byte[] buf = new byte[8192];
                    int len = -1;
                    while ((len = inputStream.read(buf)) != -1) {
                        baos.write(buf, 0, len);
                    }
                    unzipedBytes = baos.toByteArray();
                    break;
                }
            }
            // 没有找到对应的entry
            if (baos == null) {
                // baos is created only on a match, so null here means the name was not found.
                return null;
            }
            inputStream.close();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block closes whatever was opened, whichever return or exception left the
            // try; closing a stream a second time here has no further effect.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return unzipedBytes;
    }

    /**
     * Works like readZipFileEntry but streams the asset sequentially, because an asset opened
     * through AssetManager is an InputStream rather than a random-access file.
     */
    private static byte[] readAssetZipEntry(Context context, String zipPath, String entryName){
        AssetManager assetManager = context.getAssets();
        byte[] unzipedBytes = null;
        ZipInputStream zipInputStream = null;
        ByteArrayOutputStream baos = null;
        try {
            zipInputStream = new ZipInputStream(assetManager.open(zipPath));
            while (true){
                ZipEntry zipEntry = zipInputStream.getNextEntry();
                if(zipEntry == null){
                    break;
                }
                String thisEntryName = zipEntry.getName();
                if (thisEntryName.equals(entryName)) {

                    baos = new ByteArrayOutputStream(1024 * 100);

                    byte[] buf = new byte[8192];
                    int len = -1;
                    // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                    // copies only the matched entry.
                    while ((len = zipInputStream.read(buf)) != -1) {
                        baos.write(buf, 0, len);
                    }
                    unzipedBytes = baos.toByteArray();
                    break;
                }
            }
            // 没有找到对应的entry
            if (baos == null) {
                return null;
            }
            zipInputStream.close();
            baos.close();

        }catch (Exception e){
            e.printStackTrace();
            return null;
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return unzipedBytes;
    }

    /**
     * 解压asset中的zip文件
     * @param context 当前context，提供asset的级别
     * @param  assetZipPath asset目录下的zip文件路径
     * @param outPathString 将要解压缩的目标目录
     * @param nameDir true：以文件名为目录
     */
    public static void unzipAsset(Context context, String assetZipPath,
                                  String outPathString, boolean nameDir) throws Exception {

        if (TextUtils.isEmpty(assetZipPath) || TextUtils.isEmpty(outPathString)) return;

        AssetManager assetManager = context.getAssets();
        // The asset stream is opened before the output directory is prepared, so a missing asset
        // throws before anything is created.
        ZipInputStream zipInputStream = new ZipInputStream(assetManager.open(assetZipPath));
        try {

        //创建输出目录
        if (nameDir) {
            // The asset path must contain both a slash and a dot; "dir/res.zip" gives "/res",
            // keeping the leading slash, so the folder becomes "out//res", which File resolves to
            // "out/res".
            String name = assetZipPath.substring(assetZipPath.lastIndexOf("/"), assetZipPath.lastIndexOf("."));
            outPathString = outPathString + File.separator + name;
        }
        File file = new File(outPathString);
        if (!(file.exists() && file.isDirectory())) {
            file.mkdirs();
        }

        byte[] b = new byte[1024];
        while (true) {
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            if (zipEntry == null) {
                break;
            }
            String fileName = outPathString + File.separator + zipEntry.getName();
            // Same containment check as in unzip, applied to each streamed entry name.
            checkInsideDir(file, new File(fileName));
            int firstIndex = fileName.lastIndexOf(File.separator);
            String mkFileFullPath = "";

            if (firstIndex != -1) {
                mkFileFullPath = fileName.substring(0, firstIndex);
            }
            File mkFileFullFile = new File(mkFileFullPath);
            if (!(mkFileFullFile.exists() && mkFileFullFile.isDirectory())) {
                mkFileFullFile.mkdirs();
            }

            File fullFile = new File(fileName);
            if (fullFile.isDirectory()) {
                continue;
            }
            if (fullFile.exists()) {
                SecurityManager sm = new SecurityManager();
                sm.checkDelete(fileName);
                fullFile.delete();
            }

            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fullFile));
            try {
                int len = -1;
                // Reads to the end of the current entry only; getNextEntry then moves the shared
                // stream to the next one.
                while ((len = zipInputStream.read(b, 0, 1024)) != -1) {
                    bos.write(b, 0, len);
                }
                bos.flush();
            } finally {
                bos.close();
            }
        }
        } finally {
        try {
            // A failure while closing is printed rather than thrown, so it cannot hide an
            // exception raised during extraction.
            zipInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        }
    }

    /**
     * Both paths are made canonical so "..", "." and links are resolved before comparing; with dir
     * "/out", the entry "../x" resolves to "/x" and throws. The separator added to dirPath keeps
     * "/out2/a" from passing as inside "/out".
     */
    private static void checkInsideDir(File dir, File target) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(dirPath) && !targetPath.startsWith(dirPath + File.separator)) {
            throw new IOException("Zip entry is outside of the target dir: " + target.getPath());
        }
    }

    /**
     * path is the fixed base ending in a separator and srcFile is the part written as the entry
     * name; each recursion level extends srcFile, so names keep their position relative to the
     * base.
     */
    private static void addToZip(String path, String srcFile, ZipOutputStream out) throws Exception {

        if (out == null) {
            return;
        }

        File file = new File(path + srcFile);

        if (file.isFile()) {
            // The entry is named by srcFile alone, never by the base path, so absolute paths do
            // not enter the archive.
            ZipEntry zipEntry = new ZipEntry(srcFile);
            FileInputStream inputStream = new FileInputStream(file);
            out.putNextEntry(zipEntry);

            int len = 0;
            byte[] buffer = new byte[4096];
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }

            inputStream.close();
            out.closeEntry();
        } else {
            String fileList[] = file.list();
            //如果没有子文件，则添加进去即可
            if (fileList.length <= 0) {
                // An empty directory is stored as a name ending in a separator so it survives
                // extraction as a directory.
                out.putNextEntry(new ZipEntry(srcFile + File.separator));
                out.closeEntry();
            }
            //如果有子文件，遍历子文件
            for (int i = 0; i < fileList.length; i++) {
                addToZip(path, srcFile + File.separator + fileList[i], out);
            }
        }
    }

    /**
     * Returns a stream over one entry whose close also closes the archive, so the caller owns the
     * stream and must close it to release the ZipFile.
     */
    public static InputStream openZipEntry(String filePath, String fileName) throws Exception {
        final ZipFile zipFile = new ZipFile(filePath);
        // getEntry returns null for an unknown name, which makes getInputStream throw; the catch
        // closes the archive before rethrowing.
        ZipEntry zipEntry = zipFile.getEntry(fileName);
        InputStream is;
        try {
            is = zipFile.getInputStream(zipEntry);
        } catch (Exception e) {
            zipFile.close();
            throw e;
        }
        return new FilterInputStream(is) {
            @Override
            public void close() throws IOException {
                try {
                    super.close();
                } finally {
                    // The archive is closed in finally, so it is released even when closing the
                    // entry stream throws.
                    zipFile.close();
                }
            }
        };
    }


    /**
     * 读取zip包中单个文件的内容
     *
     * @param path      zip包的asset路径，或路径
     * @param entryName zip中文件路径
     */
    public static byte[] readEntry(Context context, String path, String entryName) {

        // A null or empty path returns null at once; any other path that is not an existing file
        // is treated as an asset path.
        if (path == null || path.length() == 0) {
            return null;
        }
        File pathFile = new File(path);
        if (pathFile.exists()) {
            return readZipFileEntry(path, entryName);
        } else {
            return readAssetZipEntry(context, path, entryName);
        }
    }

    /**
     * 先写入新entry，再把原始zip中其余的entry写入临时zip
     */
    public static boolean writeZipEntry(Context context, String tempZipPath,
                                        String removeEntryName, String newEntryName,
                                        String zipPath, String data) {
        // A result of true means the new archive at tempZipPath was fully written; zipPath itself
        // is only read, never changed.
        if (TextUtils.isEmpty(zipPath)) {
            return false;
        }

        // An existing file at zipPath is the source; otherwise zipPath is opened as an asset.
        boolean isZipExist = new File(zipPath).exists();

        FileOutputStream fileWriter = null;
        ZipOutputStream zos = null;
        ZipInputStream zis = null;
        FileInputStream oldZis = null;

        try {

            fileWriter = new FileOutputStream(tempZipPath);
            zos = new ZipOutputStream(fileWriter);


            //先写入新entry
            ZipEntry zipEntry = new ZipEntry(newEntryName);
            zos.putNextEntry(zipEntry);
            // The text is encoded with the platform default charset, which is UTF-8 on Android;
            // the entry stays open until the next putNextEntry or close ends it.
            zos.write(data.getBytes());

            if (isZipExist) {
                oldZis = new FileInputStream(zipPath);
                zis = new ZipInputStream(oldZis);

                while (true) {
                    ZipEntry thisEntry = zis.getNextEntry();
                    if (thisEntry == null) {
                        break;
                    }
                    // The entry named removeEntryName is dropped, and any old entry with the new
                    // entry's name is skipped so the archive holds only the freshly written copy.
                    if (thisEntry.getName().equals(removeEntryName)
                            || thisEntry.getName().equals(zipEntry.getName())) {
                        continue;
                    }

                    // The data is compressed again, so the stored compressed size no longer holds;
                    // clearing it keeps ZipOutputStream from rejecting a deflated entry whose new
                    // size differs.
                    thisEntry.setCompressedSize(-1);
                    zos.putNextEntry(thisEntry);

                    byte[] buf = new byte[8192];
                    int len = -1;
                    while ((len = zis.read(buf)) != -1) {
                        zos.write(buf, 0, len);
                    }
                }
            } else {
                //path为asset目录下zip的路径
                AssetManager assetManager = context.getAssets();
                zis = new ZipInputStream(assetManager.open(zipPath));
                while (true) {
                    ZipEntry thisEntry = zis.getNextEntry();
                    if (thisEntry == null) {
                        break;
                    }
                    if (thisEntry.getName().equals(removeEntryName)
                            || thisEntry.getName().equals(zipEntry.getName())) {
                        continue;
                    }

                    // Same copy as for a file source, but reading the asset stream.
                    thisEntry.setCompressedSize(-1);
                    zos.putNextEntry(thisEntry);

                    byte[] buf = new byte[8192];
                    int len = -1;
                    while ((len = zis.read(buf)) != -1) {
                        zos.write(buf, 0, len);
                    }
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (zos != null) {
                    // zos is closed before fileWriter so the central directory is written into the
                    // file; this close also closes fileWriter, and the later close has no further
                    // effect.
                    zos.close();
                }
                if (fileWriter != null) {
                    fileWriter.close();
                }
                if (zis != null) {
                    zis.close();
                }
                if (oldZis != null) {
                    oldZis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Errors from closing are printed but still give true; any Throwable in the try block,
        // such as a null data string, gives false.
        return true;
    }
}
