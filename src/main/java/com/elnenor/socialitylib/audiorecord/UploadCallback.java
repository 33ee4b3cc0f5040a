package com.elnenor.socialitylib.audiorecord;

import com.elnenor.socialitylib.audiorecord.AmbientSoundList;

import java.util.ArrayList;

public interface UploadCallback {
    /** What the voice recorder hears from AmbientLoader, always on the main thread. */
    interface Listener {
        void onAmbientListLoaded(ArrayList<AmbientSoundList> list);
        void onAmbientListError(int httpCode, String errorMsg);
        /** The recording file is uploaded; fileUrl is empty when the server gave none. */
        void onUrlReady(String fileUrl);
        void onUploadFailed();
        /** The voice intro is saved on the profile. */
        void onUploaded(String tipUrl, int voiceType);
        void onUploadError(int httpCode, String errorMsg);
        void onGrantedAll();
        void onCancelAll(int code, String msg);
    }
}
