/*
 * Plays the scale_animation resource on a view, delayed by 100 ms per position so that items in a
 * list appear one after another.
 */
package com.sf.sfshare.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sf.sfshare.R;

/**
 * 
 * 动画效果的工具类
 * 
 *
 */
public class AnimationUtil2 {
    private Context context=null;

    public AnimationUtil2(Context context){
        this.context = context;
    }

    final long ANIMATION_DURATION = 500;
    final long ANIMATION_OFFSET = 100;
    
    public void viewAnimation(View view, int position) {
        final Animation mAnimation_scale = AnimationUtils.loadAnimation(
                context, R.anim.scale_animation);
        mAnimation_scale.setDuration(ANIMATION_DURATION);
        mAnimation_scale.setStartOffset(position * ANIMATION_OFFSET);
        // With position 4 the view starts 400 ms after the call and then animates for 500 ms.
        view.startAnimation(mAnimation_scale);
    }
}
