/*
 * Plays view animations loaded from resources and uses each animation's start or end callback to
 * act on the view: chaining a second animation or switching its visibility. Each call loads a new
 * Animation and listener for that one view.
 */
package com.prinovik.android.lycheepark.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.prinovik.android.lycheeparkcustomer.R;

public class AnimUtil {
	/**
	 * Starts flay_anim_b on the same view only when flay_anim_a ends, after clearing the first
	 * animation.
	 */
	public static void flayAnim(final Context context,final View v)
	{
		Animation flay_anim_a = AnimationUtils.loadAnimation(context,R.anim.flay_anim_a );
		flay_anim_a.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				v.clearAnimation();                                                            
				Animation flay_anim_b = AnimationUtils.loadAnimation(context,R.anim.flay_anim_b);
				v.startAnimation(flay_anim_b);
			}
		});
		v.startAnimation(flay_anim_a);
	}
	
	
	/**
	 * The view becomes VISIBLE only once the entry animation has ended, and the animation is then
	 * cleared.
	 */
	public static void bounceAnim(final Context context,final View v)
	{
		Animation anim = AnimationUtils.loadAnimation(context,R.anim.feature_anim_in );
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				v.setVisibility(View.VISIBLE);
				v.clearAnimation();
			}
		});
		v.startAnimation(anim);
	}
	
	/**
	 * Makes the view visible when like_anim starts and sets it GONE when it ends, so it shows only
	 * while the animation runs.
	 */
	public static void likeAnimation(final Context context,final View v){
		Animation anim = AnimationUtils.loadAnimation(context,R.anim.like_anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				v.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {

				v.setVisibility(View.GONE);
			}
		});
		v.startAnimation(anim);
	}
}
