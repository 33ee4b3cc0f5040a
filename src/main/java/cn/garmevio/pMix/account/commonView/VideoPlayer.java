/*
 * Declares a video player abstraction: attach a SurfaceView or TextureView, set one or more data
 * sources, then control playback, volume, seeking and lifecycle, with events sent to a
 * PlayerListener.
 */
package cn.garmevio.pMix.account.commonView;

import android.view.SurfaceView;
import android.view.TextureView;

public interface VideoPlayer {

    void setSurfaceView(SurfaceView surfaceView);

    void setTextureView(TextureView textureView);

    /**
     * Varargs lets one or several sources be passed in a single call.
     */
    void setDataSource(String... uri);

    void start();

    void prepare();

    void reset();

    void release();

    void setVolume(float volume);

    void seekTo(long position);

    void stop();

    long getDuration();

    long getCurrentPosition();

    void pause();

    void resume();

    boolean isPlaying();

    void setPlayerListener(PlayerListener listener);

    /** Playback events. */
    interface PlayerListener {
        void onFirstFrame();

        void onReady();

        void onPathNotExist();

        void onFinish();

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        /**
         * The error type ties every listener to ExoPlayer 2's ExoPlaybackException.
         */
        void onError(com.google.android.exoplayer2.ExoPlaybackException exception);
    }
}
