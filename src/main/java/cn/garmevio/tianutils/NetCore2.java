/*
 * Performs blocking HTTP requests over HttpURLConnection and returns the status code and body in a
 * NetMsg, or null when any Throwable escapes. There are three request paths: a GET that streams
 * the body to a file while posting progress messages to a Handler, a GET that buffers the body in
 * memory, and a POST that sends either a multipart form or a url-encoded form. Each request method
 * is synchronized, keeps its connection in the shared m_urlConn, and ends by calling ClearAll,
 * which disconnects the connection and resets the field. The static name helpers turn a URL into a
 * file name for the download path. A status of 200 is rewritten to 500 when the number of bytes
 * received differs from the declared Content-Length.
 */
package cn.garmevio.tianutils;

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
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class NetCore2
{
    /**
     * Message.what value for every progress message; arg1 carries a percentage from 0 to 99 during
     * the download and 100 once the file is written.
     */
    public static final int MSG_PROGRESS = 4096;

    /**
     * Connection of the request in progress, or null between requests; every request method sets
     * it and clears it through ClearAll in its finally block.
     */
    protected HttpURLConnection m_urlConn;
    /**
     * Only ClearAll takes this lock, and it is separate from the object monitor held by the
     * synchronized request methods, so ClearAll can run on another thread while a request is
     * blocked.
     */
    protected final Object THREAD_LOCK = new Object();

    /**
     * Smallest buffer the file download accepts, and the read chunk for in-memory reads; the
     * in-memory collectors start at four times this, 40960 bytes by default.
     */
    public int DEF_BUF_SIZE = 10240;
    /**
     * Connect and read timeouts in milliseconds, applied to each new connection, so a change takes
     * effect on the next request.
     */
    public int CONN_TIMEOUT = 60000;
    public int READ_TIMEOUT = 60000;

    //获取文件下载
    public synchronized NetMsg HttpGet(String url, HashMap<String, String> headerParam, String savePath, int bufSize, Handler progressCb)
    {
        NetMsg out = new NetMsg();
        BufferedOutputStream outStream = null;
        InputStream inStream = null;
        try
        {
            // Requested sizes below DEF_BUF_SIZE are raised to it; the overload without a size
            // passes 20480.
            if(bufSize < DEF_BUF_SIZE)
            {
                bufSize = DEF_BUF_SIZE;
            }

            URL urlTemp = new URL(url);
            m_urlConn = (HttpURLConnection)urlTemp.openConnection();
            m_urlConn.setRequestMethod("GET");
            m_urlConn.setDoInput(true);
            m_urlConn.setConnectTimeout(CONN_TIMEOUT);
            m_urlConn.setReadTimeout(READ_TIMEOUT);
            // Headers are applied in HashMap iteration order; a null map sends only the connection
            // defaults.
            if(headerParam != null)
            {
                for(Map.Entry<String, String> entry : headerParam.entrySet())
                {
                    m_urlConn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // getResponseCode sends the request and blocks for the status; a non-200 status or a
            // null savePath returns that code with m_data left null and no body read.
            out.m_stateCode = m_urlConn.getResponseCode();
            if(out.m_stateCode == 200 && savePath != null)
            {
                //获取文件名
                if (savePath.endsWith(File.separator))
                {
                    String fileName = GetSubFileName(m_urlConn.getURL().toString());
                    if (fileName != null)
                    {
                        savePath += fileName;
                    }
                }

                // Content-Length, or -1 when absent; when it is not positive, no intermediate
                // progress is posted and the length check at the end is skipped.
                long contentSize = m_urlConn.getContentLength();
                long totalSize = 0;
                long oldTime = 0;
                long newTime;
                int readSize;
                outStream = new BufferedOutputStream(new FileOutputStream(savePath), bufSize);
                inStream = m_urlConn.getInputStream();
                byte[] buf = new byte[bufSize];

                oldTime = System.currentTimeMillis();
                while((readSize = inStream.read(buf, 0, bufSize)) > -1)
                {
                    outStream.write(buf, 0, readSize);
                    totalSize += readSize;

                    newTime = System.currentTimeMillis();
                    // Progress is posted at most about once every 900 ms and scaled to 99, so only
                    // the completion message reports 100; for example, 5000 of 10000 bytes gives
                    // arg1 = 49.
                    if (contentSize > 0 && (newTime - oldTime) > 900)
                    {
                        oldTime = newTime;
                        if(progressCb != null)
                        {
                            Message msg = progressCb.obtainMessage();
                            msg.what = MSG_PROGRESS;
                            msg.arg1 = (int)((totalSize * 99) / contentSize);
                            progressCb.sendMessage(msg);
                        }
                    }
                }
                // Closing flushes the buffered tail to disk before completion is reported; setting
                // the field to null keeps the finally block from closing it a second time.
                outStream.close();
                outStream = null;
                //通知完成
                if(progressCb != null)
                {
                    Message msg = progressCb.obtainMessage();
                    msg.what = MSG_PROGRESS;
                    msg.arg1 = 100;
                    progressCb.sendMessage(msg);
                }
                // The body is already on disk, so m_data carries the final file path, encoded with
                // the platform default charset.
                out.m_data = savePath.getBytes();

                // A body longer or shorter than a positive Content-Length turns the status into
                // 500; the written file is left in place.
                if(contentSize > 0 && totalSize != contentSize)
                {
                    out.m_stateCode = 500;
                }
            }
        }
        catch(Throwable e)
        {
            e.printStackTrace();
            out = null;
        }
        finally
        {
            if(outStream != null)
            {
                try
                {
                    outStream.close();
                }
                catch(Throwable e)
                {
                    e.printStackTrace();
                }
            }
            if(inStream != null)
            {
                try
                {
                    inStream.close();
                }
                catch(Throwable e)
                {
                    e.printStackTrace();
                }
            }
            // Runs after both streams are closed, so the connection is disconnected and m_urlConn
            // reset on every exit path.
            ClearAll();
        }
        return out;
    }
    public NetMsg HttpGet(String url, HashMap<String, String> headerParam, String savePath, Handler progressCb)
    {
        return HttpGet(url, headerParam, savePath, 20480, progressCb);
    }

    //获取内存返回
    public synchronized NetMsg HttpGet(String url, HashMap<String, String> headerParam)
    {
        NetMsg out = new NetMsg();
        InputStream inStream = null;
        try
        {
            URL urlTemp = new URL(url);
            m_urlConn = (HttpURLConnection)urlTemp.openConnection();
            m_urlConn.setRequestMethod("GET");
            m_urlConn.setDoInput(true);
            m_urlConn.setConnectTimeout(CONN_TIMEOUT);
            m_urlConn.setReadTimeout(READ_TIMEOUT);
            if(headerParam != null)
            {
                for(Map.Entry<String, String> entry : headerParam.entrySet())
                {
                    m_urlConn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            out.m_stateCode = m_urlConn.getResponseCode();
            if(out.m_stateCode == 200)
            {
                long contentSize = m_urlConn.getContentLength();
                long totalSize = 0;
                int readSize = 0;
                ByteArrayOutputStream outStream = new ByteArrayOutputStream(DEF_BUF_SIZE << 2);
                inStream = m_urlConn.getInputStream();
                byte[] buf = new byte[DEF_BUF_SIZE];

                while((readSize = inStream.read(buf, 0, DEF_BUF_SIZE)) > -1)
                {
                    outStream.write(buf, 0, readSize);
                    totalSize += readSize;
                }
                outStream.close();
                out.m_data = outStream.toByteArray();

                // Unlike the file download, this check also applies to a declared length of 0; -1
                // (unknown length) skips it.
                if(contentSize >= 0 && totalSize != contentSize)
                {
                    out.m_stateCode = 500;
                }
            }
        }
        catch(Throwable e)
        {
            e.printStackTrace();
            out = null;
        }
        finally
        {
            if(inStream != null)
            {
                try
                {
                    inStream.close();
                }
                catch(Throwable e)
                {
                    e.printStackTrace();
                }
            }
            ClearAll();
        }
        return out;
    }
    public NetMsg HttpGet(String url)
    {
        // Sends no extra headers.
        return HttpGet(url, null);
    }

    //获取文件后缀名（带'.'号）
    public static String GetFileSuffix(String fileName)
    {
        return GetFileSuffix(fileName, true);
    }
    public static String GetFileSuffix(String fileName, boolean inDot)
    {
        String out = "";
        // split drops trailing empty strings, so a name with no dot, or one ending in a dot such
        // as a., gives one element and an empty result.
        String[] split = fileName.split("[.]");
        if(split.length > 1)
        {
            if(inDot)
            {
                out += ".";
            }
            out += split[split.length - 1].toLowerCase(Locale.ENGLISH);
        }
        // The filter also cuts off a query, so pic.png?v=2 gives .png.
        return FileNameFilter(out);
    }

    //获取子文件名
    public static String GetSubFileName(String fileName)
    {
        String out = "";
        String[] split = fileName.split("[/]");
        if(split.length > 0)
        {
			String temp = split[split.length - 1].toLowerCase(Locale.ENGLISH);
            if(temp != null)
            {
				out = temp;
            }
        }
        return FileNameFilter(out);
    }

    //文件名过滤
    public static String FileNameFilter(String fileName)
    {
        // A null name is returned as null.
        if(fileName != null)
        {
            String regEx = "[\\\\/:*?\"<>|]";
            // Everything from the first '?' is dropped so that a URL query does not reach the file
            // name; a name starting with '?' becomes empty.
            int index = fileName.indexOf("?");
            if(index == 0)
            {
                fileName = "";
            }
            else if(index > 0)
            {
                fileName = fileName.substring(0, index);
            }
            // Removes backslash, slash, colon, asterisk, question mark, double quote, angle
            // brackets and pipe; for example, a:b|c becomes abc.
            fileName = fileName.replaceAll(regEx, "");
        }
        return fileName;
    }

    //上传
    public synchronized NetMsg HttpPost(String url, HashMap<String, String> headerParams, HashMap<String, String> bodyParams, List<FormData> datas)
    {
        NetMsg out = new NetMsg();
        OutputStream outStream = null;
        InputStream inStream = null;
        try
        {
            URL urlTemp = new URL(url);
            m_urlConn = (HttpURLConnection)urlTemp.openConnection();
            m_urlConn.setRequestMethod("POST");
            m_urlConn.setDoInput(true);
            m_urlConn.setDoOutput(true);
            m_urlConn.setUseCaches(false);
            // Chunked streaming sends the body without a Content-Length, and 0 selects the default
            // chunk size; this must be set before getOutputStream opens the connection.
            m_urlConn.setChunkedStreamingMode(0);
            m_urlConn.setConnectTimeout(CONN_TIMEOUT);
            m_urlConn.setReadTimeout(READ_TIMEOUT);
            m_urlConn.setRequestProperty("Charsert", "UTF-8");

            if(headerParams != null)
            {
                for(Map.Entry<String, String> entry : headerParams.entrySet())
                {
                    m_urlConn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            if(datas != null && datas.size() > 0)
            {
                // A random UUID serves as the boundary, which makes a collision with part content
                // unlikely. The Content-Type header must be set before getOutputStream connects,
                // because request headers cannot be changed afterwards.
                final String BOUNDARY = UUID.randomUUID().toString();
                //设置类型
                m_urlConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

                //打开输出流
                outStream = m_urlConn.getOutputStream();

                //写原信息
                if(bodyParams != null)
                {
                    // Text fields come first, each written as the boundary line, a
                    // Content-Disposition line, a blank line and the value plus CRLF; keys and
                    // values are inserted as given and encoded with the platform default charset.
                    StringBuffer sb = new StringBuffer(1024);
                    for(Map.Entry<String, String> entry : bodyParams.entrySet())
                    {
                        sb.append(PREFIX);
                        sb.append(BOUNDARY);
                        sb.append(CRLF);
                        sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + CRLF + CRLF);
                        sb.append(entry.getValue() + CRLF);
                    }
                    outStream.write(sb.toString().getBytes());
                }
                //写文件
                if(datas != null && datas.size() > 0)
                {
                    // Parts with null m_data are skipped. A byte[] is written as it is, a String
                    // is read as a file path, and any other type produces a part with headers and
                    // an empty body.
                    for(FormData data : datas)
                    {
                        if(data.m_data != null)
                        {
                            StringBuffer sb = new StringBuffer(1024);
                            sb.append(PREFIX);
                            sb.append(BOUNDARY);
                            sb.append(CRLF);
                            sb.append("Content-Disposition: form-data; name=\"" + data.m_name + "\"; filename=\"" + data.m_filename + "\"" + CRLF);
                            sb.append("Content-Type: " + data.m_mimeType + CRLF + CRLF);
                            outStream.write(sb.toString().getBytes());

                            if (data.m_data instanceof byte[])
                            {
                                outStream.write((byte[]) data.m_data);
                            }
                            else if(data.m_data instanceof String)
                            {
                                FileInputStream fileInputStream = null;
                                // A String m_data is a file path. A missing file yields an empty
                                // part. A read error is printed and fails the request.
                                File file = new File((String)data.m_data);
                                if(file != null && file.exists())
                                {
                                    try
                                    {
                                        fileInputStream = new FileInputStream(file);

                                        // Copies the file 1024 bytes at a time.
                                        byte[] b = new byte[1024];
                                        int len = 0;
                                        while((len = fileInputStream.read(b)) != -1)
                                        {
                                            outStream.write(b, 0, len);
                                        }
                                    }
                                    catch(Throwable e)
                                    {
                                        e.printStackTrace();
                                        throw e;
                                    }
                                    finally
                                    {
                                        if(fileInputStream != null)
                                        {
                                            fileInputStream.close();
                                        }
                                    }
                                }
                            }
                            // This CRLF ends the part body before the next boundary line; after
                            // all parts, the closing delimiter with a trailing -- ends the body.
                            outStream.write(CRLF.getBytes());
                        }
                    }
                }

                //写请求结束
                outStream.write((PREFIX + BOUNDARY + PREFIX + CRLF).getBytes());
            }
            else
            {
                // Without file parts the body is key=value pairs; with a null bodyParams the
                // output stream is still opened and the body is empty.
                m_urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                outStream = m_urlConn.getOutputStream();

                if(bodyParams != null)
                {
                    StringBuffer sb = new StringBuffer(1024);
                    int i = 0;
                    // Pairs are joined with '&' as given, in HashMap iteration order, which is
                    // unspecified. Callers pass values already URL-encoded.
                    for(Map.Entry<String, String> entry : bodyParams.entrySet())
                    {
                        if(i != 0)
                        {
                            sb.append("&");
                        }
                        sb.append(entry.getKey() + "=" + entry.getValue());
                        i++;
                    }
                    outStream.write(sb.toString().getBytes());
                }
            }
            //关闭输出流
            if(outStream != null)
            {
                // Closing finishes the request body, so the status read below waits for the reply;
                // nulling the field keeps the finally block from closing it again.
                outStream.close();
                outStream = null;
            }

            // Response handling matches the in-memory GET: a non-200 status returns the code with
            // null data, and a mismatch with a known Content-Length becomes 500.
            out.m_stateCode = m_urlConn.getResponseCode();
            if(out.m_stateCode == 200)
            {
                long contentSize = m_urlConn.getContentLength();
                long totalSize = 0;
                int readSize = 0;
                ByteArrayOutputStream bytesOutStream = new ByteArrayOutputStream(DEF_BUF_SIZE << 2);
                inStream = m_urlConn.getInputStream();
                byte[] buf = new byte[DEF_BUF_SIZE];

                while((readSize = inStream.read(buf, 0, DEF_BUF_SIZE)) > -1)
                {
                    bytesOutStream.write(buf, 0, readSize);
                    totalSize += readSize;
                }
                bytesOutStream.close();
                out.m_data = bytesOutStream.toByteArray();

                if(contentSize >= 0 && totalSize != contentSize)
                {
                    out.m_stateCode = 500;
                }
            }
        }
        catch(Throwable e)
        {
            e.printStackTrace();
            out = null;
        }
        finally
        {
            if(outStream != null)
            {
                try
                {
                    outStream.close();
                }
                catch(Throwable e)
                {
                    e.printStackTrace();
                }
            }
            if(inStream != null)
            {
                try
                {
                    inStream.close();
                }
                catch(Throwable e)
                {
                    e.printStackTrace();
                }
            }
            ClearAll();
        }
        return out;
    }
    public NetMsg HttpPost(String url, HashMap<String, String> bodyParams, List<FormData> datas)
    {
        // Sends no extra headers.
        return HttpPost(url, null, bodyParams, datas);
    }

    /**
     * With no request in progress this only resets the field. Because it takes THREAD_LOCK rather
     * than the object monitor, another thread can call it during a request and disconnect that
     * request's connection; the request's stream operations may then throw, and it returns null.
     */
    public void ClearAll()
    {
        synchronized(THREAD_LOCK)
        {
            if(m_urlConn != null)
            {
                m_urlConn.disconnect();
            }
            m_urlConn = null;
        }
    }


    /**
     * One file part of a multipart POST: m_name is the form field, m_filename the reported file
     * name, m_data the content as a byte[] or a file path String, and m_mimeType the part's
     * Content-Type.
     */
    public static class FormData
    {
        public String m_name = "";
        public String m_filename = "";
        public Object m_data = null; //bytes / String
        public String m_mimeType = "application/octet-stream";
    }

    /**
     * Result of a request: m_stateCode stays -1 until a response code is read, and m_data holds
     * the body, the saved file path for downloads, or null.
     */
    public static class NetMsg
    {
        public int m_stateCode = -1;
        public byte[] m_data;
    }


    protected static final String CHARSET = "UTF-8";
    /**
     * PREFIX and CRLF build the multipart delimiters: a boundary line of -- plus the boundary plus
     * CRLF before each part, and -- plus the boundary plus -- plus CRLF at the end.
     */
    protected static final String PREFIX = "--";
    protected static final String CRLF = "\r\n";
}
