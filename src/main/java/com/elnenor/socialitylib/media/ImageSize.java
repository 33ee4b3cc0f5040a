package com.elnenor.socialitylib.media;

/** Width and height of an image or video, in pixels. */
public class ImageSize {
    public int width;
    public int height;

    public ImageSize() { }

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
