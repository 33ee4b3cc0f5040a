/* Stand-in for the audio library com.yueus.audio (not served by any registry): plays one audio file with MediaPlayer. */
package com.yueus.audio;

import android.media.MediaPlayer;

public class AudioPlayer {
    private MediaPlayer player;
    private String path;
    private Runnable onCompletion;

    public void setOnCompletion(Runnable r) { onCompletion = r; }

    public void setPath(String path) {
        stop();
        this.path = path;
    }

    public String getPath() { return path; }

    public boolean isPlaying() { return player != null && player.isPlaying(); }

    /** Length of the file in milliseconds, or 0 when it cannot be read. */
    public int getDuration() {
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.prepare();
            return mp.getDuration();
        } catch (Exception e) {
            return 0;
        } finally {
            mp.release();
        }
    }

    public void play() {
        stop();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                    if (onCompletion != null) onCompletion.run();
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            try {
                player.release();
            } catch (RuntimeException ignored) {
            }
            player = null;
        }
    }
}
