/*
 * A plain gallery item that AlbumLoader fills from MediaStore rows; type tells an image from a
 * video, and Serializable lets it be put into a Bundle.
 */
package cn.garmevio.albumlibs.model;

import java.io.Serializable;

/** One image or video of the device's gallery. */
public class Media implements Serializable {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    public long id;
    public String path;
    /**
     * The default is TYPE_IMAGE, so the no-argument constructor yields an image.
     */
    public int type = TYPE_IMAGE;
    /** Milliseconds, for videos. */
    public long duration;
    public int width;
    public int height;

    public Media() { }

    public Media(String path, int type, long duration) {
        this.path = path;
        this.type = type;
        this.duration = duration;
    }

    public boolean isVideo() { return type == TYPE_VIDEO; }

    public boolean isImage() { return type == TYPE_IMAGE; }
}
