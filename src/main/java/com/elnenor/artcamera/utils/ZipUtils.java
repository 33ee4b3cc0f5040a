/*
 * Streams a zip archive's entries into a target folder. File entries are renamed through the
 * optional mapper, and a file is written only when its canonical path lies under that folder. One
 * 8 KB buffer serves every entry, and existing files are kept unless overwrite is set. Any
 * IOException, including a failed canonical lookup in isInside, ends the whole run with null, but
 * files already written stay on disk.
 */
package com.elnenor.artcamera.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks a zip, renaming each entry through a mapper (an entry mapped to null is skipped). */
public class ZipUtils {
    public interface FileNameMapper {
        String map(String inFileName);
    }

    /**
     * Unpacks zipPath into outDir; with overwrite, existing files are replaced. Returns the first
     * entry unpacked, or null when nothing could be unpacked.
     */
    public static ZipEntry unzip(String zipPath, String outDir, boolean overwrite, FileNameMapper mapper) {
        // Holds only the mapped name of the first file actually written; directory entries and
        // skipped files never set it.
        ZipEntry first = null;
        File root = new File(outDir);
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry = zin.getNextEntry(); entry != null; entry = zin.getNextEntry()) {
                String name = mapper == null ? entry.getName() : mapper.map(entry.getName());
                if (entry.isDirectory()) {
                    File dir = new File(root, entry.getName());
                    if (isInside(root, dir)) dir.mkdirs();
                    continue;
                }
                if (name == null) continue;
                File out = new File(root, name);
                // Example: with root /data/out, the name a/../../b resolves to /data/b, which
                // lacks the prefix /data/out/, so the entry is skipped.
                if (!isInside(root, out)) continue;
                if (out.exists() && !overwrite) continue;
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int len;
                    while ((len = zin.read(buffer)) != -1) os.write(buffer, 0, len);
                }
                if (first == null) first = new ZipEntry(name);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return first;
    }

    private static boolean isInside(File root, File f) throws IOException {
        // The trailing separator keeps a sibling such as /data/outer from matching the root
        // /data/out.
        String base = root.getCanonicalPath() + File.separator;
        return f.getCanonicalPath().startsWith(base);
    }
}
