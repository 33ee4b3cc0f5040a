/*
 * Runs blocking HTTP GET, download-to-file and POST requests over HttpURLConnection and returns
 * the status code and body in an HttpResult, or null when any exception is thrown. The request
 * methods are synchronized and share the connection field, and each clears it through disconnect
 * in its finally block. disconnect locks a separate object, so it can run while a request holds
 * the instance lock. Downloads report progress through an Android Handler.
 */
package cn.garmevio.tianutils;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class HttpRequester
{
	/**
	 * Message.what of the progress messages sent by downloadFile; their arg1 is a percentage from
	 * 0 to 100.
	 */
	public static final int PROGRESS_WHAT = 0x1000;

	protected final static String LINE_END = "\r\n";
	protected final static String BOUNDARY_PREFIX = "--";
	protected final static String CHARSET = "UTF-8";

	protected HttpURLConnection connection;
	protected final Object lock = new Object();

	/**
	 * Read buffer size for get and post, and the minimum chunk size for downloadFile; the timeouts
	 * are in milliseconds.
	 */
	public int bufferSize = 1024 * 10;
	public int connectTimeout = 1000 * 60;
	public int readTimeout = 1000 * 60;

	/**
	 * Cuts at the first '?' and strips the characters \ / : * ? " < > |, so "a.png?v=2" gives
	 * "a.png" and "?x" gives an empty string; null is returned as is.
	 */
	public static String sanitizeFileName(String fileName)
	{
		if(fileName != null)
		{
			int tmp = fileName.indexOf("?");
			if(tmp == 0)
			{
				fileName = "";
			}
			else if(tmp > 0)
			{
				fileName = fileName.substring(0, tmp);
			}
			fileName = fileName.replaceAll("[\\\\/:*?\"<>|]", "");
		}
		return fileName;
	}

	public static String getFileExtension(String fileName)
	{
		return extractExtension(fileName, true);
	}

	public static String getFileNameFromUrl(String url)
	{
		String[] tmp = url.split("[/]");
		String fileName = "";
		if(tmp.length > 0)
		{
			fileName = tmp[tmp.length - 1];
			if(fileName != null) fileName = fileName.toLowerCase(Locale.ENGLISH);
			else fileName = "";
		}
		return sanitizeFileName(fileName);
	}

	/**
	 * Streams a GET response into localPath through a chunkSize buffer; only a 200 response with a
	 * non-null localPath writes a file.
	 */
	public synchronized HttpResult downloadFile(String url, HashMap<String, String> headers, String localPath, int chunkSize, Handler progressHandler)
	{
		HttpResult result = new HttpResult();
		if(chunkSize < this.bufferSize) chunkSize = this.bufferSize;

		InputStream in = null;
		BufferedOutputStream out = null;
		try {
			URL url_obj = new URL(url);
			connection = (HttpURLConnection)url_obj.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				connection.setRequestProperty("Accept-Encoding", "identity");
			}

			if(headers != null)
			{
				Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
				while(iterator.hasNext())
				{
					Map.Entry<String, String> kv = iterator.next();
					connection.setRequestProperty(kv.getKey(), kv.getValue());
				}
			}

			// getResponseCode sends the request, so every header must be set before this line.
			result.statusCode = connection.getResponseCode();
			if(result.statusCode == HttpURLConnection.HTTP_OK && localPath != null)
			{
				boolean success = false;
				long totalSize = 0;
				int len = -1;
				long cur = 0;
				// A path ending in the separator is treated as a directory, and the name taken
				// from the connection's URL is appended to it.
				if(localPath.endsWith(File.separator))
				{
					String fileName = connection.getURL().toString();
					fileName = getFileNameFromUrl(fileName);
					if(fileName != null) localPath += fileName;
				}

				// getContentLength returns -1 when the length is unknown, which turns off the
				// periodic progress updates and the length check below.
				totalSize = connection.getContentLength();
				out = new BufferedOutputStream(new FileOutputStream(localPath), chunkSize);
				in = connection.getInputStream();
				byte[] buffer = new byte[chunkSize];
				long time = System.currentTimeMillis();
				while((len = in.read(buffer, 0, chunkSize)) > -1)
				{
					out.write(buffer, 0, len);
					cur += len;

					//update progress
					{
						long c_time = System.currentTimeMillis();
						// Progress goes out at most once per 900 ms and stays below 100 inside the
						// loop, so 5000 of 10000 bytes gives arg1 49; 100 is sent only after the
						// file is closed.
						if((c_time - time) > 900 && totalSize > 0)
						{
							if(progressHandler != null) {
								Message msg = progressHandler.obtainMessage();
								msg.what = PROGRESS_WHAT;
								msg.arg1 = (int) (cur * 99 / totalSize);
								progressHandler.sendMessage(msg);
							}

							time = c_time;
						}
					}
				}
				// Closing here flushes the buffered file before the 100 percent message, and
				// clearing out keeps finally from closing it again.
				out.close();
				out = null;

				//update progress
				if(progressHandler != null)
				{
					Message msg = progressHandler.obtainMessage();
					msg.what = PROGRESS_WHAT;
					msg.arg1 = 100;
					progressHandler.sendMessage(msg);
				}

				// data holds the bytes of the local path that was written to, not the file
				// contents.
				result.data = localPath.getBytes();

				// With a known length, a byte count that differs from it turns the status into
				// 500; with no length, any completed read counts as success.
				if(totalSize > 0)
				{
					if(cur == totalSize) success = true;
				}
				else success = true;

				if(!success) result.statusCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
			}
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
			System.out.println("NetCore2 err: " + url);
			result = null;
		}
		finally
		{
			if(out != null)
			{
				try
				{
					out.close();
				}
				catch (Throwable ex)
				{
					ex.printStackTrace();
				}
			}

			if(in != null)
			{
				try
				{
					in.close();
				}
				catch (Throwable ex)
				{
					ex.printStackTrace();
				}
			}

			disconnect();
		}

		return result;
	}

	public HttpResult downloadFile(String url, HashMap<String, String> headers, String localPath, Handler progressHandler)
	{
		return downloadFile(url, headers, localPath, 1024 * 20, progressHandler);
	}

	public synchronized HttpResult get(String url, HashMap<String, String> headers)
	{
		HttpResult result = new HttpResult();

		InputStream in = null;
		try {
			URL url_obj = new URL(url);
			connection = (HttpURLConnection)url_obj.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				connection.setRequestProperty("Accept-Encoding", "identity");
			}

			if(headers != null)
			{
				Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
				while(iterator.hasNext())
				{
					Map.Entry<String, String> kv = iterator.next();
					connection.setRequestProperty(kv.getKey(), kv.getValue());
				}
			}

			result.statusCode = connection.getResponseCode();
			if(result.statusCode == HttpURLConnection.HTTP_OK)
			{
				long totalSize = 0;
				int len = -1;
				long cur = 0;

				totalSize = connection.getContentLength();
				ByteArrayOutputStream out = new ByteArrayOutputStream(bufferSize << 2);
				in = connection.getInputStream();
				byte[] buffer = new byte[bufferSize];
				while((len = in.read(buffer, 0, bufferSize)) > -1)
				{
					out.write(buffer, 0, len);
					cur += len;
				}
				out.close();
				result.data = out.toByteArray();

				// A declared length of 0 or more must equal the bytes read, or the status becomes
				// 500; -1 means no length was given and skips the check.
				if(totalSize >= 0)
				{
					if(cur != totalSize) result.statusCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
				}
			}
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
			result = null;
		}
		finally
		{
			if(in != null)
			{
				try
				{
					in.close();
				}
				catch (Throwable ex)
				{
					ex.printStackTrace();
				}
			}
			disconnect();
		}

		return result;
	}

	public HttpResult get(String url)
	{
		return get(url, null);
	}

	/**
	 * Gives the lowercased text after the last '.', with a leading dot when need_dot is true, or
	 * an empty string when there is no dot. "photo.JPG?x" gives ".jpg" after sanitizing, and "a."
	 * gives an empty string because split drops the trailing empty piece.
	 */
	public static String extractExtension(String fileName, boolean need_dot)
	{
		String[] tmp = fileName.split("[.]");
		String ext = "";
		if(tmp.length > 1) {
			if(need_dot) ext = ".";
			ext += tmp[tmp.length - 1].toLowerCase(Locale.ENGLISH);
		}
		return sanitizeFileName(ext);
	}

	/**
	 * Sends a multipart body when formParts is non-empty and a urlencoded one otherwise, then
	 * reads a 200 response body the same way get does.
	 */
	public synchronized HttpResult post(String url, HashMap<String, String> headers, HashMap<String, String> reqBodys, List<FormPart> formParts, boolean fixed_stream_mode)
	{
		HttpResult result = new HttpResult();

		InputStream in = null;
		OutputStream out = null;
		try {
			URL url_obj = new URL(url);
			connection = (HttpURLConnection) url_obj.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoInput(true);//允许输入流
			connection.setDoOutput(true);//允许输出流
			connection.setUseCaches(false);//不允许使用缓存
			// Without fixed_stream_mode the body is sent chunked with the default chunk size;
			// otherwise HttpURLConnection buffers the whole body to set Content-Length.
			if(!fixed_stream_mode) connection.setChunkedStreamingMode(0);
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			connection.setRequestProperty("Accept-Charset", CHARSET);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				connection.setRequestProperty("Accept-Encoding", "identity");
			}

			{
				if(headers != null)
				{
					Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
					while(iterator.hasNext())
					{
						Map.Entry<String, String> kv = iterator.next();
						connection.setRequestProperty(kv.getKey(), kv.getValue());
					}
				}
			}

			boolean has_file = false;
			if(formParts != null && formParts.size() > 0) has_file = true;

			if(has_file)
			{
				// A random UUID serves as the boundary. Content-Type must be set before
				// getOutputStream, because request headers can no longer change after that call.
				String BOUNDARY = UUID.randomUUID().toString();
				connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
				out =  connection.getOutputStream();

				// Each plain field becomes --boundary and CRLF, a Content-Disposition line, a
				// blank line, then the value and CRLF; all fields go out in one write.
				if(reqBodys != null)
				{
					StringBuffer line = new StringBuffer(1024);
					Iterator<Map.Entry<String, String>> iterator = reqBodys.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<String, String> kv = iterator.next();
						line.append(BOUNDARY_PREFIX).append(BOUNDARY).append(LINE_END);
						line.append("Content-Disposition: form-data; name=\"" + kv.getKey() + "\"" + LINE_END + LINE_END);
						line.append(kv.getValue() + LINE_END);
					}
					out.write(line.toString().getBytes());
				}

				if(formParts != null) {
					for (FormPart part : formParts) {
						// Parts with a null value are skipped. A byte[] value is written as is,
						// and a String value is a file path copied in 1024-byte reads; a missing
						// file or any other type leaves the part with an empty body.
						if (part.value != null) {
							StringBuffer line = new StringBuffer(1024);
							line.append(BOUNDARY_PREFIX).append(BOUNDARY).append(LINE_END);
							line.append("Content-Disposition: form-data; name=\"" + part.name + "\"; filename=\"" + part.fileName + "\"" + LINE_END);
							line.append("Content-Type: " + part.contentType + LINE_END + LINE_END);
							out.write(line.toString().getBytes());

							if (part.value instanceof byte[]) {
								out.write((byte[]) part.value);
							}
							else if (part.value instanceof String) {
								File in_file = new File((String) part.value);
								if (in_file.exists()) {
									FileInputStream in_stream = null;
									try {
										in_stream = new FileInputStream(in_file);
										int data = 0;
										byte[] buf = new byte[1024];
										while ((data = in_stream.read(buf)) != -1) {
											out.write(buf, 0, data);
										}
									}
									catch (Throwable ex) {
										ex.printStackTrace();
										// Rethrowing passes a read failure to the outer catch, so
										// post returns null; the finally block still closes the
										// file stream.
										throw ex;
									}
									finally {
										if(in_stream != null) in_stream.close();
									}
								}
							}

							out.write(LINE_END.getBytes());
						}
					}
				}

				// 请求体结束符
				{
					StringBuffer line = new StringBuffer();
					// The closing delimiter is --boundary-- followed by CRLF.
					line.append(BOUNDARY_PREFIX).append(BOUNDARY).append(BOUNDARY_PREFIX).append(LINE_END);
					out.write(line.toString().getBytes());
				}
			}
			else
			{
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				out =  connection.getOutputStream();
				if(reqBodys != null)
				{
					StringBuffer line = new StringBuffer(1024);
					{
						// Fields are joined with '&' in the map's iteration order and written as
						// given, so {a=1, b=2} may yield "a=1&b=2".
						int index = 0;
						Iterator<Map.Entry<String, String>> iterator = reqBodys.entrySet().iterator();
						while (iterator.hasNext()) {
							Map.Entry<String, String> kv = iterator.next();
							if(index != 0) {
								line.append("&");
							}
							line.append(kv.getKey() + "=" + kv.getValue());
							index++;
						}
					}
					out.write(line.toString().getBytes());
				}
			}

			// The body must be finished before getResponseCode reads the response, and clearing
			// out keeps finally from closing it twice.
			if(out != null)
			{
				out.close();
				out = null;
			}

			result.statusCode = connection.getResponseCode();
			if(result.statusCode == HttpURLConnection.HTTP_OK)
			{
				long totalSize = 0;
				int len = -1;
				long cur = 0;

				totalSize = connection.getContentLength();
				ByteArrayOutputStream new_os = new ByteArrayOutputStream(bufferSize << 2);
				in = connection.getInputStream();
				byte[] buffer = new byte[bufferSize];
				while((len = in.read(buffer, 0, bufferSize)) > -1)
				{
					new_os.write(buffer, 0, len);
					cur += len;
				}
				new_os.close();
				result.data = new_os.toByteArray();

				if(totalSize >= 0)
				{
					if(cur != totalSize) result.statusCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
				}
			}
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
			result = null;
		}
		finally
		{
			if(out != null)
			{
				try
				{
					out.close();
				}
				catch (Throwable ex)
				{
					ex.printStackTrace();
				}
			}

			if(in != null)
			{
				try
				{
					in.close();
				}
				catch (Throwable ex)
				{
					ex.printStackTrace();
				}
			}
			disconnect();
		}

		return result;
	}

	public HttpResult post(String url, HashMap<String, String> headers, HashMap<String, String> reqBodys, List<FormPart> formParts)
	{
		return post(url, headers, reqBodys, formParts, false);
	}

	public HttpResult post(String url, HashMap<String, String> reqBodys, List<FormPart> formParts)
	{
		return post(url, null, reqBodys, formParts, false);
	}

	public HttpResult post(String url, HashMap<String, String> reqBodys, List<FormPart> formParts, boolean fixed_stream_mode)
	{
		return post(url, null, reqBodys, formParts, fixed_stream_mode);
	}

	public void disconnect()
	{
		synchronized (lock) {
			if (connection != null) connection.disconnect();
			connection = null;
		}
	}

	/**
	 * statusCode is the HTTP code, replaced by 500 when the received length fails the check; data
	 * is the body, or for downloadFile the bytes of the local path.
	 */
	public static class HttpResult
	{
		public int statusCode = -1;
		public byte[] data;
	}

	/**
	 * One multipart part: value is a byte[] or a file path String, and fileName and contentType go
	 * into the part headers.
	 */
	public static class FormPart
	{
		public String name = "";
		public String fileName = "";
		public Object value = null;
		public String contentType = "application/octet-stream";
	}
}
