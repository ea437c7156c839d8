/*
 * Loads images for ImageViews through three tiers: a soft-reference memory map, an SD-card file
 * cache, and finally an HTTP download on a new thread into MyContents.PATH_CACHE_IMG. Every
 * outcome, including cache hits and an empty URL, reaches the ImageCallBack as a message on a
 * Handler, never as a direct call. Each download also records the response's Set-Cookie header in
 * the shared cookie field. The isNeedCache flag turns off the SD lookup and the memory store after
 * downloads.
 */
package com.sf.client.fmk.tools;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sf.sfshare.util.MyContents;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片异步下载器 拥有图片的缓存
 * 先从内存缓存中查找图片，再从SD卡缓存中查找，
 * 都没有时开启线程从服务器下载图片到本地文件，
 * 最后通过ImageCallBack接口通知显示图片
 */
public class AsyncImageLoader {
	//保存已经下载成功的图片对象
    public Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    /**
     * Holds the Set-Cookie values from the most recent download, joined as "a, b"; it stays null
     * until a response carries them.
     */
    private String cookie;

    /**
     * 图片下载完成后显示到客户端的回调接口
     */
    public interface ImageCallBack {
        public void imageLoaded(String iamgeUrl, Drawable imageDrawable, ImageView imgView);
    }
    
    private boolean isNeedCache = true;	// 标致是否需要缓存

    /**
     * 对外提供的获取图片的接口
     */
    public void loadDrawable(final String imageUrl, final ImageView imgView, final ImageCallBack imageCallBack) {
    	Log.v("txl", "AsyncImageLoader ... loaDrawable() url="+imageUrl);
        // A Handler built this way binds to the calling thread's Looper, so this method must run
        // on a Looper thread, normally the UI thread; the callback then runs there.
        final Handler handler = new Handler() {
            public void handleMessage(Message message) {
            	imageCallBack.imageLoaded(imageUrl, (Drawable) message.obj, imgView);
            }
        };
        
        // An empty or null URL still gets a callback, with a null drawable.
        if(TextUtils.isEmpty(imageUrl)){
        	sendMsg(handler, null);
        	return;
        }

        // The soft reference may have been cleared by the garbage collector, so a present key with
        // a null drawable falls through to the SD and network steps.
        if (imageCache.containsKey(imageUrl)) {	// 判断内存中是否有图片
            SoftReference<Drawable> softReference = imageCache.get(imageUrl);	// 软饮用剔除更容易 避免OOM
            Drawable drawable = softReference.get();
            if(drawable != null){
	        	// 内存中已经有该图片了
            	sendMsg(handler, drawable);
	            return;
            }
        }
        
        // With caching off, the SD card is skipped, but a drawable already in memory is still
        // served above.
        if(isNeedCache){
        	Drawable drawable = FileCache.getInstance().getDrawableFromSD(imageUrl);
        	if(drawable != null){
        		// 从SD卡加载 然后放入内存
        		imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
        		sendMsg(handler, drawable);
        		return;
        	}
        }
        // Every call that misses both caches starts its own thread, even when another download for
        // the same URL is already running.
        new Thread() {
            public void run() {
                Drawable drawable = loadImageFromUrl(imageUrl);
                // A failed download delivers a null drawable to the callback and caches nothing.
                if(drawable != null && isNeedCache){
                	imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                }
                // 通知界面更新
                sendMsg(handler, drawable);
            }
        }.start();
    }

    /** 发送消息通知更新 */
	private void sendMsg(final Handler handler, Drawable drawable) {
		// The what value of 0 is ignored by handleMessage; only obj carries the result.
		Message message = handler.obtainMessage(0, drawable);
		handler.sendMessage(message);
	}

    /**
     * 从网络上下载图片
     */
    public Drawable loadImageFromUrl(String imageUrl) {
    	Drawable drawable = null;
    	int fileSize = downFile(imageUrl, MyContents.PATH_CACHE_IMG);
    	Log.v("txl", "AsycnImageLoader ... loadImageFromUrl() fileSize="+fileSize);
    	// downFile returns the bytes written, 0 for an empty body or a negative code on failure,
    	// so only a positive count is decoded.
    	if(fileSize > 0){
    		// The image is read back through FileCache using the URL as the key, not the path of
    		// the saved file.
    		drawable = new BitmapDrawable(FileCache.getInstance().getBmp(imageUrl));
    	}
    	return drawable;
    }

	public int downFile(String strUrl, String saveDir){
		if(TextUtils.isEmpty(strUrl)) return -2;
    	int splitIndex = strUrl.lastIndexOf('/');
    	String fileName = strUrl.substring(splitIndex+1,strUrl.length());
    	return downFile(strUrl, saveDir, fileName);
    }
	
    /**
     * Returns the number of bytes written, or -1 when there is no SD card, the response is not
     * 200, or an IOException occurs.
     */
    public int downFile(String strUrl, String saveDir, String fileName){
    	// 先判断SD卡是否存在和是否可用
        if (!CommUtil.isSDCardMounted()) {
            return -1;
        }
        File localDir = new File(saveDir);
        if (!localDir.exists()) {
            localDir.mkdirs();
        }
        File saveFile = new File(saveDir, fileName);
        // The old copy is removed first, so a failed download leaves no file under this name.
        if(saveFile.exists()){
        	saveFile.delete();
        }
        HttpURLConnection connect = null;
    	InputStream is = null;
    	FileOutputStream fos = null;
    	int fileSize = 0;
    	
    	try {
    		URL httpURL = new URL(strUrl);
        	connect = (HttpURLConnection) httpURL.openConnection();
        	// Asking for identity encoding keeps the body uncompressed, so the bytes written are
        	// the raw image.
        	connect.setRequestProperty("Accept-Encoding", "identity");
        	connect.setRequestProperty("Connection", "Keep-Alive");
        	connect.setUseCaches(false);
        	connect.setDoInput(true);
        	connect.connect();
        	// Cookies are captured before the status check, so they are kept even from non-200
        	// responses.
        	initHttpSessionId(connect);
        	int responseCode = connect.getResponseCode();
    		switch(responseCode){
    		case HttpURLConnection.HTTP_OK:
    			String dataType = connect.getContentType();
                // A missing content type is accepted. A non-image type counts as an IOException,
                // returning -1 and deleting the file.
                if (dataType != null && !dataType.startsWith("image")) {
                    throw new IOException("content type is error, contentType=" + dataType);
                }
    			is = connect.getInputStream();
    	        if (is == null) {
    	        	throw new IOException("inputStream is null");
    	        }
    			fileSize = connect.getContentLength();
    			Log.v("txl", "AsycnImageLoader ... downFile() fileSize="+fileSize+", dataType="+dataType);
    			// 返回实际下载的字节数
    			fileSize = 0;
    			fos = new FileOutputStream(saveFile);
                int readSize = 0;
                byte[] buf = new byte[1024];
                while ((readSize = is.read(buf)) > 0) {
                	fos.write(buf, 0, readSize);
                	fileSize += readSize;
                }
    			break;
    		default:
    			// This return still runs the finally block, which disconnects the connection.
    			return -1;	//其他错误
    		}
    	} catch (IOException e) {
    		fileSize = -1;
    		e.printStackTrace();
            if (saveFile.exists()) {
            	saveFile.delete();
            }
    	}finally{
    		if(fos != null){
    			try {
    				fos.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    		if(is != null){
    			try {
    				is.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    		if(connect != null){
    			connect.disconnect();
    		}
    	}
    	return fileSize;
    }

    public boolean isNeedCache() {
		return isNeedCache;
	}

	public void setNeedCache(boolean isNeedCache) {
		this.isNeedCache = isNeedCache;
	}

	/** 初始化HTTP Session ID*/
    private void initHttpSessionId(URLConnection connect){
        try {
        	if(connect != null){
        		List<String> cookies = connect.getHeaderFields().get("Set-Cookie");
        		// Without a Set-Cookie header, the list is null and this line throws; the catch
        		// then logs it and keeps the previous cookie.
        		String tempCookie = cookies.toString();
        		Log.v("txl", "AsyncImageLoader ... initHttpSessionId() tempCookie received");
        		if (tempCookie != null) {
        			// [xx,xx] 去掉前后的 [ ]
        			cookie = tempCookie.substring(1, tempCookie.length() - 1);
        		}
        	}
        } catch (Exception e) {
        	Log.v("txl", "AsyncImageLoader ... initHttpSessionId Exception="+e);
        }
    }

    public String getCookie(){
    	Log.v("txl", "AsyncImageLoader ... getCookie() hasCookie="+(cookie != null));
    	return cookie;
    }
}
