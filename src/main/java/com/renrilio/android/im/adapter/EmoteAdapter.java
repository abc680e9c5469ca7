/*
 * Fills an emoticon grid. Each cell inflates one image item, finds its image view through the
 * tag-based ViewHolder cache, and sets the drawable that FaceTextUtils resolves from the
 * FaceText's name.
 */
package com.renrilio.android.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinovik.android.lycheeparkcustomer.R;
import com.renrilio.android.im.base.BaseListAdapter;
import com.renrilio.android.im.domain.FaceText;
import com.renrilio.android.im.util.FaceTextUtils;
import com.renrilio.android.im.util.ViewHolder;

import java.util.List;

/**
 * 表情格子适配器：每格显示 FaceText 名字对应的图片。
 */
public class EmoteAdapter extends BaseListAdapter<FaceText> {

	public EmoteAdapter(Context context, List<FaceText> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a fresh row is inflated. A recycled convertView keeps its layout and its cached
			// child lookups.
			convertView = mInflater.inflate(R.layout.list_item_emoj_text, null);
		}
		ImageView v_face_text = ViewHolder.get(convertView, R.id.v_face_text);
		FaceText faceText = list.get(position);
		// The delete key is stored under the drawable name emoji_delete, so it is drawn the same
		// way as any face.
		v_face_text.setImageResource(FaceTextUtils.getFaceResId(faceText.text));
		return convertView;
	}
}
