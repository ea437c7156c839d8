/*
 * Loads short sound clips into a SoundPool and plays them by their position in the array given to
 * the constructor, at a volume scaled to the current music-stream level. Construct it, call
 * playSound with an index, and call release when done.
 */
package com.sf.client.fmk.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class AudioPlayback {
	SoundPool soundPool;  
    
    HashMap<Integer, Integer> soundMap;  
	private Context context;
	
	int currStreamId;
	
	public  AudioPlayback(Context con, int[] soundSource, String[] path){
		context =con;
		// soundSource must be non-null on both branches, since its length is read here or iterated
		// in initSoundPool(int[]).
		if(path !=null && soundSource.length == path.length) {
			initSoundPool(path);
		}else {
			initSoundPool(soundSource);
		}
		
	}
	
	
    public void initSoundPool(int[] soundSource){  
    	// At most 4 streams play at once, on the music stream.
    	soundPool= new SoundPool(4, AudioManager.STREAM_MUSIC ,0);  
    	soundMap=new HashMap<Integer, Integer>();  

    	for (int i = 0, len = soundSource.length; i < len; i++) {
    		soundMap.put(i, soundPool.load(context, soundSource[i], 1));	
		}
    }  
    
    
    public void initSoundPool(String[] path){  
    	soundPool= new SoundPool(4, AudioManager.STREAM_MUSIC ,0);  
    	soundMap=new HashMap<Integer, Integer>(); 
    	
    	for (int i = 0, len = path.length; i < len; i++) {
    	}
    }  
    
    public void playSound(int sound,int loop){  
    	
        AudioManager am=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);  
        float currentVolume=am.getStreamVolume(AudioManager.STREAM_MUSIC);/*返回当前STREAM_MUSIC音量值 */ 
        float maxVolume=am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);/*返回STREAM_MUSIC最大音量值 */ 

        // For example, a stream volume of 7 out of a maximum of 15 gives about 0.47, used for both
        // the left and right channels.
        float volumnRatio=currentVolume/maxVolume;/*音量值 */  
        
        // sound must be a key put by initSoundPool(int[]); the returned stream ID is kept in
        // currStreamId.
        currStreamId=soundPool.play(soundMap.get(sound),volumnRatio, volumnRatio,  
                 1, loop, 1f); 
        
        
    }  
    
    /**
     * 停止播放
     * @param sound
     */
    public void playClose(int sound){
    	soundPool.stop(sound);
    }
    
    public void release(){
    	soundPool.release();
    }
	

}
