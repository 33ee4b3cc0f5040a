/*
 * Wraps one MediaPlayer for a single path. prepare loads it asynchronously, and a start before
 * preparation only records the wish to play, which the prepared callback then carries out. The
 * prepared flag gates every call that needs a loaded player, and each player event is reported to
 * the listener, often as two callbacks in a row.
 */
package com.elnenor.socialitylib.ui.widget.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;

/** Plays one video (local path or URL) onto a surface, reporting its states to a PlayerStateListener. */
public class VideoPlayer {
    private final Context context;
    private final String path;
    private final MediaPlayer player = new MediaPlayer();
    private PlayerStateListener listener;
    private boolean prepared;
    private boolean playWhenReady;
    private boolean preparing;

    public VideoPlayer(Context context, String path) {
        this.context = context;
        this.path = path;
        // Fires once preparation ends; if start or setPlayWhenReady(true) came earlier, playback
        // begins here.
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (listener != null) {
                listener.onPrepared();
                listener.onReady();
            }
            if (playWhenReady) start();
        });
        player.setOnCompletionListener(mp -> {
            if (listener != null) {
                listener.onCompleted();
                listener.onPlayEnd();
            }
        });
        // A server-died error is reported as unexpected and all others as source errors. Returning
        // true marks the error handled, so MediaPlayer does not also call the completion listener.
        player.setOnErrorListener((mp, what, extra) -> {
            if (listener != null) listener.onError(new ExoPlaybackException(
                    what == MediaPlayer.MEDIA_ERROR_SERVER_DIED ? ExoPlaybackException.TYPE_UNEXPECTED : ExoPlaybackException.TYPE_SOURCE,
                    new Exception("media error " + what + "/" + extra)));
            return true;
        });
    }

    public void setOnPlayerStateListener(PlayerStateListener listener) { this.listener = listener; }

    public void setSurface(Surface surface) { player.setSurface(surface); }

    public void prepare() {
        // A second call while loading or after loading does nothing, since MediaPlayer accepts a
        // data source only in its idle state.
        if (preparing || prepared) return;
        preparing = true;
        try {
            player.setDataSource(path);
            if (listener != null) listener.onBuffering();
            player.prepareAsync();
        } catch (Exception e) {
            // A bad path or an unreadable source is reported as a source error, and no preparation
            // starts.
            if (listener != null) listener.onError(new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, e));
        }
    }

    public void setPlayWhenReady(boolean play) {
        playWhenReady = play;
        if (play && prepared) start();
    }

    public void start() {
        if (!prepared) {
            playWhenReady = true;
            prepare();
            return;
        }
        player.start();
        if (listener != null) {
            listener.onStarted();
            listener.onPlayStart();
        }
    }

    public void resume() { start(); }

    public void pause() {
        if (prepared && player.isPlaying()) player.pause();
        // onPaused is reported even when nothing was playing.
        if (listener != null) listener.onPaused();
    }

    public boolean isPlaying() { return prepared && player.isPlaying(); }

    public void seekTo(long ms) { if (prepared) player.seekTo((int) ms); }

    public int getCurrentPosition() { return prepared ? player.getCurrentPosition() : 0; }

    public void setVolume(float volume) { player.setVolume(volume, volume); }

    public void release() {
        prepared = false;
        player.release();
        if (listener != null) listener.onStopped();
    }
}
