/*
 * Fetches the list of ambient sounds, uploads a voice recording and then saves its url as the
 * user's voice intro, reporting each of these steps to one UploadCallback.Listener. The order is
 * submit, whose onUrlReady gives the url, then submitUrl with that url. The static helpers
 * download sound icons and sound files through AudioDownloader, naming icons by a hash of their
 * url, and post their results to the main thread.
 */
package com.elnenor.socialitylib.audiorecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.elnenor.socialitylib.base.ApiObserver;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.chat.audio.AudioDownloader;
import com.elnenor.socialitylib.data.DataManager;
import com.elnenor.socialitylib.data.DataManagerProvider;
import com.elnenor.socialitylib.util.PreferenceUtil;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The voice recorder's server side: the ambient sounds to mix in (with their icons and files),
 * the upload of the recording and saving it as the user's voice intro.
 */
public class AmbientLoader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context context;
    private final DataManager dataManager;
    /**
     * May be null: every answer checks it, and release clears it so late answers are dropped.
     */
    private UploadCallback.Listener listener;

    public interface IconCallback {
        void onIconLoaded(int id, Bitmap bitmap);

        void onIconFailed();
    }

    public AmbientLoader(Context context) {
        this.context = context;
        dataManager = DataManagerProvider.getInstance(context).getDataManager();
    }

    public void setListener(UploadCallback.Listener listener) { this.listener = listener; }

    /** Loads the ambient sound list. */
    public void start() {
        dataManager.loadData("ambient_sounds", new JSONObject(), new TypeToken<ArrayList<AmbientSoundList>>() { }.getType(),
                (DataManager.DataCallback<ArrayList<AmbientSoundList>>) list -> {
                    if (listener == null) return;
                    // loadData signals failure with a null list; no code or message is available,
                    // so -1 and an empty text are passed.
                    if (list == null) listener.onAmbientListError(-1, "");
                    else listener.onAmbientListLoaded(list);
                });
    }

    /** Uploads the recording file. */
    public void submit(String path) {
        RequestBody file = RequestBody.create(MediaType.parse("audio/mp4"), new File(path));
        DataManager.io(dataManager.getApiService().upload(PreferenceUtil.getUserId(context), PreferenceUtil.getAccessToken(context), file))
                .subscribe(new ApiObserver<Map<String, String>>() {
                    @Override
                    protected void onSuccess(BaseModel<Map<String, String>> model) {
                        // A missing data map gives an empty url rather than null.
                        if (listener != null) listener.onUrlReady(model.getData() == null ? "" : model.getData().get("url"));
                    }

                    @Override
                    protected void onFailure(Map<String, String> data, int code, String msg) {
                        if (listener != null) listener.onUploadFailed();
                    }
                });
    }

    /** Saves the uploaded file as the voice intro. */
    public void submitUrl(String url) {
        JSONObject params = new JSONObject();
        try {
            params.put("action", "voice");
            params.put("voice_url", url);
        } catch (Exception ignored) {
        }
        // Sent through updateMine with action voice, so the intro is saved on the profile.
        DataManager.io(dataManager.getApiService().updateMine(dataManager.body(params))).subscribe(new ApiObserver<Object>() {
            @Override
            protected void onSuccess(BaseModel<Object> model) {
                int voiceId = 0;
                // An untyped data field is read by Gson as a map whose numbers are Doubles, so
                // voice_id 7 arrives as 7.0 and intValue gives 7; without it voiceId stays 0.
                if (model.getData() instanceof Map) {
                    Object id = ((Map<?, ?>) model.getData()).get("voice_id");
                    if (id instanceof Number) voiceId = ((Number) id).intValue();
                }
                if (listener != null) listener.onUploaded(url, voiceId);
            }

            @Override
            protected void onFailure(Object data, int code, String msg) {
                if (listener != null) listener.onUploadError(code, msg);
            }
        });
    }

    public void release() { listener = null; }

    /** A stable file name for a sound (hex MD5). */
    public static String hash(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            // Each digest byte becomes two lowercase hex digits, %02x printing byte -1 as ff, so
            // an MD5 name is 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            // Used when MD5 or UTF-8 is unavailable: the hex of String.hashCode, shorter but still
            // the same for the same text.
            return Integer.toHexString(text.hashCode());
        }
    }

    public static void loadIcon(Context context, String url, final int id, final IconCallback callback) {
        // Icons go to the app cache dir, named by the url hash, so the same url maps to the same
        // file.
        String dir = context.getCacheDir().getAbsolutePath() + "/ambient_icons";
        AudioDownloader.getInstance().download(url, dir, hash(url) + ".png", new AudioDownloader.DownloadCallback() {
            @Override
            public void onSuccess(String path) {
                // Decoded on the downloader's callback thread before posting; a file that does not
                // decode as an image reports failure, and id lets the caller match the icon to its
                // sound.
                final Bitmap bitmap = BitmapFactory.decodeFile(path);
                MAIN.post(() -> {
                    if (bitmap != null) callback.onIconLoaded(id, bitmap);
                    else callback.onIconFailed();
                });
            }

            @Override
            public void onFailure(Exception e) { MAIN.post(callback::onIconFailed); }
        });
    }

    public static void download(String url, String savePath, final AudioRecordActivity.MixCallback callback) {
        File target = new File(savePath);
        // savePath is split into its directory and file name, the form the downloader takes.
        AudioDownloader.getInstance().download(url, target.getParent(), target.getName(), new AudioDownloader.DownloadCallback() {
            @Override
            public void onSuccess(String path) { MAIN.post(() -> callback.onMixDone(true)); }

            @Override
            public void onFailure(Exception e) { MAIN.post(() -> callback.onMixDone(false)); }
        });
    }
}
