/*
 * Carries one frame between the decoder and the encoder: raw bytes, size and a timestamp in
 * milliseconds. The decoder fills all four, and the encoder scales the timestamp back to
 * microseconds. Rotation and the end flag are plain holders that the decoder never sets.
 */
package com.elnenor.media.codec;

public class AVFrame {

    private int mTimestamps;

    private int mWidth;
    private int mHeight;

    /**
     * Held by reference, not copied. The decoder hands over a fresh array for each frame.
     */
    private byte[] data;

    private int mDegree;

    private boolean isEnd;

    public byte[] getData() {
        return data;
    }

    public int getDegree() {
        return mDegree;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getTimestamps() {
        return mTimestamps;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setDegree(int degree) {
        mDegree = degree;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setTimestamps(int timestamps) {
        mTimestamps = timestamps;
    }

    public void setWidth(int width) {
        mWidth = width;
    }
}
