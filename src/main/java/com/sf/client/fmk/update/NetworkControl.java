/*
 * Opens an HttpURLConnection for a URL first passed through BaseConnect.toServer, with the connect
 * timeout taken from DataConfig and a fixed read timeout of 25 seconds.
 */
package com.sf.client.fmk.update;

import android.content.Context;

import com.sf.client.fmk.control.DataConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络连接控制类
 */
public class NetworkControl
{
    /**
     * 打开下载连接
     * @param urlStr 地址
     * @param context 上下文
     * @return 连接对象
     * @throws IOException IO异常
     */
    public static HttpURLConnection getURLConnection(String urlStr, Context context)
    throws IOException
    {
        HttpURLConnection conn = (HttpURLConnection)new URL(com.sf.client.fmk.connect.BaseConnect.toServer(urlStr)).openConnection();
        conn.setConnectTimeout(DataConfig.CONNECT_TIMEOUT);
        // Values are in milliseconds; openConnection does not connect yet, so these timeouts apply
        // once the caller starts the request.
        conn.setReadTimeout(25000);
        return conn;
    }
}
