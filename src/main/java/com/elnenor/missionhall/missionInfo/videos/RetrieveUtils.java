/*
 * Loads one frame from a video path or URL off the main thread and shows it in an ImageView, then
 * reports the outcome to an optional callback. The constructor stores the callback, the URL and
 * the target view. dispalyVideoFrame starts an AsyncTask, and its background step calls
 * retriveVideoFrameFromVideo. Its UI-thread step then either sets the bitmap and reports true, or
 * reports false. An empty URL or any failure gives a null bitmap, so the callback receives false.
 */
package com.elnenor.missionhall.missionInfo.videos;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.HashMap;

public class RetrieveUtils {

    private ImageView mImg;
    private String mUrl;
    private IVideoFrame mVideoFrame;

    public RetrieveUtils(IVideoFrame videoFrame, String url, ImageView mImg) {
        this.mVideoFrame = videoFrame;
        this.mUrl = url;
        this.mImg = mImg;
    }

    /**
     * AsyncTask.execute must be called on the UI thread, and each call starts a new task that
     * retrieves the frame again.
     */
    public void dispalyVideoFrame() {
        new ImgLoadAsyncTask().execute(mUrl);
    }

    private class ImgLoadAsyncTask extends AsyncTask<String, Integer, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            // A null or empty URL skips retrieval, so the null bitmap reaches onPostExecute and
            // the callback gets false.
            if (!TextUtils.isEmpty(params[0])) {
                try {
                    bitmap = retriveVideoFrameFromVideo(params[0]);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            //将取得的视频帧设置到ImageView
            if (bitmap != null) {
                // onPostExecute runs on the UI thread, so touching the view is allowed here.
                mImg.setImageBitmap(bitmap);
                if (mVideoFrame != null) {
                    mVideoFrame.onVideoFrameSuccessed(true);
                }
            } else {
                if (mVideoFrame != null) {
                    mVideoFrame.onVideoFrameSuccessed(false);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    public Bitmap retriveVideoFrameFromVideo(String videoPath)
            throws Throwable {

        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            // From API 14 the overload taking a header map is used, here with an empty map.
            if (Build.VERSION.SDK_INT >= 14) {
                retriever.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoPath);
            }

            // With no time given, the platform chooses a representative frame; the result may be
            // null.
            bitmap = retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
            throw new Throwable(

                    "Exception in retriveVideoFrameFromVideo(String videoPath)"
                            + e.getMessage()
            );

        } finally {
            // release runs in finally, so the retriever's native resources are freed on success
            // and on failure alike.
            if (retriever != null) {
                retriever.release();
            }
        }
        return bitmap;
    }


}
