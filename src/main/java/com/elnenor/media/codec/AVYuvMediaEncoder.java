/*
 * Encodes raw frames into a video track and writes it to an MP4 file. The codec and muxer are
 * built lazily on the first offerEncoder call, using that frame's width and height. Each call then
 * blocks for an input buffer, queues the frame and drains whatever output is ready into the muxer.
 * The muxer track is added and started when the codec emits its configuration buffer, and close
 * sends end of stream, drains the rest and stops both.
 */
package com.elnenor.media.codec;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class AVYuvMediaEncoder {

    /**
     * Null until the first frame arrives, and after a failed init, so offerEncoder retries init on
     * the next frame.
     */
    private MediaCodec mediaCodec;
    /**
     * Set once the muxer has started. Compressed buffers produced before that are released without
     * being written.
     */
    private boolean isStartMuxer;
    private int mTrackIndex = -1;

    private EncodeConfig mEncodeConfig;
    private MediaMuxer mMuxer;

    /**
     * Only stores the config and logs its color format; no codec exists until offerEncoder runs.
     */
    public AVYuvMediaEncoder(EncodeConfig encodeConfig) {

        mEncodeConfig = encodeConfig;

        printColorFormat(mEncodeConfig.colorFormat);

    }

    /**
     * Configures the encoder from mEncodeConfig, which must already hold the frame size, then
     * opens the muxer at outputPath. On IOException the codec is released and left null.
     */
    private void initMediaCodec(){

        try {

            mediaCodec = MediaCodec.createEncoderByType(mEncodeConfig.mimeType);

            MediaFormat mMediaFormat = MediaFormat.createVideoFormat(mEncodeConfig.mimeType, mEncodeConfig.width, mEncodeConfig.height);
            mMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mEncodeConfig.bitRate);
            mMediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mEncodeConfig.frameRate);// 帧率
            mMediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, mEncodeConfig.colorFormat);
            mMediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mEncodeConfig.iFrameInterval);

            mediaCodec.configure(mMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mediaCodec.start();

            mMuxer = new MediaMuxer(mEncodeConfig.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Rotation in degrees is stored as a playback hint in the file; the pixels themselves
            // are not rotated.
            if(mEncodeConfig.rotation != 0){
                mMuxer.setOrientationHint(mEncodeConfig.rotation);
            }

        } catch (IOException e) {
            e.printStackTrace();
            if (mediaCodec != null) {
                mediaCodec.release();
                mediaCodec = null;
            }
        }
    }

    /**
     * Only logs the format's name. It neither checks nor changes the config, the default branch
     * included.
     */
    private static void printColorFormat(int colorFormat){

        switch (colorFormat){

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                Log.e("***", "color format COLOR_FormatYUV420Planar");
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                Log.e("***", "color format COLOR_FormatYUV420PackedPlanar");
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar://NV12
                Log.e("***", "color format COLOR_FormatYUV420SemiPlanar");
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
                Log.e("***", "color format COLOR_FormatYUV420PackedSemiPlanar");
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
                Log.e("***", "color format COLOR_TI_FormatYUV420PackedSemiPlanar");
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible:
                Log.e("***", "color format COLOR_FormatYUV420Flexible");
                break;

            default:
                Log.e("***", "Skipping unsupported color format " + colorFormat);
                break;

        }


    }

    /**
     * Uses the codec created by the first offerEncoder call. Any exception is caught and printed.
     */
    public void close(){

        try {

            // Waits without limit for an input buffer, then queues an empty end-of-stream buffer
            // so the encoder flushes its remaining frames.
            int eosIndex = mediaCodec.dequeueInputBuffer(-1);
            if (eosIndex >= 0) {
                mediaCodec.queueInputBuffer(eosIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                while (true) {
                    int outIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 12000);
                    // A 12 ms wait with nothing ready ends the drain, even if end of stream has
                    // not yet been seen.
                    if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        break;
                    }
                    // Other negative results, such as format or buffer changes, are skipped.
                    if (outIndex < 0) {
                        continue;
                    }
                    ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(outIndex);
                    // Configuration buffers are skipped, since the track format given to addTrack
                    // carries that data.
                    if (isStartMuxer && outputBuffer != null && bufferInfo.size > 0
                            && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        outputBuffer.position(bufferInfo.offset);
                        outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                        mMuxer.writeSampleData(mTrackIndex, outputBuffer, bufferInfo);
                    }
                    mediaCodec.releaseOutputBuffer(outIndex, false);
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }

            mediaCodec.stop();
            mediaCodec.release();

            // MediaMuxer.stop writes the MP4 index, so the file is incomplete until it runs. Its
            // own catch keeps a muxer failure separate.
            if (mMuxer != null) {

                try {
                    mMuxer.stop();
                    mMuxer.release();
                    mMuxer = null;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Ignores null frames and frames without data. The frame timestamp in milliseconds is scaled
     * to microseconds for the codec: 2500 becomes 2,500,000.
     */
    public void offerEncoder(AVFrame frameData) {

        if(frameData == null || frameData.getData() == null){
            return;
        }

        byte[] input = frameData.getData();
        long pts = frameData.getTimestamps() * 1000L;

        // The first frame fixes the encoder size, replacing the configured width and height. Later
        // frames of another size are not detected.
        if (mediaCodec == null) {

            mEncodeConfig.width = frameData.getWidth();
            mEncodeConfig.height = frameData.getHeight();
            initMediaCodec();
            if (mediaCodec == null) {
                return;
            }
        }

        try {

            // Blocks until an input buffer frees up, so a stalled encoder stalls the caller.
            int inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);

            if (inputBufferIndex >= 0) {

                int inputLength = input.length;
                ByteBuffer inputBuffer = mediaCodec.getInputBuffer(inputBufferIndex);

                if (null != inputBuffer) {

                    inputBuffer.clear();

                    // Frames larger than the buffer are cut to its capacity, dropping the tail
                    // bytes instead of failing.
                    if (input.length > inputBuffer.capacity()) {

                        //这里采用直接截取前面的源码
                        inputBuffer.put(input, 0, inputBuffer.capacity());
                        inputLength = inputBuffer.capacity();

                    } else {
                        inputBuffer.put(input);
                    }
                }

                //这里记得传inputLength，而不是input.length
                mediaCodec.queueInputBuffer(inputBufferIndex, 0, inputLength, pts, 0);
            }

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            // Drains every output buffer that becomes ready within 12 ms of each poll. Frames
            // still inside the encoder are picked up by later calls or by close.
            int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 12000);

            while (outputBufferIndex >= 0) {

                ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(outputBufferIndex);
                byte[] outData = new byte[bufferInfo.size];
                outputBuffer.get(outData);

                // Only a buffer whose flags equal exactly the configuration flag adds the track
                // and starts the muxer. That buffer itself is not written, and the muxer cannot
                // take samples before start.
                if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {// 配置数据到来时添加轨道并启动 muxer
                    MediaFormat mediaFormat = mediaCodec.getOutputFormat();
                    Log.e("***", "encoder output format changed: " + mediaFormat);

                    mTrackIndex = mMuxer.addTrack(mediaFormat);
                    mMuxer.start();
                    isStartMuxer = true;

                } else {

                    // Buffers arriving before the muxer starts are released unwritten.
                    if (isStartMuxer) {
                        outputBuffer.position(bufferInfo.offset);
                        outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                        mMuxer.writeSampleData(mTrackIndex, outputBuffer, bufferInfo);
                    }
                }

                // Each buffer must go back to the codec after handling, or the encoder runs out of
                // output buffers.
                mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 12000);
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Encoder settings. The public fields may be edited until the first frame, when initMediaCodec
     * reads them.
     */
    public static class EncodeConfig {

        public static final String MIME_TYPE = "video/avc";
        public static final int FRAME_RATE = 30;
        public static final int I_FRAME_INTERVAL = 1;
        /**
         * 5 * 1024 * 1024 = 5,242,880 bits per second.
         */
        public static final int BIT_RATE= 5 * 1024 * 1024;

        public String outputPath;
        public int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
        public String mimeType = MIME_TYPE;
        public int bitRate = BIT_RATE;
        public int frameRate = FRAME_RATE;
        public int iFrameInterval = I_FRAME_INTERVAL;
        public int width;
        public int height;
        public int rotation;

        /**
         * Derives the bit rate as frameRate * 0.25 * width * height: 30 fps at 1280x720 gives
         * 6,912,000. A frame rate of 0 yields 0 here, which the seven-argument constructor then
         * recomputes with the default 30 fps.
         */
        public EncodeConfig(int width, int height, int frameRate, int colorFormat, int iFrameInterval, String outputPath) {
            this(width, height, frameRate,  colorFormat, iFrameInterval, (int)(frameRate * 0.25f * width * height), outputPath);

        }

        /**
         *
         * @param width 视频宽
         * @param height 视频高
         * @param frameRate 帧率
         * @param colorFormat 色彩模式
         * @param outputPath 输出路径
         */
        public EncodeConfig(int width, int height, int frameRate, int colorFormat, String outputPath){

            // Uses I_FRAME_INTERVAL, one second between key frames.
            this(width, height, frameRate,  colorFormat, I_FRAME_INTERVAL, outputPath);
        }

        public EncodeConfig(int width, int height, int frameRate, int colorFormat, int iFrameInterval, int bitRate, String outputPath){

            this.width = width;
            this.height = height;
            this.outputPath = outputPath;
            this.iFrameInterval = iFrameInterval;
            // Non-positive frame rates fall back to 30.
            this.frameRate = frameRate <= 0 ? FRAME_RATE : frameRate;//帧率
            this.colorFormat = colorFormat;
            this.bitRate = bitRate;
            // A zero bit rate is rebuilt from the resolved frame rate: frame rate 0 at 640x480
            // becomes 30 * 0.25 * 307200 = 2,304,000.
            if(bitRate == 0){
                this.bitRate = (int)(this.frameRate * 0.25f * width * height);
            }

        }

    }

}
