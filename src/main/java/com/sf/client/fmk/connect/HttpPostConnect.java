/*
 * Sends POST requests through HttpURLConnection in two forms. requestData writes the parameters as
 * a URL-encoded form body, and uploadData writes a multipart/form-data body made of text fields
 * from bulidText followed by each listed file. Both send the shared BaseConnect.A_SESSION_ID as a
 * Cookie when it is set. requestData also captures a new id from Set-Cookie when none is held, so
 * later POST requests reuse that session. Each method returns the response body stream only for
 * CONNECT_OK and keeps the connection and stream in fields for disConnect.
 */
package com.sf.client.fmk.connect;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.tools.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * http post请求类
 * 继承BaseConnect抽象类
 * 定义post请求方式，获取数据流
 * URLencoder转换字节流
 */
public class HttpPostConnect extends BaseConnect
{
    private static final String CHARSET = "utf-8";
    
    private static final String PREFIX = "--";
    
    private static final String LINEND = "\r\n";
    
    private static final String MUTIPART_FORMDATA = "multipart/form-data";
    
    private static final String CONTENTTYPE = "application/octet-stream";
    
    /**
     * Separates the multipart parts. Each part opens with PREFIX + BOUNDARY and the body closes
     * with PREFIX + BOUNDARY + PREFIX, so this text must not appear inside any field value or
     * file.
     */
    private static final String BOUNDARY = "---------------------------7da2137580612";
    
    private static final String HTTP_METHOD_POST = "POST";
    
    /**请求地址*/
    public URL connect_url;
    
    /**请求连接对象*/
    public HttpURLConnection connect = null;
    
    /**输入流对象*/
    public InputStream inputStream = null;
    
    /**
     *  初始化http session id
     * @param conn URLConnection
     */
    private void initHttpSessionId(URLConnection conn)
    {
        String cookieVal;
        
        String key;
        if (conn != null)
        {
            // The scan starts at index 1 because HttpURLConnection keeps the status line at index
            // 0, and it stops at the first null key. Only the text before the first ';' is kept,
            // so "sid=abc; Path=/" becomes "sid=abc".
            for (int j = 1; (key = conn.getHeaderFieldKey(j)) != null; ++j)
            {
                if (key.equalsIgnoreCase("set-cookie"))
                {
                    cookieVal = conn.getHeaderField(key);
                    A_SESSION_ID = cookieVal;
                    // 再次进行截取
                    int end = A_SESSION_ID.indexOf(";");
                    if (end >= 0)
                    {
                        A_SESSION_ID = A_SESSION_ID.substring(0, end);
                    }
                }
            }
        }
    }
    
    /**
     * 编码解码数据
     * @param params 请求参数数据
     * @param code 编码格式
     * @return 编码转换的数据
     * @throws IOException IO异常
     */
    public String getData(HashMap<String, String> params, String code)
    throws IOException
    {
        // Joins key=value pairs with '&' in HashMap order, encoding each with the given charset.
        // For example, {a=1, b=x y} in UTF-8 gives a=1&b=x+y, in either order. A null value is not
        // allowed here, while requestData sends a null value as an empty string.
        String data = "";
        for (String key : params.keySet())
        {
            data = data + URLEncoder.encode(key, code) + "=" + URLEncoder.encode(params.get(key), code) + "&";
        }
        if (data.length() > 0)
        {
            data = data.substring(0, data.length() - 1);
        }
        return data;
    }
    
    /**
    *
    *
    * 发送请求，返回数据流
    * @param url 请求地址
    * @param head 请求头部数据
    * @param params 请求参数
    * @return 请求数据流
    * @throws IOException 请求过程会抛出IO异常
    */
    @Override
    public InputStream requestData(String url, HashMap<String, String> head, HashMap<String, String> params)
    throws IOException
    {
        Log.v("HttpPostConnect...requestData()-->begin");
        this.connect_url = new URL(url);
        connect = (HttpURLConnection)connect_url.openConnection();
        connect.setDoInput(true);
        connect.setDoOutput(true);
        connect.setRequestMethod(HTTP_METHOD_POST);
        connect.setUseCaches(false);
        // This is set before setHead, so a Content-Type given in head replaces this default.
        connect.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        Log.v("HttpPostConnect...requestData()-->url=" + url);
        setHead(head);
        // 设置网络请求超时时间
        connect.setConnectTimeout(DataConfig.CONNECT_TIMEOUT);
        // 设置网络数据接收超时时间
        connect.setReadTimeout(25000);
        
        StringBuilder content = new StringBuilder();
        StringBuffer testLog = new StringBuffer();
        
        if (params != null)
        {
            // Builds the same kind of body as getData. firstParam places '&' only between pairs,
            // and a null value is sent as an empty string.
            boolean firstParam = true;
            for (final Iterator<Map.Entry> iterator = (Iterator)params.entrySet().iterator(); iterator.hasNext();)
            {
                Map.Entry currentParam = iterator.next();
                
                if (!firstParam)
                {
                    content.append("&");
                }
                // testLog holds the unencoded pairs only for the log line below; it is never sent.
                testLog.append("&" + currentParam.getKey() + "=" + currentParam.getValue());
                content.append(URLEncoder.encode((String)currentParam.getKey(), "UTF-8")).append("=");
                content.append(URLEncoder.encode(currentParam.getValue() != null ? (String)currentParam.getValue() : "",
                    "UTF-8"));
                firstParam = false;
            }
        }
        Log.v("HttpPostConnect ... requestData() params=" + testLog.toString());
        //发送post请求
        OutputStream out;
        // With no session id, the body is written first and the Set-Cookie of the reply is stored
        // as the new id. With an id, the Cookie header is set first, because connect() and
        // getOutputStream() both start the request and headers are fixed after that.
        if (BaseConnect.A_SESSION_ID == null || BaseConnect.A_SESSION_ID.equals(""))
        {
            out = connect.getOutputStream();
            out.write(content.toString().getBytes("UTF-8"));
            out.flush();
            connect.connect();
            initHttpSessionId(connect);
        }
        else
        {
            connect.setRequestProperty("Cookie", BaseConnect.A_SESSION_ID);
            connect.connect();
            out = connect.getOutputStream();
            out.write(content.toString().getBytes("UTF-8"));
            out.flush();
        }
        int code = connect.getResponseCode();
        Log.v("HttpPostConnect...requestData()-->code=" + code);
        // Only CONNECT_OK yields a stream; any other code becomes an IOException with no message.
        if (code != DataConfig.CONNECT_OK)
        {
            throw new IOException();
        }
        inputStream = connect.getInputStream();
        return inputStream;
    }
    
    /**
    * 上传文件
    * 发送请求，返回数据流
    * @param url 请求地址
    * @param head 请求头部数据
    * @param params 请求参数
    * @param filePaths 上传文件地址集合
    * @return 返回数据流
    * @throws IOException io异常
    */
    @Override
    public InputStream uploadData(String url, HashMap<String, String> head, HashMap<String, String> params,
                                  List<String> filePaths)
    throws IOException
    {
        this.connect_url = new URL(url);
        connect = (HttpURLConnection)connect_url.openConnection();
        connect.setDoInput(true);
        connect.setDoOutput(true);
        connect.setRequestMethod(HTTP_METHOD_POST);
        connect.setUseCaches(false);
        connect.setRequestProperty("connection", "Keep-Alive");
        connect.setRequestProperty("Charset", CHARSET);
        connect.setRequestProperty("Content-Type", MUTIPART_FORMDATA + ";boundary=" + BOUNDARY);
        // A null head is skipped here instead of being passed to setHead.
        if (head != null)
        {
            setHead(head);
        }
        if (BaseConnect.A_SESSION_ID != null && !BaseConnect.A_SESSION_ID.equals(""))
        {
            connect.setRequestProperty("Cookie", BaseConnect.A_SESSION_ID);
        }
        
        connect.connect();
        
        DataOutputStream outStream = new DataOutputStream(connect.getOutputStream());
        // Text fields are written before the file parts, so the server reads them first.
        if (params != null)
        {
            String strText = bulidText(params);
            outStream.write(strText.getBytes());
        }
        
        OutputStream out = new DataOutputStream(connect.getOutputStream());
        byte[] end_data = ("\r\n" + PREFIX + BOUNDARY + PREFIX + "\r\n").getBytes();
        // filePaths must not be null. An empty list sends only the text fields and the closing
        // boundary.
        int len = filePaths.size();
        for (int i = 0; i < len; i++)
        {
            String fname = filePaths.get(i);
            
            File file = new File(fname);
            // Each file becomes a part named file0, file1 and so on in list order, with the file's
            // base name and a generic binary type. For example, /sdcard/a.jpg at index 0 gives
            // name="file0";filename="a.jpg".
            String fileContent = "Content-Disposition: form-data;name=\"file" + i + "\";filename=\""
                + file.getName()
                + "\""
                + LINEND;
            byte[] data = (PREFIX + BOUNDARY + LINEND + fileContent + "Content-Type:" + CONTENTTYPE + LINEND + LINEND).getBytes();
            out.write(data);
            
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            byte[] bufferOut = new byte[1024];
            int bytes;
            // Copies the file in 1024-byte chunks and writes only the count actually read, so a
            // short last chunk is not padded.
            while ((bytes = in.read(bufferOut)) != -1)
            {
                out.write(bufferOut, 0, bytes);
            }
            out.write(LINEND.getBytes()); // LINEND结束标记 :\r\n [13,10]
            in.close();
        }
        // end_data adds CRLF, the closing delimiter PREFIX + BOUNDARY + PREFIX, and a final CRLF
        // after the last part.
        out.write(end_data);
        out.flush();
        out.close();
        // The body is flushed and closed before the status is read.
        if (connect.getResponseCode() != DataConfig.CONNECT_OK)
        {
            throw new IOException();
        }
        inputStream = connect.getInputStream();
        return inputStream;
    }
    
    /**
    * 传递文本数据
    * @param paramText 参数
    * @return 文本内容
    */
    private String bulidText(Map<String, String> paramText)
    {
        // Null or empty maps return an empty string, so no text parts are written.
        if (null == paramText || paramText.isEmpty())
        {
            return "";
        }
        
        StringBuffer sb = new StringBuffer("");
        String key = null;
        String value = null;
        for (Map.Entry<String, String> entry : paramText.entrySet())
        {
            key = entry.getKey();
            value = entry.getValue();
            // Each entry becomes one part: the boundary line, a Content-Disposition header, an
            // empty line that ends the headers, then the raw value and CRLF. For example,
            // {user=tom} gives the boundary line, Content-Disposition:form-data;name="user", a
            // blank line, then tom.
            sb.append(PREFIX).append(BOUNDARY).append(LINEND);
            sb.append("Content-Disposition:form-data;name=\"" + key + "\"" + LINEND);
            sb.append(LINEND); // 此处必须多放一个LINEND
            sb.append(value);
            sb.append(LINEND);
        }
        
        return sb.toString();
    }
    
    /**
    * 
    *  设置请求头
    * @param head 请求头数据
    */
    @Override
    public void setHead(HashMap<String, String> head)
    {
        // head must not be null, since its size is logged first. Keys and values are set as given,
        // with no trimming.
        Log.v("setHead()..............head size" + head.size());
        StringBuffer heads = new StringBuffer();
        for (String key : head.keySet())
        {
            connect.setRequestProperty(key, head.get(key));
            heads.append(key + "=" + head.get(key) + "<++>");
        }
        Log.v("httpPost..heads=" + heads.toString());
    }
    
    /* (non-Javadoc)
     * @see com.sf.client.fmk.connect.BaseConnect#disConnect()
     */
    @Override
    public void disConnect()
    {
        // Closes the stream first and then disconnects, setting each field to null so that a
        // repeat call does nothing.
        if (inputStream != null)
        {
            try
            {
                inputStream.close();
                inputStream = null;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        if (connect != null)
        {
            connect.disconnect();
            connect = null;
            System.gc();
        }
    }
}
