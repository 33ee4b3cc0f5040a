package com.elnenor.frame.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a file, letting the caller rename or skip each file entry.
 */
public class ZipUtils {

    /** Gives the name to write an entry's file under, or null to skip it. */
    public interface NameMapper {
        String map(String fileName);
    }

    /**
     * Unzips zipPath into outDir. Files that exist are replaced when overwrite is set, else kept.
     * Returns the first entry, or null when the zip can't be read.
     */
    public static ZipEntry unzip(String zipPath, String outDir, boolean overwrite, NameMapper mapper) {
        ZipEntry first = null;
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (first == null) first = entry;
                String name = entry.getName();
                if (name.contains("..")) continue;
                if (entry.isDirectory()) {
                    new File(outDir, name).mkdirs();
                    continue;
                }
                String mapped = mapper == null ? name : mapper.map(name);
                if (mapped == null) continue;
                File out = new File(outDir, mapped);
                if (out.exists() && !overwrite) continue;
                if (out.getParentFile() != null) out.getParentFile().mkdirs();
                copy(zis, out);
            }
        } catch (IOException e) {
            LogUtils.e("ZipUtils", "unzip: e = " + e);
            return null;
        }
        return first;
    }

    private static void copy(InputStream in, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
        }
    }
}
