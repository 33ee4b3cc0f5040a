/*
 * Performs a blocking GET for the stored URL with the Apache HTTP client and returns the response
 * body either as a stream or as a string. HttpConnect hands out a stream only for status 200, and
 * closing that stream shuts the client down. LoadFromNet2String calls HttpConnect, reads the
 * stream into a string and closes it, returning null when no stream was obtained.
 */
package cn.garmevio.resLoader;

import android.util.Log;

import cn.garmevio.utils.FileUtils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpDownLoad {

	private String url;
	
	public HttpDownLoad(String url)
	{
		this.url = url;
	}
	
	/**
	 * 连接地址，返回文件的输入流
	 * @return 返回文件的输入流
	 */
	public InputStream HttpConnect() {
		InputStream input = null;
		HttpGet httpGet = new HttpGet(url);// 封装成一个httpget请求
		final HttpClient httpclient = new DefaultHttpClient();// 建立http客户机
		HttpResponse httpResponse;
		try {
			httpResponse = httpclient.execute(httpGet);// 执行httpget方法
			StatusLine statusLine = httpResponse.getStatusLine();// 获取响应状态
			int StatusCode = statusLine.getStatusCode();
			if (HttpStatus.SC_OK == StatusCode) {
				HttpEntity entity = httpResponse.getEntity();// 获取消息体
				// Closing the wrapper also shuts down the client's connection manager, and the
				// finally block runs that shutdown even when closing the inner stream throws.
				input = new FilterInputStream(entity.getContent()) {
					@Override
					public void close() throws IOException {
						try {
							super.close();
						} finally {
							httpclient.getConnectionManager().shutdown();
						}
					}
				};
			}
		} catch (ClientProtocolException e) {
			Log.e("EX", "NetException1", e);
		} catch (IOException e) {
			Log.e("EX", "NetException2", e);
		} finally {
			// Shuts down here only when no stream is handed out (non-200 status or an exception);
			// otherwise the wrapper's close() does it.
			if (input == null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return input;
	}


	//输入流转换成字符串
	public String LoadFromNet2String(){
		String strTmp = null;
		new FileUtils();
		InputStream input = HttpConnect();
		if(input!=null){
			strTmp = FileUtils.inputStream2String(input);
			try {
				input.close();
			} catch (IOException e) {
				Log.e("EX", "NetException3", e);
			}
		}else{
			Log.e("EX", "Failed to download file");
		}
		return strTmp;
	}
}
