/*
 * Runs one network request on an AsyncTask. doInBackground reads the URL, request type, headers
 * and parameters from its positional arguments, picks a GET or POST connection, and hands the
 * returned stream to the parser that the RequestObject supplies. onPostExecute then passes the
 * ResultData, on the main thread, to the RequestObject's sucess or Fail callback. The connection
 * built in the background is kept in a field so that onCancelled can close it. An IOException from
 * the connection becomes a CONNECT_FAIL result instead of leaving the task.
 */
package com.sf.client.fmk.connect;

import android.os.AsyncTask;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 请求任务类
 * 用于封装请求线程的任务类
 */
public class DataRequestTask extends AsyncTask<Object, Void, Object>
{
    /**请求地址*/
    public String url;
    
    /**请求头*/
    public HashMap<String, String> head;
    
    /**请求参数*/
    public HashMap<String, String> url_params;
    
    /**任务名称*/
    public String taskName;
    
    /**请求类型*/
    private int httpType;
    
    /**请求对象*/
    public RequestObject requestObject = null;
    
    /**连接类*/
    private BaseConnect connect = null;
    
    /**上传文件路径集合*/
    public List<String> filePaths = null;
    
    /**
     * 构造方法
     * 初始化对象
     * @param object 请求对象
     * @param taskname 任务名称
     */
    public DataRequestTask(RequestObject object, String taskname)
    {
        this.requestObject = object;
        this.taskName = taskname;
    }
    
    /**
     * pre定义任务开始前操作
     */
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
    
    /**
     * 
     * 执行任务
     * @param params 参数列表
     * @return result 结果集合
     */
    @Override
    protected ResultData doInBackground(Object... params)
    {
        ResultData result = null;
        
        if (params[0] != null && params[0] instanceof String)
        {
            this.url = BaseConnect.toServer((String)params[0]);
        }
        
        if (params[1] != null && params[1] instanceof Integer)
        {
            this.httpType = (Integer)params[1];
        }
        
        if (params[2] != null && params[2] instanceof Map)
        {
            this.head = (HashMap<String, String>)params[2];
        }
        
        if (params[3] != null && params[3] instanceof Map)
        {
            this.url_params = (HashMap<String, String>)params[3];
        }
        
        try
        {
            // A type that matches no case leaves result null, which onPostExecute reports as
            // CONNECT_FAIL.
            switch (httpType)
            {
                // get类型请求
                case DataConfig.CON_TYPE_GET:
                    // The connection is stored in the field before requestData runs, so
                    // onCancelled can later close the stream it opened.
                    connect = new HttpGetConnect();
                    result = requestObject.getDataParseClass().parse(connect.requestData(url,
                        head,
                        url_params));
                    break;
                // post类型请求
                case DataConfig.CON_TYPE_POST:
                    connect = new HttpPostConnect();
                    result = requestObject.getDataParseClass().parse(connect.requestData(url,
                        head,
                        url_params));
                    break;
                // 上传文件类型
                case DataConfig.CON_TIPE_POST_PIC:
                    // Only the upload type reads a fifth argument, the list of file paths.
                    if (params[4] != null && params[4] instanceof List)
                    {
                        filePaths = (List<String>)params[4];
                    }
                    connect = new HttpPostConnect();
                    result = requestObject.getDataParseClass().parse(connect.uploadData(url,
                        head,
                        url_params,
                        filePaths));
                    break;
                default:
                    break;
            }
            
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // A non-OK status from either connect class also arrives here as an IOException, so it
            // becomes the same CONNECT_FAIL result with no info.
            result = DataConfig.setResultFail(DataConfig.CONNECT_FAIL, null);
        }
        
        return result;
    }
    
    /**
     * 任务完成后操作
     * 返回结果数据后
     */
    @Override
    protected void onPostExecute(Object result)
    {
        super.onPostExecute(result);
        // Only a non-null result removes the task from DataRequestControl, and only while the name
        // still stands for this task (a later request of the same name keeps running). The null
        // path calls Fail without removing it.
        if (result != null)
        {
            ResultData resultData = (ResultData)result;
            Log.v("DataRequestTast ..onPostExecute() .......result!=" + result);
            // Each non-null result reaches the RequestObject through exactly one of the two
            // callbacks.
            if (resultData.getIs_success())
            {
                requestObject.sucess(resultData);
            }
            else
            {
                requestObject.Fail(resultData.getFailCode(), resultData.getFailInfo());
            }
            // 移除一个任务相关信息
            DataRequestControl.getInstance().removeFinishedTask(this.taskName, this);
        }
        else
        {
            Log.v("LoginParse.........result==null");
            requestObject.Fail(DataConfig.CONNECT_FAIL, null);
        }
        
    }
    
    /**
     * 取消任务
     */
    @Override
    protected void onCancelled()
    {
        super.onCancelled();
        // AsyncTask runs this instead of onPostExecute once the task is cancelled, so neither
        // RequestObject callback runs. connect is still null if the background step never reached
        // a connection.
        if (connect != null)
        {
            // 断开连接数据流
            connect.disConnect();
        }
        
    }
    
}
