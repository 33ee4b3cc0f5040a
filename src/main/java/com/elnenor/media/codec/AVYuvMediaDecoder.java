/*
 * Decodes the first video track of a file into raw byte arrays, one frame per call, with no output
 * surface. create opens the extractor and starts the codec. nextFrame and getNextFrameData then
 * pump compressed samples in and copy decoded buffers out until one frame is ready or the stream
 * ends, seek repositions, and release frees both. All four take mSync, so they never interleave.
 * Color format and frame rate stay 0 until the codec reports its output format during decoding.
 */
package com.elnenor.media.codec;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.elnenor.media.AVFrameInfo;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 用于解码视频文件，解码为byte[]
 */

public class AVYuvMediaDecoder {

    //AVFrame
    private AVFrame mFrameData;
    /**
     * Out-parameter reused by getNextFrameData for each nextFrame call.
     */
    private AVFrameInfo mAvInfo;

    /**
     * Set once end of stream has been queued to the codec. Sample feeding stops until seek clears
     * it.
     */
    private boolean mInputDone;
    /**
     * Set once the codec emits its end-of-stream buffer. nextFrame then skips its loop and returns
     * null, and seek restarts the codec.
     */
    private boolean mOutputDone;
    /**
     * Set by nextFrame; release calls stop on the codec only while this is true.
     */
    private boolean mStarted;
    /**
     * Presentation time in microseconds below which decoded frames are dropped; set by seek.
     */
    private long mStartTime;
    private final Object mSync = new Object();

    private MediaExtractor mExtractor;
    private MediaCodec mDecoder;
    private MediaFormat mFormat;
    private String mFile;

    private int mWidth;
    private int mHeight;
    private int mColorFormat;
    private int mFrameRate;

    /**
     * Each dequeue waits at most 10 ms, so one loop pass does not block long when no buffer is
     * free.
     */
    private static final int TIMEOUT_USEC = 10000;

    public AVYuvMediaDecoder() {
        mFrameData = new AVFrame();
        mAvInfo = new AVFrameInfo();
    }

    /**
     * Returns the index of the first track whose MIME type starts with video/, or -1 when there is
     * none; later video tracks are ignored.
     */
    private int selectVideoTrack(MediaExtractor extractor) {
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns true only when the extractor and the decoder both start. An empty path, a missing
     * video track or any setup exception gives false. Width and height taken here from the track
     * format may be replaced once decoding reports its own format.
     */
    public boolean create(String path) {

        if (TextUtils.isEmpty(path)) return false;

        synchronized (mSync) {

            mFile = path;

            try {

                mExtractor = new MediaExtractor();
                mExtractor.setDataSource(path);

                int trackIndex = selectVideoTrack(mExtractor);
                if (trackIndex < 0) {
                    // Caught by the outer handler below, so callers see false rather than this
                    // exception.
                    throw new RuntimeException("No video track found in " + path);
                }
                mExtractor.selectTrack(trackIndex);
                mFormat = mExtractor.getTrackFormat(trackIndex);

                mWidth = mFormat.getInteger(MediaFormat.KEY_WIDTH);
                mHeight = mFormat.getInteger(MediaFormat.KEY_HEIGHT);

                try {
                    mDecoder = MediaCodec.createDecoderByType(mFormat.getString(MediaFormat.KEY_MIME));
                    // No surface is passed, so decoded frames come back in byte buffers that
                    // nextFrame copies out.
                    mDecoder.configure(mFormat, null, null, 0);
                    mDecoder.start();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }

        // Reached when decoder creation, configure or start throws.
        return false;
    }

    /**
     * Frees codec and extractor if the object is collected without release being called.
     */
    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    public int getColorFormat() {
        return mColorFormat;
    }

    public String getFile() {
        return mFile;
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Returns the same AVFrame instance on every call, overwritten in place, so a caller that
     * keeps a frame must copy it before calling again. Returns null at end of stream or when no
     * decoder exists.
     */
    public AVFrame getNextFrameData() {
        byte[] data = nextFrame(mAvInfo);
        if (data != null) {
            mFrameData.setData(data);
            mFrameData.setWidth(mAvInfo.width);
            mFrameData.setHeight(mAvInfo.height);
            mFrameData.setTimestamps(mAvInfo.pts);
            return mFrameData;
        }
        return null;
    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * Loops until one decoded frame at or after mStartTime is copied out, or the codec reports end
     * of stream. Each pass feeds at most one compressed sample and handles at most one output
     * event, so one call may run many passes while the codec fills its pipeline.
     */
    public byte[] nextFrame(AVFrameInfo frameInfo) {
        synchronized (mSync) {

            if (mDecoder == null) {
                return null;
            }

            // Dequeue returns indices into these arrays. The output array is refreshed when the
            // codec signals that its buffers changed.
            ByteBuffer[] decoderInputBuffers = mDecoder.getInputBuffers();
            ByteBuffer[] decoderOutputBuffers = mDecoder.getOutputBuffers();
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            mStarted = true;

            while (mOutputDone == false) {

                if (mInputDone == false) {
                    int inputIndex = mDecoder.dequeueInputBuffer(TIMEOUT_USEC);
                    if (inputIndex >= 0) {
                        ByteBuffer inputData = decoderInputBuffers[inputIndex];
                        int size = mExtractor.readSampleData(inputData, 0);
                        // A negative size means the extractor has no more samples. An empty buffer
                        // flagged end of stream tells the codec to drain what it holds.
                        if (size < 0) {
                            mDecoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            mInputDone = true;
                        } else {
                            // The sample time in microseconds is passed through, so the decoded
                            // output carries the same timestamp.
                            long presentationTimeUs = mExtractor.getSampleTime();
                            mDecoder.queueInputBuffer(inputIndex, 0, size, presentationTimeUs, 0);
                            mExtractor.advance();
                        }
                    }
                }

                if (mOutputDone == false) {

                    int outputIndex = mDecoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
                    switch (outputIndex) {
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            decoderOutputBuffers = mDecoder.getOutputBuffers();
                            break;
                        // Output size comes from the crop rectangle when present, since the raw
                        // width and height may include padding: crop-left 0 and crop-right 1919
                        // give 1920 columns.
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            // MediaFormat is mutable
                            MediaFormat outputFormat = mDecoder.getOutputFormat();

                            int outputWidth = outputFormat.getInteger(MediaFormat.KEY_WIDTH);
                            if (outputFormat.containsKey(MediaFormat.KEY_CROP_LEFT) && outputFormat.containsKey(MediaFormat.KEY_CROP_RIGHT)) {
                                outputWidth = outputFormat.getInteger(MediaFormat.KEY_CROP_RIGHT) + 1 - outputFormat.getInteger(MediaFormat.KEY_CROP_LEFT);
                            }
                            int outputHeight = outputFormat.getInteger(MediaFormat.KEY_HEIGHT);
                            if (outputFormat.containsKey(MediaFormat.KEY_CROP_TOP) && outputFormat.containsKey(MediaFormat.KEY_CROP_BOTTOM)) {
                                outputHeight = outputFormat.getInteger(MediaFormat.KEY_CROP_BOTTOM) + 1 - outputFormat.getInteger(MediaFormat.KEY_CROP_TOP);
                            }
                            // The cropped size is stored first. Stride and slice-height, when
                            // present and both results positive, replace it, so the reported size
                            // describes the buffer layout. A 1920x1080 crop with slice-height 1088
                            // is reported as 1920x1088; with only stride 1920 present, the height
                            // stays 1080.
                            mWidth = outputWidth;
                            mHeight = outputHeight;

                            // 有 stride / slice-height 时使用对齐后的尺寸
                            if (outputFormat.containsKey("stride")) {
                                outputWidth = outputFormat.getInteger("stride");
                            }
                            if (outputFormat.containsKey("slice-height")) {
                                outputHeight = outputFormat.getInteger("slice-height");
                            }

                            if (outputWidth > 0 && outputHeight > 0) {
                                mWidth = outputWidth;
                                mHeight = outputHeight;
                            }
                            // From here on the getters return the codec's color format, and its
                            // frame rate when the key exists.
                            mColorFormat = outputFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                            if (outputFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                                mFrameRate = outputFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                                Log.e("*****", "MediaFormat 帧率:" + mFrameRate);
                            } else {
                                Log.e("*****", "MediaFormat 没有帧率信息");
                            }
                            break;
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            break;
                        default:

                            if (outputIndex >= 0) {

                                // Empty buffers and frames earlier than mStartTime are released
                                // without being returned. This is how seek skips the frames
                                // between the previous key frame and the target time.
                                if (bufferInfo.size > 0 && bufferInfo.presentationTimeUs >= mStartTime) {

                                    ByteBuffer decoderOutputBuffer = decoderOutputBuffers[outputIndex];
                                    // Position and limit bound the copy to this frame's bytes
                                    // within the codec buffer.
                                    decoderOutputBuffer.position(bufferInfo.offset);
                                    decoderOutputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                                    byte[] data = new byte[bufferInfo.size];
                                    decoderOutputBuffer.get(data);

                                    frameInfo.width = mWidth;
                                    frameInfo.height = mHeight;
                                    // Microseconds to milliseconds, truncated to int: 2,500,000 us
                                    // becomes 2500 ms.
                                    frameInfo.pts = (int) (bufferInfo.presentationTimeUs / 1000);
                                    // The buffer goes back to the codec only after its bytes are
                                    // copied out.
                                    mDecoder.releaseOutputBuffer(outputIndex, false);

                                    // A frame can carry end of stream itself. It is still
                                    // returned, and the next call returns null.
                                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                        mOutputDone = true;
                                    }

                                    return data;
                                }

                                // An empty end-of-stream buffer ends the loop without producing a
                                // frame.
                                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                    mOutputDone = true;
                                }

                                mDecoder.releaseOutputBuffer(outputIndex, false);
                            }
                            break;
                    }
                }
            }
            // Reached only when output is done, so mStarted ends false and release skips stop.
            mStarted = !mOutputDone;

            return null;
        }
    }

    /**
     * Nulls the codec and extractor, so later nextFrame calls return null and a second release
     * does nothing.
     */
    public void release() {
        synchronized (mSync) {
            if (mStarted) {
                mDecoder.stop();
                mStarted = false;
            }
            if (mDecoder != null) {
                mDecoder.release();
                mDecoder = null;
            }
            if (mExtractor != null) {
                mExtractor.release();
                mExtractor = null;
            }
        }
    }

    /**
     * Moves decoding to timeMs. After end of stream the codec takes no new input, so it is rebuilt
     * before Android 5.0 and reset and reconfigured after. Otherwise a flush discards queued
     * buffers. Returns false only when rebuilding the codec throws.
     */
    public boolean seek(int timeMs, boolean reset) {
        synchronized (mSync) {

            //不能读了
            if (mOutputDone && mInputDone) {

                mOutputDone = false;
                mInputDone = false;

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (mStarted) {
                        mDecoder.stop();
                        mStarted = false;
                    }
                    if (mDecoder != null) {
                        mDecoder.release();
                        mDecoder = null;
                    }

                    try {
                        mDecoder = MediaCodec.createDecoderByType(mFormat.getString(MediaFormat.KEY_MIME));
                        mDecoder.configure(mFormat, null, null, 0);
                        mDecoder.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                } else {

                    //兼容 5.0
                    mDecoder.reset();
                    mDecoder.configure(mFormat, null, null, 0);
                    mDecoder.start();
                }

            } else if (mDecoder != null) {
                // Flush drops pending input and output, so frames decoded before the seek are not
                // returned afterwards.
                mDecoder.flush();
                mInputDone = false;
            }

            // For example 1500 ms becomes 1,500,000 us. The extractor lands on the key frame at or
            // before that time, and nextFrame drops the earlier frames.
            mStartTime = timeMs * 1000L;
            mExtractor.seekTo(mStartTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

            // With reset the drop threshold is cleared, so decoding resumes from the key frame
            // itself rather than from the requested time.
            if (reset) {
                mStartTime = 0;
            }
            return true;
        }
    }


}
