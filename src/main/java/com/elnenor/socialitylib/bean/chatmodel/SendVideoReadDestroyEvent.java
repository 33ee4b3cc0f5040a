/*
 * Carries the video chosen for sending: the paths of the file and its first frame, its pixel size,
 * and the burn-after-reading flag.
 */
package com.elnenor.socialitylib.bean.chatmodel;

/** The video chosen on the send-video page: its first frame, path, size and whether it burns after reading. */
public class SendVideoReadDestroyEvent {
    /**
     * The one changeable field: the flag can be switched after the event is built, the paths and
     * size cannot.
     */
    private boolean readDestroy;
    private final String firstFramePath;
    private final String videoPath;
    private final int width;
    private final int height;

    public SendVideoReadDestroyEvent(boolean readDestroy, String firstFramePath, String videoPath, int width, int height) {
        this.readDestroy = readDestroy;
        this.firstFramePath = firstFramePath;
        this.videoPath = videoPath;
        this.width = width;
        this.height = height;
    }

    public boolean isReadDestroy() { return readDestroy; }

    public void setReadDestroy(boolean readDestroy) { this.readDestroy = readDestroy; }

    public String getFirstFramePath() { return firstFramePath; }

    public String getVideoPath() { return videoPath; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }
}
