/*
 * Sends a GET request to a URL and reports whether the server answered with status 200, either
 * directly or queued on a private single-thread executor. Background pings run one at a time in
 * submission order, and their result is only logged.
 */
package cn.garmevio.pMix.stat;

import com.elnenor.frame.util.LogUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class HttpPinger {

    private final Object lock = new Object();
    private Executor executor = Executors.newSingleThreadExecutor();

    public boolean ping(String urlString) {
        HttpURLConnection httpURLConnection = null;
        if (urlString == null) {
            return false;
        }
        try {
            URL url = new URL(urlString);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("GET");

            // Timeouts are in milliseconds, so an unreachable host can hold the calling thread for
            // up to 20 seconds to connect plus 30 seconds to read.
            httpURLConnection.setConnectTimeout(20 * 1000);//设置连接时长
            httpURLConnection.setReadTimeout(30 * 1000);//设置读取内容时长
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            int responseCode = httpURLConnection.getResponseCode();
            // Any other status, such as 404, falls through to return false. Exceptions, including
            // a malformed URL, are logged and also return false.
            if (responseCode == 200) {
                LogUtils.log("cao", "网络统计成功");
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log("cao", "网络统计失败");
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

        return false;
    }

    public void pingInBackground(final String url ) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    ping(url);
                }
            }
        });
    }
}
