/*
 * Turns emoticon names inside chat text into inline images. Each regex match is lowercased, mapped
 * by reflection to an R.drawable field id through a shared cache, and covered by an ImageSpan
 * drawn as a fixed square.
 */
package com.prinovik.android.lycheepark.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.prinovik.android.lycheeparkcustomer.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情文字转图片：文本里的表情以名字保存（如 "emoji_1f600"，规则见 AppConfig.zhengze），
 * 显示时每个名字换成 R.drawable 里同名的表情图。
 */
public class ChatEmoticonUtil {

	/** 表情图的边长（dp） */
	private static final int EMOJI_SIZE_DP = 20;

	private static final Pattern EMOJI_PATTERN = Pattern.compile(AppConfig.zhengze, Pattern.CASE_INSENSITIVE);

	/** 表情名到资源 id 的缓存，0 表示 R 里没有这个名字 */
	private static final Map<String, Integer> ID_CACHE = new HashMap<String, Integer>();

	/**
	 * 把 str 里的表情名换成对应图片的 ImageSpan，文字本身不变（复制、保存时仍是表情名）。
	 * R 里没有的名字或加载不了的图片保留为文字。str 为 null 时返回空串。
	 */
	public static SpannableString getExpressionString(Context context, String str) {
		SpannableString spannable = new SpannableString(str == null ? "" : str);
		if (str == null || str.length() == 0) {
			return spannable;
		}
		// Computed once per call, and every matched image is bounded to this square: 20 dp at
		// density 2.0 gives 40.5 truncated to 40 px.
		int size = Util.dip2px(context, EMOJI_SIZE_DP);
		Matcher matcher = EMOJI_PATTERN.matcher(str);
		while (matcher.find()) {
			int resId = getEmojiResId(matcher.group());
			if (resId == 0) {
				continue;
			}
			Drawable drawable;
			try {
				drawable = context.getResources().getDrawable(resId);
			} catch (Exception e) {
				continue;
			}
			if (drawable == null) {
				continue;
			}
			drawable.setBounds(0, 0, size, size);
			// ALIGN_BOTTOM lines the image up with the bottom of the text line, and
			// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the image span.
			spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
					matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	/** 表情名对应的 R.drawable id，没有时为 0 */
	private static int getEmojiResId(String name) {
		// Lowercasing matches the case-insensitive pattern, so "EMOJI_1F600" and "emoji_1f600"
		// share one cache entry and one field name.
		String key = name.toLowerCase(Locale.US);
		// The cache is a plain HashMap shared by every caller, so each read and write goes through
		// this lock.
		synchronized (ID_CACHE) {
			Integer cached = ID_CACHE.get(key);
			if (cached != null) {
				return cached;
			}
			int id = 0;
			try {
				Field field = R.drawable.class.getField(key);
				id = field.getInt(null);
			} catch (Exception e) {
				id = 0;
			}
			// Zero is stored as well, so a name with no drawable is never looked up by reflection
			// a second time.
			ID_CACHE.put(key, id);
			return id;
		}
	}
}
