/*
 * Performs a GET request through HttpURLConnection. requestData appends the parameters to the URL
 * as an encoded query, applies the given headers and timeouts, and returns the response body
 * stream only for the expected status code. The connection and stream stay in fields so that
 * disConnect can close them in a later call, as DataRequestTask does on cancel.
 */
package com.sf.client.fmk.connect;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.tools.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 
 * get类型连接类
 * 继承baseconnect
 * 定义get类型数据请求方式 
 */
public class HttpGetConnect extends BaseConnect
{
    /**请求地址*/
    public URL connect_url = null;
    
    /**连接对象*/
    public HttpURLConnection connect = null;
    
    /**输入流*/
    public InputStream instream = null;
    
    /*
     * 
     * 构建对象URL
     * @param url 请求地址
     * @param params 请求参数
     */
    public String getUrl(String url, HashMap<String, String> params)
    {
        // Builds url?k1=v1&k2=v2 in HashMap order, with keys and values URL-encoded as UTF-8.
        // For example, {a=1} gives "url?a=1" and empty params give "url?". params must not be
        // null.
        StringBuffer param = new StringBuffer();
        for (String key : params.keySet())
        {
            param.append(encode(key) + "=" + encode(String.valueOf(params.get(key))) + "&");
        }
        if (param.length() != 0)
        {
            param.deleteCharAt(param.length() - 1);
        }
        return url + "?" + param.toString().trim();
        
    }
    
    /**
     * Falls back to the raw text if UTF-8 is unavailable, so getUrl never fails on encoding.
     */
    private static String encode(String s)
    {
        try
        {
            return URLEncoder.encode(s, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return s;
        }
    }
    
    /**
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
        Log.v("HttpGetConnet....requestData() begin url=" + url);
        this.connect_url = new URL(getUrl(url, params));
        connect = (HttpURLConnection)connect_url.openConnection();
        connect.setRequestMethod("GET");
        // Headers must be set after openConnection and before connect, because HttpURLConnection
        // rejects request properties once it is connected. head must not be null.
        setHead(head);
        connect.setConnectTimeout(DataConfig.CONNECT_TIMEOUT);
        // The read timeout is fixed at 25000 milliseconds, while the connect timeout comes from
        // DataConfig.
        connect.setReadTimeout(25000);
        connect.connect();
        int code = connect.getResponseCode();
        // Any status other than CONNECT_OK, including other 2xx codes, is thrown as an IOException
        // without a message, which DataRequestTask handles like a network error.
        if (code != DataConfig.CONNECT_OK)
        {
            Log.v("HttpGetConnet....requestData()-->connect NOT OK");
            throw new IOException();
        }
        Log.v("HttpGetConnet....requestData()-->connect OK");
        instream = connect.getInputStream();
        return instream;
    }
    
    /**
     * 
     * 关闭连接流
     */
    @Override
    public void disConnect()
    {
        // Closes the stream first and then the connection, setting each field to null so that a
        // repeat call does nothing.
        if (instream != null)
        {
            try
            {
                instream.close();
                instream = null;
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
    
    /**
     * 
     * 设置请求头
     * @param heads 请求头集合
     */
    @Override
    public void setHead(HashMap<String, String> heads)
    {
        // Both key and value are trimmed, so heads must hold no null keys or values.
        Iterator it = heads.keySet().iterator();
        while (it.hasNext())
        {
            String key = (String)it.next();
            connect.setRequestProperty(key.trim(), heads.get(key).trim());
        }
    }
    
}
