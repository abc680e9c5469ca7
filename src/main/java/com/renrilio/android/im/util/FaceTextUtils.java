/*
 * Converts emoticon names stored as plain text into images and back. A static paged list feeds the
 * picker grid, and getFaceResId maps a name to a drawable by reflection on R.drawable. The span
 * builders lay scaled ImageSpans over matched names, and deleteFrontChar removes a whole name just
 * before the cursor. Both regexes are built from the same AppConfig.zhengze expression,
 * case-insensitive. Any name the span builder tries to draw is therefore one unit for the delete
 * key.
 */
package com.renrilio.android.im.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheeparkcustomer.R;
import com.renrilio.android.im.domain.FaceText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情工具：表情在文本中以drawable名存放（如 "emoji_1f600"），显示时换成对应图片。
 */
public class FaceTextUtils {

	/** 删除键，同时也是 R.drawable 中的图片名 */
	public static final String DELETE = "emoji_delete";

	/** 每页格数：20个表情加一个删除键 */
	private static final int PAGE_SIZE = 21;

	private static final String[] FACE_NAMES = { "emoji_1f232", "emoji_1f239",
			"emoji_1f33b", "emoji_1f346", "emoji_1f347", "emoji_1f349",
			"emoji_1f34a", "emoji_1f34b", "emoji_1f34c", "emoji_1f34f",
			"emoji_1f350", "emoji_1f351", "emoji_1f352", "emoji_1f353",
			"emoji_1f381", "emoji_1f382", "emoji_1f384", "emoji_1f385",
			"emoji_1f386", "emoji_1f3ca", "emoji_1f40f", "emoji_1f436",
			"emoji_1f440", "emoji_1f446", "emoji_1f447", "emoji_1f44a",
			"emoji_1f44d", "emoji_1f44e", "emoji_1f46f", "emoji_1f483",
			"emoji_1f484", "emoji_1f485", "emoji_1f48b", "emoji_1f48f",
			"emoji_1f491", "emoji_1f493", "emoji_1f495", "emoji_1f496",
			"emoji_1f497", "emoji_1f498", "emoji_1f4aa", "emoji_1f51e",
			"emoji_1f525", "emoji_1f600", "emoji_1f601", "emoji_1f602",
			"emoji_1f603", "emoji_1f604", "emoji_1f605", "emoji_1f606",
			"emoji_1f607", "emoji_1f608", "emoji_1f609", "emoji_1f60a",
			"emoji_1f60b", "emoji_1f60c", "emoji_1f60d", "emoji_1f60e",
			"emoji_1f60f", "emoji_1f610", "emoji_1f611", "emoji_1f612",
			"emoji_1f613", "emoji_1f614", "emoji_1f615", "emoji_1f616",
			"emoji_1f617", "emoji_1f618", "emoji_1f619", "emoji_1f61a",
			"emoji_1f61b", "emoji_1f61c", "emoji_1f61d", "emoji_1f61e",
			"emoji_1f61f", "emoji_1f620", "emoji_1f621", "emoji_1f622",
			"emoji_1f623", "emoji_1f624", "emoji_1f625", "emoji_1f626",
			"emoji_1f627", "emoji_1f628", "emoji_1f629", "emoji_1f62a",
			"emoji_1f62b", "emoji_1f62c", "emoji_1f62d", "emoji_1f62e",
			"emoji_1f62f", "emoji_1f630", "emoji_1f631", "emoji_1f632",
			"emoji_1f633", "emoji_1f634", "emoji_1f635", "emoji_1f636",
			"emoji_1f637", "emoji_1f648", "emoji_1f649", "emoji_1f64f",
			"emoji_1f6b6" };

	/**
	 * 表情列表，按每页21格排列：第21格是删除键，所以位置 20、41、62、83、104 是 emoji_delete，
	 * 其余依次是103个表情（共108项）。
	 */
	public static List<FaceText> faceTexts = new ArrayList<FaceText>();

	static {
		// Before each name, a delete key is inserted when the list has filled 20 of the current
		// page's 21 cells. For example, after 20 names the size is 20 and 20 % 21 == 20, so
		// position 20 gets emoji_delete and the 21st name lands at 21.
		for (String name : FACE_NAMES) {
			if (faceTexts.size() % PAGE_SIZE == PAGE_SIZE - 1) {
				faceTexts.add(new FaceText(DELETE));
			}
			faceTexts.add(new FaceText(name));
		}
		// The last page is closed with a delete key only if it is exactly one cell short of full.
		// With 103 names the size ends at 108, 108 % 21 == 3, so the final page holds three faces
		// and no delete key.
		if (faceTexts.size() % PAGE_SIZE == PAGE_SIZE - 1) {
			faceTexts.add(new FaceText(DELETE));
		}
	}

	private static final Pattern FACE_PATTERN = Pattern.compile(AppConfig.zhengze,
			Pattern.CASE_INSENSITIVE);

	/** 匹配光标前紧挨着的表情名 */
	private static final Pattern FACE_AT_END = Pattern.compile("(" + AppConfig.zhengze + ")$",
			Pattern.CASE_INSENSITIVE);

	/**
	 * 按名字查 R.drawable 中的图片id，没有该图片时返回0。
	 */
	public static int getFaceResId(String name) {
		try {
			// Lower-cases first because matching ignores case while drawable field names are lower
			// case, so "EMOJI_1F600" resolves like "emoji_1f600". A missing field, a null name or
			// any reflection failure lands in the catch and gives 0.
			return R.drawable.class.getField(name.toLowerCase()).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 聊天消息用：表情名换成 24dp 的图片。
	 */
	public static SpannableString toSpannableString(Context context, String text) {
		return toSpannableString(context, text, 24);
	}

	/**
	 * 会话列表的单行预览用：表情名换成 16dp 的图片。
	 */
	public static SpannableString toSmallSpannableString(Context context, String text) {
		return toSpannableString(context, text, 16);
	}

	/**
	 * 找出文本中的表情名，换成指定大小的 ImageSpan。找不到图片的名字保留为原文字。
	 */
	private static SpannableString toSpannableString(Context context, String text, int sizeDp) {
		// Null text becomes empty, so callers can pass message bodies unchecked and get an empty
		// span string back.
		if (text == null) {
			text = "";
		}
		SpannableString spannableString = new SpannableString(text);
		// Converts dp to pixels with rounding. At density 1.5, 24 dp gives 24 × 1.5 + 0.5 = 36.5,
		// cast to 36 px; at density 2.0 it gives 48.
		int size = (int) (sizeDp * context.getResources().getDisplayMetrics().density + 0.5f);
		Matcher matcher = FACE_PATTERN.matcher(text);
		while (matcher.find()) {
			int resId = getFaceResId(matcher.group());
			// A matched name with no drawable stays as plain text, and the search goes on after
			// it.
			if (resId == 0) {
				continue;
			}
			Drawable drawable;
			try {
				// A failed drawable load skips only this match instead of aborting the whole
				// string.
				drawable = context.getResources().getDrawable(resId);
			} catch (Exception e) {
				continue;
			}
			if (drawable == null) {
				continue;
			}
			// A drawable's bounds start empty, and ImageSpan draws at those bounds, so without
			// this the image would have no size.
			drawable.setBounds(0, 0, size, size);
			// ALIGN_BOTTOM lines the image up with the bottom of the line rather than the text
			// baseline.
			ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
			spannableString.setSpan(span, matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	/**
	 * 删除键：光标前是一个完整表情名时整个删除，否则删除一个字符；光标在开头时不做任何事。
	 */
	public static void deleteFrontChar(EditText editText) {
		// getSelectionStart is 0 at the start of the text and -1 with no selection; in both cases
		// there is nothing before the cursor.
		int start = editText.getSelectionStart();
		if (start <= 0) {
			return;
		}
		Editable editable = editText.getText();
		// Only the text before the cursor is searched, so with the $ anchor the name must end
		// exactly at the cursor.
		String front = editable.subSequence(0, start).toString();
		Matcher matcher = FACE_AT_END.matcher(front);
		if (matcher.find()) {
			// Deletes from the start of the matched name to the cursor. For example, if the
			// pattern matches emoji_1f600 ending at the cursor, all 11 characters go in one press.
			editable.delete(matcher.start(), start);
		} else {
			// Otherwise a single character is removed, like an ordinary backspace.
			editable.delete(start - 1, start);
		}
	}
}
