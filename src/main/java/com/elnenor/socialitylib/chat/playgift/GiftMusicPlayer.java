/*
 * Keeps at most one MediaPlayer for the whole app, and play releases any earlier player before
 * starting the new file. The methods that touch the player are synchronized on the class, so calls
 * from different threads do not interleave.
 */
package com.elnenor.socialitylib.chat.playgift;

import android.media.MediaPlayer;

/** The sound of the gift playing now (one at a time). */
public class GiftMusicPlayer {
    private static MediaPlayer player;

    public static synchronized void play(String path, MediaPlayer.OnCompletionListener onDone) {
        stop();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.setOnCompletionListener(onDone);
            player.prepare();
            player.start();
        } catch (Exception e) {
            // A file that fails to load or prepare is released right away and leaves no player
            // behind.
            stop();
        }
    }

    public static synchronized void pause() {
        if (player != null && player.isPlaying()) player.pause();
    }

    public static synchronized void resume() {
        if (player != null) player.start();
    }

    public static synchronized void stop() {
        if (player != null) {
            try {
                player.release();
            } catch (RuntimeException ignored) {
            }
            player = null;
        }
    }

    public static void release() { stop(); }
}
