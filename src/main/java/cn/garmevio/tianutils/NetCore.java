/*
 * Wraps one lazily built Apache HttpClient to run GET requests that either return a UTF-8 body or
 * stream the response to a file with progress messages, and POST requests with a URL-encoded or
 * multipart body. Every request method holds THREAD_LOCK for the whole call and fetches the shared
 * client through GetHttpClient, which builds it on first use from the public timeout and pool
 * fields. Results come back as NetMsg, whose status stays -1 unless a status was recorded.
 * ClearAll shuts the client down, and the next request builds a fresh one.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class NetCore
{
	/**
	 * Value put in Message.what for each download progress message; arg1 then carries the
	 * percentage.
	 */
	static public final int MSG_PROGRESS = 1;

	/**
	 * Held for the whole of each request, so calls on one instance run one after another even
	 * though the pool allows more connections; GetHttpClient and ClearAll lock on the instance
	 * itself instead.
	 */
	protected final Object THREAD_LOCK = new Object();
	protected Context m_context;

	protected HttpClient m_httpClient;

	/**
	 * Timeouts are in milliseconds. All four are read when the client is built, and SO_TIMEOUT is
	 * also read per request, so later changes to the others only take effect after ClearAll forces
	 * a rebuild.
	 */
	public int CONN_TIMEOUT = 60000;
	public int SO_TIMEOUT = 60000;
	public int MAX_CONN_PER_HOST = 30;
	public int MAX_TOTAL_CONN = 30;

	public NetCore(Context context)
	{
		m_context = context;
	}

	public NetMsg HttpGet(
		String url
		, List<NameValuePair> headerParams
		, String savePath
		, int bufSize
		, Handler progressCallback
	) {
		// Any smaller bufSize, including zero or a negative value, is raised to 20480 bytes.
		if(bufSize < 20480)
		{
			bufSize = 20480;
		}

		synchronized(THREAD_LOCK)
		{
			HttpClient client = GetHttpClient();

			HttpGet httpGet = new HttpGet(url);
			// This request-level value takes precedence over the client's socket timeout.
			httpGet.getParams().setParameter("http.socket.timeout", SO_TIMEOUT);

			if(headerParams != null)
			{
				for(NameValuePair param : headerParams)
				{
					httpGet.setHeader(param.getName(), param.getValue());
				}
			}

			FileOutputStream out = null;
			InputStream in = null;

			NetMsg msg = new NetMsg();
			try
			{
				HttpContext httpContext = new BasicHttpContext();
				// The context keeps the final request and target host, which GetUrl reads to name
				// the file.
				HttpResponse response = client.execute(httpGet, httpContext);
				if(savePath != null && savePath.endsWith(File.separator))
				{
					String name = GetSubFileName(GetUrl(httpContext));
					if(name != null)
					{
						savePath += name;
					}
				}

				// Only a 200 response with a path is written to disk; otherwise msg keeps status
				// -1 and a null m_msg.
				if(response.getStatusLine() != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && savePath != null)
				{
					// This is negative when the server sent no length; then curSize >= nSize holds
					// after every read, so each read is flushed at once and no progress is sent.
					long nSize = response.getEntity().getContentLength();
					long mSize = 0;

					out = new FileOutputStream(savePath);
					in = response.getEntity().getContent();

					byte[] buffer = new byte[bufSize];
					int len = 0;
					int start = 0;
					int need = bufSize;
					// Buffered bytes are flushed once free space drops below a quarter of the
					// buffer; with 20480 that is 5120, so after reads totalling 16000 bytes need
					// is 4480 and the 16000 bytes are written.
					int nextNeed = bufSize / 4;
                    long prog_time = System.currentTimeMillis();
					while((len = in.read(buffer, start, need)) > -1)
					{
						start += len;
						need = bufSize - start;

                        // bytes written so far plus bytes still buffered
                        long curSize = mSize + start;

                        long time = System.currentTimeMillis();
                        // Progress is limited to one message per 900 ms, plus one when the
                        // expected length is reached.
                        if (time - prog_time > 900 || curSize >= nSize)
                        {
                            prog_time = time;

                            if (progressCallback != null && nSize > 0)
                            {
                                Message m = progressCallback.obtainMessage();
                                m.what = MSG_PROGRESS;
                                // Percentage of the expected length, e.g. 5000 of 20000 bytes
                                // gives 25; the multiply is done in long so large files do not
                                // overflow.
                                m.arg1 = (int) ((curSize * 100) / nSize);
                                progressCallback.sendMessage(m);
                            }
                        }

						// Flushing on reaching the expected length writes the last partial buffer
						// before read returns -1.
						if(need < nextNeed || curSize >= nSize)
						{
							out.write(buffer, 0, start);
							mSize = curSize;
							need = bufSize;
							start = 0;
						}
					}

					msg.m_msg = savePath;
					msg.m_stateCode = response.getStatusLine().getStatusCode();
					// A 200 whose written byte count differs from the declared length is reported
					// as 500, e.g. 800 of 1000 bytes; with an unknown length the check is skipped.
					if(msg.m_stateCode == HttpStatus.SC_OK && nSize >= 0 && mSize != nSize)
					{
						msg.m_stateCode = 500;
					}
				}
			}
			catch(Throwable t)
			{
				t.printStackTrace();
			}
			finally
			{
				// Aborting releases the request's connection whether or not the body was fully
				// read; the close calls swallow errors, including for streams that were never
				// opened.
				httpGet.abort();
				try{out.close();}catch(Throwable t){}
				try{in.close();}catch(Throwable t){}
			}

			return msg;
		}
	}
	public static String GetUrl(HttpContext httpContext)
	{
		String url = null;
		if(httpContext != null)
		{
			HttpHost target = (HttpHost)httpContext.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
			HttpUriRequest req = (HttpUriRequest)httpContext.getAttribute(ExecutionContext.HTTP_REQUEST);
			if(req.getURI().isAbsolute())
			{
				url = req.getURI().toString();
			}
			else
			{
				url = target.toURI() + req.getURI();
			}
		}
		return url;
	}
	/**
	 * Uses a 20 KB buffer, the same as the floor in the full overload.
	 */
	public NetMsg HttpGet(
			String url
			, List<NameValuePair> headerParams
			, String savePath
			, Handler progressCallback
	) {
		return HttpGet(url, headerParams, savePath, 1024 * 20, progressCallback);
	}

	/**
	 * Reads the whole response body as UTF-8 text and records any status code, error codes
	 * included; on an exception, fields already set are kept.
	 */
	public NetMsg HttpGet(String url, List<NameValuePair> headerParams)
	{
		synchronized(THREAD_LOCK)
		{
			HttpClient client = GetHttpClient();

			HttpGet httpGet = new HttpGet(url);
			httpGet.getParams().setParameter("http.socket.timeout", SO_TIMEOUT);

			if(headerParams != null)
			{
				for(NameValuePair param : headerParams)
				{
					httpGet.setHeader(param.getName(), param.getValue());
				}
			}

			NetMsg msg = new NetMsg();
			try
			{
				HttpResponse response = client.execute(httpGet);
				if(response.getEntity() != null)
				{
					msg.m_msg = new String(EntityUtils.toByteArray(response.getEntity()), "UTF-8");
				}

				if(response.getStatusLine() != null)
				{
					msg.m_stateCode = response.getStatusLine().getStatusCode();
				}
			}
			catch(Throwable t)
			{
				t.printStackTrace();
			}
			finally
			{
				httpGet.abort();
			}

			return msg;
		}
	}

	public NetMsg HttpGet(String url)
	{
		return HttpGet(url, null);
	}

	/**
	 * One multipart file part: m_data is either a byte[] written as is or a String taken as a file
	 * path; any other type gives an empty part, and null skips the part.
	 */
	public static class FormData
	{
		public String m_name = "";
		public String m_filename = "";
		public Object m_data = null;
		public String m_mimeType = "application/octet-stream";
	}

	/**
	 * Builds the whole body in memory before sending, then returns the status and UTF-8 body as
	 * the plain GET does.
	 */
	public NetMsg HttpPost(String url, List<NameValuePair> headerParams, List<NameValuePair> params, List<FormData> datas)
	{
		synchronized(THREAD_LOCK)
		{
			HttpClient client = GetHttpClient();

			HttpPost httpPost = new HttpPost(url);
			ByteArrayOutputStream outStream = MakeHeaderAndBody(httpPost, headerParams, params, datas);
			// a file part that could not be read fails the post
			if(outStream == null) return new NetMsg();

			httpPost.setEntity(new ByteArrayEntity(outStream.toByteArray()));

			NetMsg msg = new NetMsg();
			try
			{
				HttpResponse response = client.execute(httpPost);
				if(response.getEntity() != null)
				{
					msg.m_msg = new String(EntityUtils.toByteArray(response.getEntity()), "UTF-8");
				}

				if(response.getStatusLine() != null)
				{
					msg.m_stateCode = response.getStatusLine().getStatusCode();
				}
			}
			catch(Throwable t)
			{
				t.printStackTrace();
			}
			finally
			{
				httpPost.abort();
			}

			return msg;
		}
	}

	public NetMsg HttpPost(String url, List<NameValuePair> params, List<FormData> datas)
	{
		return HttpPost(url, null, params, datas);
	}

	/**
	 * A non-empty datas list selects multipart; a null or empty one sends params URL-encoded.
	 */
	protected ByteArrayOutputStream MakeHeaderAndBody(HttpPost httpPost, List<NameValuePair> headerParams, List<NameValuePair> params, List<FormData> datas)
	{
		ByteArrayOutputStream outStream;
		if(datas != null && datas.size() > 0)
		{
			outStream = MakeMultipartHeaderAndBody(httpPost, headerParams, params, datas);
		}
		else
		{
			outStream = MakeApplicationHeaderAndBody(httpPost, headerParams, params);
		}

		return outStream;
	}

	protected ByteArrayOutputStream MakeApplicationHeaderAndBody(HttpPost httpPost, List<NameValuePair> headerParams, List<NameValuePair> bodyParams)
	{
		// Only this path sets the per-request socket timeout; multipart posts rely on the client's
		// SO_TIMEOUT.
		httpPost.getParams().setParameter("http.socket.timeout", SO_TIMEOUT);
		httpPost.setHeader("Charset", "UTF-8");
		httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");

		// setHeader replaces same-named headers, so caller headers override the defaults set
		// above.
		if(headerParams != null)
		{
			for(NameValuePair param : headerParams)
			{
				httpPost.setHeader(param.getName(), param.getValue());
			}
		}

		ByteArrayOutputStream outStream = new ByteArrayOutputStream(1024 * 5);

		if(bodyParams != null)
		{
			StringBuilder temp = new StringBuilder();

			int i = 0;
			// Pairs are joined as name=value with &, e.g. a=1&b=2, each name and value URL-encoded.
			for(NameValuePair param : bodyParams)
			{
				if(i != 0)
				{
					temp.append("&");
				}

				temp.append(URLEncoder.encode(param.getName()) + "=" + URLEncoder.encode(param.getValue()));

				i++;
			}

			try
			{
				outStream.write(temp.toString().getBytes());
			}
			catch(Throwable t)
			{
				t.printStackTrace();
			}
		}

		return outStream;
	}
	/**
	 * Writes each text field as a boundary line, a Content-Disposition line, a blank line, the
	 * value and CRLF, then each file part with its filename and Content-Type, and ends with the
	 * boundary followed by "--". Returns null only when a file path exists but cannot be read.
	 */
	protected ByteArrayOutputStream MakeMultipartHeaderAndBody(HttpPost httpPost, List<NameValuePair> headerParams, List<NameValuePair> bodyParams, List<FormData> datas)
	{
		final String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		final String PREFIX = "--"; // 前缀
		final String LINEND = "\r\n"; // 换行

		httpPost.setHeader("Charset", "UTF-8");
		// The random boundary is declared only here; a caller header named Content-Type would
		// replace this one below.
		httpPost.setHeader("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

		if(headerParams != null)
		{
			for(NameValuePair param : headerParams)
			{
				httpPost.setHeader(param.getName(), param.getValue());
			}
		}

		ByteArrayOutputStream outStream = new ByteArrayOutputStream(1024 * 80);

		if(bodyParams != null)
		{
			StringBuilder temp = new StringBuilder();
			for(NameValuePair param : bodyParams)
			{
				temp.append(PREFIX);
				temp.append(BOUNDARY);
				temp.append(LINEND);

				temp.append("Content-Disposition: form-data; name=\"" + param.getName() + "\"" + LINEND);
				temp.append(LINEND);

				temp.append(param.getValue() + LINEND);
			}

			try
			{
				outStream.write(temp.toString().getBytes());
			}
			catch(Throwable t)
			{
				t.printStackTrace();
			}
		}

		if(datas != null)
		{
			for(FormData data : datas)
			{
				if(data.m_data != null)
				{
					StringBuilder temp = new StringBuilder();
					temp.append(PREFIX);
					temp.append(BOUNDARY);
					temp.append(LINEND);

					temp.append("Content-Disposition: form-data; name=\"" + data.m_name + "\"; filename=\"" + data.m_filename + "\"" + LINEND);
					temp.append("Content-Type: " + data.m_mimeType + LINEND);

					temp.append(LINEND);

					try
					{
						outStream.write(temp.toString().getBytes());

						if(data.m_data instanceof byte[])
						{
							outStream.write((byte[])data.m_data);
						}
						else if(data.m_data instanceof String)
						{
							// A path that does not exist leaves the part with headers but no
							// content.
							File file = new File((String)data.m_data);
							if(file != null && file.exists())
							{
								InputStream is = null;

								try
								{
									is = new FileInputStream(file);
									byte[] buffer = new byte[1024];

									int len = 0;
									while((len = is.read(buffer)) != -1)
									{
										outStream.write(buffer, 0, len);
									}
								}
								catch(Throwable t)
								{
									t.printStackTrace();
									// Abandons the whole body rather than sending this part empty.
									return null;
								}
								finally
								{
									if(is != null)
									{
										is.close();
									}
								}
							}
						}

						// CRLF ending the part's content, before the next boundary.
						outStream.write(LINEND.getBytes());
					}
					catch(Throwable t)
					{
						t.printStackTrace();
					}
				}
			}
		}

		// 请求结束标志
		try
		{
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes(); // 数据结束标志
			outStream.write(end_data);
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}

		return outStream;
	}

	/**
	 * Returns the text after the last dot, lowercased and with the dot, e.g. "a.Tar.GZ" gives
	 * ".gz"; "readme" and "a." give "" because split drops trailing empty pieces.
	 */
	public static String GetFileSuffix(String filename)
	{
		String suffix = "";

		String[] arr = filename.split("[.]");
		if(arr.length > 1)
		{
			suffix = "." + arr[arr.length - 1].toLowerCase();
		}

		return suffix;
	}
	public static String GetSubFileName(String filename)
	{
		String out = "";
		String[] arr = filename.split("[/]");
		if(arr.length > 0)
		{
			String name = arr[arr.length - 1].toLowerCase(Locale.ENGLISH);
			if(name != null)
			{
				out = name;
			}
		}
		return out;
	}

	/**
	 * m_stateCode is the HTTP status or -1 when none was recorded; m_msg holds the response body
	 * or, for downloads, the final save path.
	 */
	static public class NetMsg
	{
		public int m_stateCode = -1;
		public String m_msg = null;
	}

	/**
	 * Builds the client once and reuses it; being synchronized, two threads cannot build two
	 * clients.
	 */
	public synchronized HttpClient GetHttpClient()
	{
		if(m_httpClient == null)
		{
			m_httpClient = GetHttpClient(m_context);
		}

		return m_httpClient;
	}

	/**
	 * Registers plain http on port 80 and https on port 443 with the custom socket factory. If
	 * that setup throws, no registry is made and DefaultHttpClient falls back to its own default
	 * connection manager.
	 */
	protected HttpClient GetHttpClient(Context context)
	{
		SchemeRegistry registry = null;
		try
		{
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// An empty store loaded from null; it only satisfies the superclass constructor, since
			// the socket methods below use m_sslContext.
			trustStore.load(null, null);
			MySSLSocketFactory factory = new MySSLSocketFactory(trustStore);
			factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", factory, 443));
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			registry = null;
		}

		HttpParams params = new BasicHttpParams();

		ConnManagerParams.setMaxTotalConnections(params, MAX_TOTAL_CONN);
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(MAX_CONN_PER_HOST));
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		HttpProtocolParams.setUseExpectContinue(params, false);

		ClientConnectionManager cm = null;
		if(registry != null)
		{
			cm = new ThreadSafeClientConnManager(params, registry);
		}
		// Timeouts go on the same params object handed to the client, so every connection gets
		// them.
		HttpConnectionParams.setConnectionTimeout(params, CONN_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);

		HttpClientParams.setCookiePolicy(params, CookiePolicy.BROWSER_COMPATIBILITY);

		DefaultHttpClient client;

		if(cm == null)
		{
			client = new DefaultHttpClient(params);
		}
		else
		{
			client = new DefaultHttpClient(cm, params);
		}

		return client;
	}

	/**
	 * Creates TLS sockets from its own context and checks the host name on each one, whether it is
	 * a fresh connection or layered over an existing socket.
	 */
	protected class MySSLSocketFactory extends SSLSocketFactory
	{
		protected SSLContext m_sslContext = SSLContext.getInstance("TLS");

		public MySSLSocketFactory(KeyStore truststore) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException
		{
			super(truststore);

			// default trust managers: server certificates are checked against the system trust store
			m_sslContext.init(null, null, null);
		}

		@Override
		public Socket createSocket() throws IOException
		{
			return m_sslContext.getSocketFactory().createSocket();
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException
		{
			Socket sslsock = m_sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
			// verify throws on a name mismatch, so a socket for the wrong host is never returned.
			getHostnameVerifier().verify(host, (SSLSocket)sslsock);
			return sslsock;
		}

		@Override
		public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException
		{
			int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
			int soTimeout = HttpConnectionParams.getSoTimeout(params);

			InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
			SSLSocket sslsock = (SSLSocket)((sock != null) ? sock : createSocket());

			// Binds a local address only when one is given; a negative port then becomes 0,
			// letting the system pick one.
			if((localAddress != null) || (localPort > 0))
			{
				if(localPort < 0)
				{
					localPort = 0;
				}
				InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
				sslsock.bind(isa);
			}

			sslsock.connect(remoteAddress, connTimeout);
			// The read timeout is applied after connecting; the connect call itself uses
			// connTimeout.
			sslsock.setSoTimeout(soTimeout);
			getHostnameVerifier().verify(host, sslsock);

			return sslsock;
		}
	}

	/**
	 * Shuts the pooled connections down and drops the client so the next request builds a new one;
	 * m_context is cleared too.
	 */
	public synchronized void ClearAll()
	{
		if(m_httpClient != null)
		{
			m_httpClient.getConnectionManager().shutdown();
			m_httpClient = null;
		}
		m_context = null;
	}

}
