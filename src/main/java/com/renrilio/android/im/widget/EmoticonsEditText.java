/*
 * Edit text whose setText passes non-empty text through FaceTextUtils, so emoticon names show as
 * 24 dp images while the characters themselves stay unchanged.
 */
package com.renrilio.android.im.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.renrilio.android.im.util.FaceTextUtils;

/**
 * 输入框：setText 时把文本中的表情名显示为图片，getText().toString() 仍是原文字。
 */
public class EmoticonsEditText extends EditText {

	public EmoticonsEditText(Context context) {
		super(context);
	}

	public EmoticonsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmoticonsEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Empty or null text goes straight to the parent. Otherwise toString drops any spans the
		// caller's text carried before the image spans are built.
		if (!TextUtils.isEmpty(text)) {
			text = FaceTextUtils.toSpannableString(getContext(), text.toString());
		}
		super.setText(text, type);
	}
}
