/* Stand-in for the audio library com.yueus.audio (not served by any registry): what a recording reports. */
package com.yueus.audio.record;

public interface OnRecordListener {
    /** The loudness now, 0 to 16,000. */
    void onVolume(int audioLevel);

    void onMaxDuration();

    void onRecordTime(float recordTime);
}
