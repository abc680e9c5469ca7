/*
 * Plays a scripted intro and then closes itself: six images expand one after another, then the
 * text block slides up, the images jitter and the continue button bounces. Each animation's end
 * callback starts the next step, so the order is carried by listeners rather than timed delays.
 * The activity is the listener only for the expansion animations, and the index field counts how
 * many of those have finished to pick the next image. Pressing next fades the button, pulls every
 * image onto img_c while fading it, slides the text down and finishes.
 */
package com.prinovik.android.lycheepark.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinovik.android.lycheepark.IOCUtil.ContentView;
import com.prinovik.android.lycheepark.IOCUtil.ViewInject;
import com.prinovik.android.lycheepark.IOCUtil.ViewInjectUtils;
import com.prinovik.android.lycheepark.util.AnimUtil;
import com.prinovik.android.lycheeparkcustomer.R;

/**
 * Implements Animation.AnimationListener so the expansion chain can reuse one listener; every
 * other step uses its own anonymous listener.
 */
@ContentView(R.layout.activity_aboutnewme_layout)
public class AboutNewMeActivity extends BaseActivity implements
		View.OnClickListener, Animation.AnimationListener {

	@ViewInject(R.id.next_btn)
	private Button next_btn;

	@ViewInject(R.id.introduction_image_gift)
	private ImageView introduction_image_purple;

	@ViewInject(R.id.introduction_image_red_package)
	private ImageView introduction_image_red;

	@ViewInject(R.id.introduction_image_green)
	private ImageView introduction_image_green;

	@ViewInject(R.id.introduction_image_yellow)
	private ImageView introduction_image_yellow;

	@ViewInject(R.id.introduction_image_salary)
	private ImageView introduction_image_darkblue;

	@ViewInject(R.id.introduction_image_blue)
	private ImageView introduction_image_blue;

	/**
	 * img_c is only a target: its Y position sets how far each image travels in getAnimationSet.
	 */
	@ViewInject(R.id.img_c)
	private ImageView img_c;

	/**
	 * Slid up once the expansion chain ends, and slid down just before the activity finishes.
	 */
	@ViewInject(R.id.textContainer)
	private LinearLayout textContainer;

	// 扩散动画的序号
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化ioc框架
		ViewInjectUtils.inject(this);
		// Listeners and animations are set up only after injection, because both dereference the
		// injected fields.
		initData();
		expandImageViewAnim();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initData() {
		next_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The button fades out first, and the images converge only when that fade ends, so the two
		// never overlap.
		case R.id.next_btn:
			Animation alphaOutAnim = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.alpha_anim_out);
			alphaOutAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					polymerizeImageViewAnim();
				}
			});
			next_btn.startAnimation(alphaOutAnim);
			break;
		default:
			break;
		}
	}

	/**
	 * Last step of the outro: finish is called from the end callback, so the activity closes only
	 * after the text has slid down.
	 */
	private void moveDownAnim() {
		Animation moveDownAnim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.translate_anim_down);
		moveDownAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				finish();
			}
		});
		textContainer.startAnimation(moveDownAnim);
	}

	/**
	 * Runs once all six images have expanded; its end makes next_btn bounce, so the button moves
	 * only after the text is in place.
	 */
	private void moveUpAnim() {
		Animation moveUpAnim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.translate_anim_up);
		moveUpAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				AnimUtil.bounceAnim(getApplicationContext(), next_btn);
			}
		});
		textContainer.startAnimation(moveUpAnim);
	}

	/** 图片震动动画 */
	private void vibrateImageViewAnim() {

		// All six jitters share a 60 ms leg. With REVERSE and INFINITE, each image swings between
		// its two offsets until polymerizeImageViewAnim clears it. The offsets are absolute
		// pixels: darkblue moves from -2 to +2 px sideways and from -1.2 to +1.2 px vertically.
		// Each image gets different amplitudes, so the images don't move in step.
		int duration = 60;
		introduction_image_darkblue.clearAnimation();
		Animation darkblueAnim = new TranslateAnimation(-2f, 2f, -1.2f, 1.2f);
		darkblueAnim.setRepeatMode(Animation.REVERSE);
		darkblueAnim.setRepeatCount(Animation.INFINITE);
		darkblueAnim.setDuration(duration);
		introduction_image_darkblue.startAnimation(darkblueAnim);

		introduction_image_purple.clearAnimation();
		Animation purpleAnim = new TranslateAnimation(-2.7f, 2.7f, -1.6f, 1.6f);
		purpleAnim.setRepeatMode(Animation.REVERSE);
		purpleAnim.setRepeatCount(Animation.INFINITE);
		purpleAnim.setDuration(duration);
		introduction_image_purple.startAnimation(purpleAnim);

		introduction_image_red.clearAnimation();
		Animation redAnim = new TranslateAnimation(-1f, 1f, -2f, 2f);
		redAnim.setRepeatMode(Animation.REVERSE);
		redAnim.setRepeatCount(Animation.INFINITE);
		redAnim.setDuration(duration);
		introduction_image_red.startAnimation(redAnim);

		introduction_image_green.clearAnimation();
		Animation greenAnim = new TranslateAnimation(-2f, 2f, -0.6f, 0.6f);
		greenAnim.setRepeatMode(Animation.REVERSE);
		greenAnim.setRepeatCount(Animation.INFINITE);
		greenAnim.setDuration(duration);
		introduction_image_green.startAnimation(greenAnim);

		introduction_image_yellow.clearAnimation();
		Animation yellowAnim = new TranslateAnimation(-1.2f, 1.2f, -2.3f, 2.3f);
		yellowAnim.setRepeatMode(Animation.REVERSE);
		yellowAnim.setRepeatCount(Animation.INFINITE);
		yellowAnim.setDuration(duration);
		introduction_image_yellow.startAnimation(yellowAnim);

		introduction_image_blue.clearAnimation();
		Animation blueAnim = new TranslateAnimation(-1f, 1f, -2.4f, 2.4f);
		blueAnim.setRepeatMode(Animation.REVERSE);
		blueAnim.setRepeatCount(Animation.INFINITE);
		blueAnim.setDuration(duration);
		introduction_image_blue.startAnimation(blueAnim);
	}

	/** 图片聚合动画 */
	private void polymerizeImageViewAnim() {

		// Stops the endless jitters before the converge sets start.
		introduction_image_darkblue.clearAnimation();
		introduction_image_blue.clearAnimation();
		introduction_image_green.clearAnimation();
		introduction_image_purple.clearAnimation();
		introduction_image_red.clearAnimation();
		introduction_image_yellow.clearAnimation();
		introduction_image_darkblue
				.startAnimation(getAnimationSet(introduction_image_darkblue));
		introduction_image_blue
				.startAnimation(getAnimationSet(introduction_image_blue));
		introduction_image_green
				.startAnimation(getAnimationSet(introduction_image_green));
		introduction_image_purple
				.startAnimation(getAnimationSet(introduction_image_purple));
		introduction_image_red
				.startAnimation(getAnimationSet(introduction_image_red));
		introduction_image_yellow
				.startAnimation(getAnimationSet(introduction_image_yellow));
		// Only yellow's set gets a listener. All six sets start together with the same 500 ms
		// duration, so its end stands for the end of all of them and triggers the slide down.
		introduction_image_yellow.getAnimation().setAnimationListener(
				new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						moveDownAnim();
					}
				});
	}

	/**
	 * Builds a 500 ms converge set for one image: a vertical move by img_c.getY() minus the view's
	 * Y with no horizontal change, plus a fade from opaque to invisible. For example, an image at
	 * y=300 with img_c at y=800 travels 500 px down. AnimationSet(false) lets the move keep its
	 * accelerate-decelerate curve while the fade stays linear.
	 */
	private AnimationSet getAnimationSet(ImageView view) {

		int duration = 500;
		Animation translateAnim = new TranslateAnimation(0, 0, 0,
				img_c.getY() - view.getY());
		translateAnim.setInterpolator(getApplicationContext(),
				android.R.interpolator.accelerate_decelerate);
		translateAnim.setDuration(duration);

		Animation alphaAnim = new AlphaAnimation(1, 0);
		alphaAnim.setInterpolator(getApplicationContext(),
				android.R.interpolator.linear);
		alphaAnim.setDuration(duration);

		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(translateAnim);
		animationSet.addAnimation(alphaAnim);

		return animationSet;
	}

	/** 图片扩散动画 */
	private void expandImageViewAnim() {
		// Resetting index makes the chain start again from the first follow-up image.
		index = 0;
		Animation expandAnim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.expand_anim);
		expandAnim.setAnimationListener(this);
		// Darkblue goes first; onAnimationEnd picks each next image from index.
		introduction_image_darkblue.startAnimation(expandAnim);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽所有按键,包括返回键
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		}
		return false;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {

		// index counts finished expansions. After darkblue it is 1 and purple starts, and so on
		// through blue at 5. When blue ends it reaches 6, and the last branch starts the text
		// slide and the jitter. A fresh Animation is loaded each time, so each view gets its own
		// instance with this as listener.
		index++;
		Animation expandAnim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.expand_anim);
		expandAnim.setAnimationListener(this);

		switch (index) {
		case 1:
			introduction_image_purple.startAnimation(expandAnim);
			break;
		case 2:
			introduction_image_red.startAnimation(expandAnim);
			break;
		case 3:
			introduction_image_green.startAnimation(expandAnim);
			break;
		case 4:
			introduction_image_yellow.startAnimation(expandAnim);
			break;
		case 5:
			introduction_image_blue.startAnimation(expandAnim);
			break;
		case 6:
		// Counts above 6 also land here, since default shares this branch.
		default:
			moveUpAnim();
			vibrateImageViewAnim();
			break;
		}
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	@Override
	public void onAnimationStart(Animation arg0) {

	}
}
