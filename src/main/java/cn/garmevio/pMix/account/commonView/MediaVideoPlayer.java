/*
 * Implements VideoPlayer on top of the platform MediaPlayer. Calls are expected in this order: set
 * the listener, then a surface or texture, then the candidate paths, then prepare; start only
 * works after onReady. prepare loads the first candidate that is a URL or an existing file and
 * prepares it asynchronously. The prepared flag, set only in the prepared callback, gates playback
 * calls so they are ignored rather than sent to an unready player. MediaPlayer errors are wrapped
 * as ExoPlaybackException of TYPE_SOURCE, so listeners get the same error type as with an
 * ExoPlayer-based player.
 */
package cn.garmevio.pMix.account.commonView;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.ExoPlaybackException;

import java.io.File;

/** The VideoPlayer of the login page's background video, on the platform MediaPlayer; it plays the first path that exists. */
public class MediaVideoPlayer implements VideoPlayer {
    private final MediaPlayer player = new MediaPlayer();
    private PlayerListener listener;
    private String[] paths;
    /**
     * True only between the prepared callback and the next reset, release, error or new prepare.
     */
    private boolean prepared;

    public MediaVideoPlayer(Context context) {
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (listener != null) listener.onReady();
        });
        player.setOnCompletionListener(mp -> {
            if (listener != null) listener.onFinish();
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && listener != null) listener.onFirstFrame();
            // Returning false leaves the info event unconsumed.
            return false;
        });
        player.setOnVideoSizeChangedListener((mp, w, h) -> {
            // Only width and height come from MediaPlayer; the last two listener arguments are
            // always 0 and 1f.
            if (listener != null) listener.onVideoSizeChanged(w, h, 0, 1f);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            if (listener != null) listener.onError(new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, new Exception("media error " + what)));
            // Returning true marks the error handled, so MediaPlayer does not follow it with a
            // completion callback.
            return true;
        });
    }

    @Override
    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSurfaceView(SurfaceView surfaceView) {
        player.setDisplay(surfaceView.getHolder());
    }

    @Override
    public void setTextureView(TextureView textureView) {
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int w, int h) {
                // A new Surface is made each time the texture becomes available.
                player.setSurface(new Surface(texture));
            }

            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int w, int h) {
            }

            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                // Returning true lets the TextureView release the texture itself.
                return true;
            }

            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    @Override
    public void setDataSource(String... uri) {
        // Only stores the candidates; nothing is loaded until prepare.
        paths = uri;
    }

    @Override
    public void prepare() {
        if (paths == null) return;
        for (String path : paths) {
            // The "http" prefix also matches https, and any other path must exist on disk.
            if (path != null && (path.startsWith("http") || new File(path).exists())) {
                try {
                    // reset returns the player to its idle state, where setDataSource is allowed,
                    // whatever it was doing before.
                    player.reset();
                    prepared = false;
                    player.setDataSource(path);
                    player.prepareAsync();
                } catch (Exception e) {
                    if (listener != null) listener.onError(new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, e));
                }
                // Only the first matching candidate is tried; if it throws, later candidates are
                // not attempted.
                return;
            }
        }
        // Reached when the array is empty or no entry matched.
        if (listener != null) listener.onPathNotExist();
    }

    @Override
    public void start() {
        // A start before onReady is dropped, not queued, so callers must start again after
        // onReady.
        if (prepared) player.start();
    }

    @Override
    public void reset() {
        prepared = false;
        player.reset();
    }

    @Override
    public void release() {
        prepared = false;
        // After release the player cannot be prepared again; this object must be discarded.
        player.release();
    }

    @Override
    public void setVolume(float volume) {
        player.setVolume(volume, volume);
    }

    @Override
    public void seekTo(long position) {
        // The position is cast to int milliseconds for MediaPlayer.
        if (prepared) player.seekTo((int) position);
    }

    @Override
    public void stop() {
        // Pauses instead of stopping, so the player stays prepared and resume can continue from
        // the same point.
        if (prepared) player.pause();
    }

    @Override
    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public void pause() {
        if (prepared) player.pause();
    }

    @Override
    public void resume() {
        // Same as start, so it does nothing until prepared.
        start();
    }

    @Override
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }
}
