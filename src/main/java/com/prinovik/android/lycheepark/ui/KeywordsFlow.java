package com.prinovik.android.lycheepark.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Keyword cloud. Words are queued with feedKeyword (at most MAX), then goShow lays them out at
 * random spots, one per row band, with random size and colour, and animates them in. A tap on a
 * word is passed to the listener from setOnItemClickListener with the word's TextView.
 */
public class KeywordsFlow extends FrameLayout implements View.OnClickListener {

	/** goShow(1): 从中心向外飞入; goShow(2): 从外向中心飞入 */
	private static final int ANIMATION_OUT = 2;
	/** 一次最多显示的关键字数 */
	private static final int MAX = 10;

	private static final int TEXT_SIZE_MIN = 14;
	private static final int TEXT_SIZE_MAX = 24;
	private static final int[] COLORS = { 0xFFFF8A00, 0xFF3EA1F0, 0xFFF0608C, 0xFF45B97C,
			0xFF9B6DD8, 0xFF666666 };

	private final List<String> keywords = new ArrayList<String>();
	private final Random random = new Random();
	private long duration = 800L;
	private View.OnClickListener itemClickListener;
	/** Animation asked for before the view had a size; run once it has one. 0 means none. */
	private int pendingAnimType = 0;

	public KeywordsFlow(Context context) {
		super(context);
	}

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeywordsFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * Queues a word for the next goShow. Returns false (and drops it) once MAX words are queued.
	 */
	public boolean feedKeyword(String keyword) {
		if (keyword == null || keywords.size() >= MAX) {
			return false;
		}
		keywords.add(keyword);
		return true;
	}

	/**
	 * Empties the queue; the words on screen stay until the next goShow.
	 */
	public void rubKeywords() {
		keywords.clear();
	}

	/**
	 * Replaces the words on screen with the queued ones, animated by animType (1: out of the
	 * centre, 2: in from outside). Before the view has been measured the call is kept and run once it has a
	 * size. Returns false when nothing is queued.
	 */
	public boolean goShow(int animType) {
		if (keywords.isEmpty()) {
			return false;
		}
		if (getWidth() <= 0 || getHeight() <= 0) {
			pendingAnimType = animType;
			return true;
		}
		pendingAnimType = 0;
		show(animType);
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (pendingAnimType != 0 && w > 0 && h > 0) {
			final int type = pendingAnimType;
			// Adding children during layout is not allowed, so it runs right after it.
			post(new Runnable() {
				@Override
				public void run() {
					goShow(type);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		if (itemClickListener != null) {
			itemClickListener.onClick(v);
		}
	}

	private void show(int animType) {
		removeAllViews();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int count = keywords.size();
		int rowHeight = height / count;
		int centerX = width / 2;
		int centerY = height / 2;

		// Each word gets its own row band, in shuffled order, so words do not overlap vertically.
		List<Integer> rows = new ArrayList<Integer>();
		for (int i = 0; i < count; i++) {
			rows.add(i);
		}
		Collections.shuffle(rows, random);

		for (int i = 0; i < count; i++) {
			TextView tv = new TextView(getContext());
			tv.setText(keywords.get(i));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					TEXT_SIZE_MIN + random.nextInt(TEXT_SIZE_MAX - TEXT_SIZE_MIN + 1));
			tv.setTextColor(COLORS[random.nextInt(COLORS.length)]);
			tv.setShadowLayer(1, 1, 1, Color.argb(0x40, 0, 0, 0));
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			tv.setOnClickListener(this);
			tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int tw = tv.getMeasuredWidth();
			int th = tv.getMeasuredHeight();

			int x = width > tw ? random.nextInt(width - tw + 1) : 0;
			int y = rows.get(i) * rowHeight + Math.max(0, (rowHeight - th) / 2);
			if (y + th > height) {
				y = Math.max(0, height - th);
			}

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.leftMargin = x;
			lp.topMargin = y;
			addView(tv, lp);

			// Offset of the word's centre from the cloud's centre.
			int dx = x + tw / 2 - centerX;
			int dy = y + th / 2 - centerY;
			tv.startAnimation(buildAnimation(animType, dx, dy));
		}
	}

	private AnimationSet buildAnimation(int animType, int dx, int dy) {
		AnimationSet set = new AnimationSet(true);
		if (animType == ANIMATION_OUT) {
			// From twice as far out, shrinking into place.
			set.addAnimation(new TranslateAnimation(dx, 0, dy, 0));
			set.addAnimation(new ScaleAnimation(2f, 1f, 2f, 1f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
		} else {
			// From the centre, growing into place.
			set.addAnimation(new TranslateAnimation(-dx, 0, -dy, 0));
			set.addAnimation(new ScaleAnimation(0f, 1f, 0f, 1f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
		}
		set.addAnimation(new AlphaAnimation(0f, 1f));
		set.setInterpolator(new DecelerateInterpolator());
		set.setDuration(duration);
		return set;
	}
}
