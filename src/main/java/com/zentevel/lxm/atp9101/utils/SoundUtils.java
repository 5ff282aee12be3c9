/*
 * Plays the report prompt sound on a new background thread. Each call builds its own SoundPool,
 * loads the raw sound into it and plays it from the load-complete callback. The previous call's
 * pool is released and replaced under the class lock. This way only the most recent pool stays
 * referenced in lastSoundPool.
 */
package com.zentevel.lxm.atp9101.utils;

import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;

import com.zentevel.lxm.atp9101.R;
import com.zentevel.lxm.atp9101.base.AppContext;

import java.util.HashMap;
import java.util.Map;

public class SoundUtils {
	/**
	 * The previous report's pool, released when the next report makes its own.
	 */
	private static SoundPool lastSoundPool;
	/**
	 * 上报声音提示
	 */
    public static void  playReportSound(){
     new Thread(new Runnable() {
         
         @Override
         public void run() {
             try {
                 final Map<String, Integer> soundIds = new HashMap<String, Integer>();
                 // Allows up to 3 simultaneous streams on the music audio stream.
                 final SoundPool soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
                 // The swap happens under the class lock, so concurrent calls each release the
                 // pool they replaced once and never lose one.
                 synchronized (SoundUtils.class) {
                     if (lastSoundPool != null) {
                         lastSoundPool.release();
                     }
                     lastSoundPool = soundPool;
                 }
         // load returns the sample id, which is stored under the key so the callback can look it
         // up.
         soundIds.put("newqqmsg", soundPool.load(AppContext.getInstance(), R.raw.report_dd_speech_asr, 1));
         soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
            
            // play arguments: left and right volume 1, priority 10, loop 2 (two repeats after the
            // first play, three plays in all) and normal rate 1.
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
               //播放  
               soundPool.play(soundIds.get("newqqmsg"), 1, 1, 10, 2, 1);                               
            }
        }); 
                
                
            } catch (Exception e) {
                // Any failure is only printed, and no sound plays.
                e.printStackTrace();
            } 
         }
     }).start();
      
    }
}
