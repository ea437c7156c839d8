package com.sf.client.fmk.connect;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * Httpconnet类的基类。所有的Http连接类都要继承此类。
 */
public abstract class BaseConnect
{
    /**用户登录时使用的sessionId*/
    protected static String A_SESSION_ID = "";
    
    /**
     * 
     * 发送请求，返回字节流
     * @param url 请求地址
     * @param head 请求头部数据
     * @param params 请求参数 
     * @return 返回输入字节流
     * @throws IOException
     */
    public abstract InputStream requestData(String url, HashMap<String, String> head, HashMap<String, String> params)
    throws IOException;
    
    /**
     * 
     * 上传任务
     * 发送请求，返回字节流
     * @param url 请求地址
     * @param head 请求头部数据
     * @param params 请求参数 
     * @param filePaths 保存上传文件路径
     * @return 返回输入字节流
     * @throws IOException IO异常
     */
    public InputStream uploadData(String url, HashMap<String, String> head, HashMap<String, String> params,
                                 List<String> filePaths)
    throws IOException
    {
        // Default for connections without upload support. HttpGetConnect keeps it, so only
        // HttpPostConnect returns an upload stream.
        return null;
    }
    
    /**
     * 
     * 关闭数据连接流
     */
    public abstract void disConnect();
    
    /**
     * 
     * 设置请求头
     * @param head 请求头部数据
     */
    public abstract void setHead(HashMap<String,String> head);
    
    
    /**
     * 设置用户登陆id  
     * @param session_id 用户id
     */
    public static void setA_SESSION_ID(String session_id)
    {
        // This value is static and shared by every connection. If it is null or empty, the next
        // POST captures a session from Set-Cookie; any other value is sent as the Cookie header.
        A_SESSION_ID = session_id;
    }
    
    /**
     * 系统属性sfshare.server（如http://127.0.0.1:8080）设置时，用它替换地址中的协议、主机和端口
     * @param url 请求地址
     * @return 实际请求的地址
     */
    public static String toServer(String url)
    {
        String server = System.getProperty("sfshare.server");
        if (server == null || url == null || !url.matches("(?s)https?://.*"))
        {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("//") + 2);
        return server + (path < 0 ? "" : url.substring(path));
    }
}
