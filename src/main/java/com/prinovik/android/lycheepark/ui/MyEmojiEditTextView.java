/*
 * A compound input bar that inflates layout_edittext_layout into itself and pairs an EditText with
 * a send button, an optional anonymous checkbox and a paged emoji panel. initView wires everything
 * together: it builds 103 emoji entries into five lists, and createGridView turns them into five
 * seven-column GridViews held in viewList and shown by the ViewPager. A row of five dots tracks
 * the selected page. Tapping an emoji inserts ChatEmoticonUtil's expression string at the cursor,
 * the delete button removes either a whole matched emoji or one character before the cursor, and
 * the emoji button swaps the panel with the soft keyboard. Text changes, checkbox toggles, emoji
 * picks, deletes and editor taps are reported through the optional OnMySelecteEditTextCallBack,
 * and setters that touch child views need initView to have run first.
 */
package com.prinovik.android.lycheepark.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.prinovik.android.lycheepark.adapter.ViewPagerAdapter;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheepark.util.ChatEmoticonUtil;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyEmojiEditTextView extends LinearLayout implements TextWatcher {
	private LinearLayout anonymousBoxContainer;
	private CheckBox anonymousBox;
	private InputMethodManager inputMethodManager;// 软键盘管理类
	private Button sendBtn;
	private EditText mEditText;
	private LinearLayout title_bar;
	private RelativeLayout emojicontainer;
	private Button emojiBtn;
	private ViewPager mViewPager;// 创建viewpager对象
	private ViewPagerAdapter adapter;// 创建适配器
	private List<View> viewList;// 用来填充GridView

	private int[] mImageIds;
	/**
	 * Each mListItemsN holds one emoji page as maps with a single "image" key holding a drawable
	 * id, which is the key SimpleAdapter binds to chat_emoticon_image.
	 */
	private List<Map<String, Object>> mListItems1; // emoji item
	private List<Map<String, Object>> mListItems2; // emoji item
	private List<Map<String, Object>> mListItems3; // emoji item
	private List<Map<String, Object>> mListItems4; // emoji item
	private List<Map<String, Object>> mListItems5; // emoji item
	private Context mContext;
	private OnMySelecteEditTextCallBack callback;
	/**
	 * Mirrors the anonymous checkbox and is passed along with every callback that carries text or
	 * an emoji name.
	 */
	private boolean isAnonymous = false;// 是否勾选
	/**
	 * One page indicator per emoji page, five in all; a list index equals the ViewPager page
	 * index, and initDotList highlights the matching dot.
	 */
	private List<TextView> dot_list;
	private LinearLayout dot_container;

	public MyEmojiEditTextView(Context context) {
		super(context);
		this.mContext = context;
		// The layout is inflated into this view itself. Child views are only looked up in
		// initView, which is called here because onFinishInflate does not run for this constructor.
		LayoutInflater.from(context).inflate(R.layout.layout_edittext_layout,
				this, true);
		initView();

	}

	/**
	 * On this XML path initView runs from onFinishInflate, so the child view fields stay null
	 * until inflation finishes.
	 */
	public MyEmojiEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.layout_edittext_layout,
				this, true);

	}

	public void setOnMySelecteEditTextCallBack(
			OnMySelecteEditTextCallBack callback) {
		this.callback = callback;
	}

	// 设置发送按钮的监听事件
	public void setSendListener(OnClickListener listerer) {
		// sendBtn is only assigned in initView, so this must be called after it; a null listener
		// leaves any earlier listener in place.
		if (listerer != null)
			sendBtn.setOnClickListener(listerer);
	}

	// 设置提示文本
	public void setHintText(String text) {
		if (text != null && mEditText != null) {
			mEditText.setHint(text);
		}
	}

	// 设置是否显示匿名
	public void setAnonymousVIsible(boolean canshow) {
		if (canshow) {
			if (anonymousBoxContainer != null)
				anonymousBoxContainer.setVisibility(View.VISIBLE);
		} else {
			if (anonymousBoxContainer != null)
				anonymousBoxContainer.setVisibility(View.GONE);
		}
	}

	// 显示和隐藏
	public void setTitleVIsible(boolean canshow) {
		if (canshow) {
			// Showing the title bar always hides the emoji panel, and hiding it shows the panel;
			// the check only guards title_bar, so emojicontainer must already be set.
			if (title_bar != null) {
				title_bar.setVisibility(View.VISIBLE);
				emojicontainer.setVisibility(View.GONE);
			}
		} else {
			if (title_bar != null) {
				emojicontainer.setVisibility(View.VISIBLE);
				title_bar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		initView();
	}

	public void cleanInput() {
		// Clearing the text goes through afterTextChanged, so an attached callback receives an
		// empty string.
		mEditText.setText("");
	}

	private void initView() {
		viewList = new ArrayList<View>();
		title_bar = (LinearLayout) findViewById(R.id.title_bar);

		// 初始化点
		dot_list = new ArrayList<TextView>();
		dot_container = (LinearLayout) findViewById(R.id.dot_container);
		// Five dots, one per emoji page, each 8dp square with 8dp left and right margins; only the
		// first starts highlighted, matching page 0.
		for (int i = 0; i < 5; i++) {
			TextView image = new TextView(mContext);
			image.setBackgroundResource(R.drawable.com_dot1_1);
			if (i == 0) {
				image.setBackgroundResource(R.drawable.com_dot2_2);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					Util.dip2px(mContext, 8), Util.dip2px(mContext, 8));
			params.leftMargin = Util.dip2px(mContext, 8);
			params.rightMargin = Util.dip2px(mContext, 8);
			image.setLayoutParams(params);
			dot_list.add(image);
			dot_container.addView(image);
		}
		anonymousBoxContainer = (LinearLayout) findViewById(R.id.anonymousBoxContainer);
		// The anonymous option and the emoji panel start hidden; setAnonymousVIsible and the emoji
		// button reveal them.
		anonymousBoxContainer.setVisibility(View.GONE);
		anonymousBox = (CheckBox) this.findViewById(R.id.anonymousBox);
		emojicontainer = (RelativeLayout) findViewById(R.id.emojicontainer);
		emojicontainer.setVisibility(View.GONE);
		mEditText = (EditText) findViewById(R.id.search_edit);
		// Registering this view as the TextWatcher routes every edit, whether typed, inserted or
		// deleted in code, to afterTextChanged.
		mEditText.addTextChangedListener(this);
		mViewPager = (ViewPager) findViewById(R.id.emoji_viewPager);
		emojiBtn = (Button) findViewById(R.id.emojiBtn);
		sendBtn = (Button) findViewById(R.id.sendBtn);

		// The adapter receives viewList while it is still empty; createGridView fills the list,
		// and the notifyDataSetChanged call below lets the pager see the five pages.
		adapter = new ViewPagerAdapter(viewList);
		mViewPager.setAdapter(adapter);

		// Drawable ids are computed as emoji_1f232 plus an offset, so this relies on the 103 emoji
		// drawables having consecutive resource ids in that order.
		int rpic = R.drawable.emoji_1f232;
		mImageIds = new int[103];
		mListItems1 = new ArrayList<Map<String, Object>>();
		mListItems2 = new ArrayList<Map<String, Object>>();
		mListItems3 = new ArrayList<Map<String, Object>>();
		mListItems4 = new ArrayList<Map<String, Object>>();
		mListItems5 = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 103; i++) {
			mImageIds[i] = rpic + i;
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", mImageIds[i]);

			// Splits the entries into pages of 21, three rows of seven: indices 0–20, 21–41,
			// 42–62, 63–83, and 84–102, with the last page holding 19. Example: i = 45 lands in
			// mListItems3.
			if (i <= 20) {
				mListItems1.add(listItem);
			} else if (i > 20 && i <= 41) {
				mListItems2.add(listItem);
			} else if (i > 41 && i <= 62) {
				mListItems3.add(listItem);
			} else if (i > 62 && i <= 83) {
				mListItems4.add(listItem);
			} else if (i > 83 && i <= 102) {
				mListItems5.add(listItem);
			}
		}
		createGridView();
		adapter.notifyDataSetChanged();
		// 初始化inputManager
		inputMethodManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggling anonymity reports the current text with the new flag, so the host sees the
		// change without any text edit.
		anonymousBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isAnonymous = isChecked;
						if (callback != null) {
							callback.SelecteEditTextCallBack(mEditText
									.getEditableText().toString(), isAnonymous);
						}

					}
				});

		// 为表情按钮设置监听事件
		emojiBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 如果显示了表情 就隐藏它
				if (emojicontainer.isShown()) {
					emojiBtn.setBackgroundResource(R.drawable.com_emotion);
					emojicontainer.setVisibility(View.GONE);
					// 显示软键盘
					inputMethodManager.showSoftInput(mEditText,
							InputMethodManager.SHOW_FORCED);
				} else {
					emojiBtn.setBackgroundResource(R.drawable.com_keyboard);
					emojicontainer.setVisibility(View.VISIBLE);
					// 隐藏软键盘
					inputMethodManager.hideSoftInputFromWindow(
							mEditText.getWindowToken(), 0);
				}
			}
		});
		// 为输入框设置点击事件，隐藏表情
		mEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the editor always closes the emoji panel and restores the emoji icon
				// before notifying the host; the keyboard itself is left to the EditText.
				emojicontainer.setVisibility(View.GONE);
				emojiBtn.setBackgroundResource(R.drawable.com_emotion);
				if (callback != null) {
					callback.userClickEditor();
				}
			}
		});

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the dot row in step with the visible page.
				initDotList(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// 删除emoji
		findViewById(R.id.del_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The local deletion runs first, and its edit already reaches the host through
				// afterTextChanged before deleteEditorString is signalled.
				String src = mEditText.getEditableText().toString();
				deleteEditorString(src);
				if (callback != null) {
					callback.deleteEditorString();
				}
			}
		});
	}

	/**
	 * Deletes backwards from the cursor, treating an emoji code as one unit. It first records
	 * every match of AppConfig.zhengze together with its start index, then checks whether a match
	 * ends exactly at the cursor.
	 */
	private void deleteEditorString(String src) {
		if (src != null && src.length() > 0) {
			// 创建pattern
			Pattern pattern = Pattern.compile(AppConfig.zhengze, Pattern.CASE_INSENSITIVE);
			// source string
			Matcher matcher = pattern.matcher(src);
			// serch_index advances past each match so that indexOf returns the occurrence the
			// matcher is on, not an earlier identical one. Example: the same code twice in a row
			// is recorded at 0 and at its own length, not twice at 0.
			int serch_index = 0;

			List<HashMap<Integer, String>> emojiList = new ArrayList<HashMap<Integer, String>>();
			// find
			while (matcher.find()) {
				String result = matcher.group();
				if (result != null && result.length() > 0) {
					int position = src.indexOf(result, serch_index);
					HashMap<Integer, String> map = new HashMap<Integer, String>();
					map.put(position, result);
					emojiList.add(map);
					// 重新定义搜索距离
					serch_index = position + result.length();
				}
			}
			LogX.e("delete==>", "delete");
			int srcLength = src.length();
			int selectionstart = mEditText.getSelectionStart();
			Editable editable = mEditText.getEditableText();
			// With the cursor at 0 nothing is deleted. Example: a match starting at 4 with length
			// 6 ends at 10, so a cursor at 10 removes the range 4–10, while a cursor at 9 removes
			// only the character at 8.
			if (selectionstart > 0) {
				int deleteIndex = -1;
				// 光标正好在某个表情末尾时，整个删除该表情
				for (int i = 0; i < emojiList.size(); i++) {
					HashMap<Integer, String> map = emojiList.get(i);
					Iterator<Map.Entry<Integer, String>> iter = map.entrySet()
							.iterator();
					Map.Entry<Integer, String> entry = iter.next();
					Integer key = entry.getKey();
					String value = entry.getValue();
					// If more than one recorded entry ends at the cursor, the last one checked
					// wins.
					if (key + value.length() == selectionstart) {
						deleteIndex = key;
					}
				}
				if (deleteIndex != -1) {
					editable.delete(deleteIndex, selectionstart);
				} else
					editable.delete(selectionstart - 1, selectionstart);
			}
			emojiList.clear(); 
		}
	}

	/**
	 * 创建五页表情的gridview
	 */
	@SuppressWarnings("deprecation")
	private void createGridView() {
		// view1 to view4 show mListItems4, 3, 2 and 1 in that order, and view5 shows mListItems5,
		// so pager page n is not list n. Each click handler reads the same list its adapter uses,
		// so a grid position maps back to the tapped entry.
		final GridView view1 = new GridView(mContext);
		final GridView view2 = new GridView(mContext);
		GridView view3 = new GridView(mContext);
		GridView view4 = new GridView(mContext);
		GridView view5 = new GridView(mContext);

		// 获取list集合
		SimpleAdapter sa1 = new SimpleAdapter(mContext, mListItems4,
				R.layout.emoticon_layout, new String[] { "image" },
				new int[] { R.id.chat_emoticon_image });
		SimpleAdapter sa2 = new SimpleAdapter(mContext, mListItems3,
				R.layout.emoticon_layout, new String[] { "image" },
				new int[] { R.id.chat_emoticon_image });
		SimpleAdapter sa3 = new SimpleAdapter(mContext, mListItems2,
				R.layout.emoticon_layout, new String[] { "image" },
				new int[] { R.id.chat_emoticon_image });
		SimpleAdapter sa4 = new SimpleAdapter(mContext, mListItems1,
				R.layout.emoticon_layout, new String[] { "image" },
				new int[] { R.id.chat_emoticon_image });
		SimpleAdapter sa5 = new SimpleAdapter(mContext, mListItems5,
				R.layout.emoticon_layout, new String[] { "image" },
				new int[] { R.id.chat_emoticon_image });
		// 为GridView对象添加适配器

		view1.setAdapter(sa1);
		view1.setNumColumns(7);
		view1.setBackgroundColor(mContext.getResources().getColor(
				R.color.app_background));
		view1.setHorizontalSpacing(1);
		view1.setVerticalSpacing(1);
		view1.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		view1.setGravity(Gravity.CENTER);

		view1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bitmap bitmap = BitmapFactory.decodeResource(mContext
						.getResources(), (Integer) mListItems4.get(arg2).get(
						"image"));
				ImageSpan span = new ImageSpan(mContext, bitmap);
				// The emoji name passed on is the entry part of the full resource name, the text
				// after the slash in package:type/entry.
				String rptName = mContext.getResources().getResourceName(
						(Integer) mListItems4.get(arg2).get("image"));
				String[] rpt = rptName.split("/");

				outPutMessage(rpt[1]);
			}
		});

		viewList.add(view1);
		view2.setAdapter(sa2);
		view2.setNumColumns(7);
		view2.setBackgroundColor(mContext.getResources().getColor(
				R.color.app_background));
		view2.setHorizontalSpacing(1);
		view2.setVerticalSpacing(1);
		view2.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		view2.setGravity(Gravity.CENTER);

		view2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bitmap bitmap = BitmapFactory.decodeResource(mContext
						.getResources(), (Integer) mListItems3.get(arg2).get(
						"image"));
				ImageSpan span = new ImageSpan(mContext, bitmap);
				String rptName = mContext.getResources().getResourceName(
						(Integer) mListItems3.get(arg2).get("image"));
				String[] rpt = rptName.split("/");
				outPutMessage(rpt[1]);
			}
		});

		viewList.add(view2);
		view3.setAdapter(sa3);
		view3.setNumColumns(7);
		view3.setBackgroundColor(mContext.getResources().getColor(
				R.color.app_background));
		view3.setHorizontalSpacing(1);
		view3.setVerticalSpacing(1);
		view3.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		view3.setGravity(Gravity.CENTER);

		view3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bitmap bitmap = BitmapFactory.decodeResource(mContext
						.getResources(), (Integer) mListItems2.get(arg2).get(
						"image"));
				ImageSpan span = new ImageSpan(mContext, bitmap);
				String rptName = mContext.getResources().getResourceName(
						(Integer) mListItems2.get(arg2).get("image"));
				String[] rpt = rptName.split("/");
				outPutMessage(rpt[1]);
			}
		});

		viewList.add(view3);

		view4.setAdapter(sa4);
		view4.setNumColumns(7);
		view4.setBackgroundColor(mContext.getResources().getColor(
				R.color.app_background));
		view4.setHorizontalSpacing(1);
		view4.setVerticalSpacing(1);
		view4.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		view4.setGravity(Gravity.CENTER);

		view4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				Bitmap bitmap = BitmapFactory.decodeResource(mContext
						.getResources(), (Integer) mListItems1.get(arg2).get(
						"image"));
				ImageSpan span = new ImageSpan(mContext, bitmap);
				String rptName = mContext.getResources().getResourceName(
						(Integer) mListItems1.get(arg2).get("image"));

				String[] rpt = rptName.split("/");
				outPutMessage(rpt[1]);
			}
		});

		viewList.add(view4);

		view5.setAdapter(sa5);
		view5.setNumColumns(7);
		view5.setBackgroundColor(mContext.getResources().getColor(
				R.color.app_background));
		view5.setHorizontalSpacing(1);
		view5.setVerticalSpacing(1);
		view5.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		view5.setGravity(Gravity.CENTER);

		view5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bitmap bitmap = BitmapFactory.decodeResource(mContext
						.getResources(), (Integer) mListItems5.get(arg2).get(
						"image"));
				ImageSpan span = new ImageSpan(mContext, bitmap);
				String rptName = mContext.getResources().getResourceName(
						(Integer) mListItems5.get(arg2).get("image"));
				String[] rpt = rptName.split("/");
				outPutMessage(rpt[1]);
			}
		});

		viewList.add(view5);
		// The adapters already hold full lists here; the pager's own adapter is refreshed by
		// initView after this returns.
		sa1.notifyDataSetChanged();
		sa2.notifyDataSetChanged();
		sa3.notifyDataSetChanged();
		sa4.notifyDataSetChanged();
		sa5.notifyDataSetChanged();
	}

	/**
	 * Inserts at the cursor, or appends when there is no selection (-1) or the cursor sits at the
	 * end. Example: with text of length 5, cursor 5 appends, while cursor 2 inserts before the
	 * third character.
	 */
	private void outPutMessage(String emojiName) {
		int position = mEditText.getSelectionStart();
		Editable editable = mEditText.getEditableText();
		if (position < 0 || position >= editable.length()) {
			editable.append(ChatEmoticonUtil
					.getExpressionString(mContext, emojiName));
		} else {
			editable.insert(position, ChatEmoticonUtil.getExpressionString(
					mContext, emojiName));
		}
		LogX.e("ChatEmoticons==>", "" + emojiName);
		// afterTextChanged has already fired for the insertion by this point, so the host gets the
		// full text first and then the single emoji name.
		if (callback != null) {
			callback.singleNewData(emojiName, isAnonymous);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Fires after any change, including cleanInput, emoji insertion and the delete button, and
		// passes the full current text with the anonymity flag.
		if (s != null && callback != null) {
			callback.SelecteEditTextCallBack(mEditText.getEditableText()
					.toString(), isAnonymous);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	// 改变圆点
	private void initDotList(int position) {
		// All dots are reset first, then only the one at position is highlighted; a position
		// outside 0–4 leaves none highlighted.
		if (dot_list != null && dot_list.size() > 0) {

			for (int i = 0; i < dot_list.size(); i++) {
				dot_list.get(i).setBackgroundResource(R.drawable.com_dot1_1);
			}

			for (int i = 0; i < dot_list.size(); i++) {
				if (i == position) {
					dot_list.get(i).setBackgroundResource(R.drawable.com_dot2_2);
					break;
				}
			}
		}
	}

	/**
	 * SelecteEditTextCallBack gets the full text after each edit or anonymity toggle, and
	 * singleNewData gets the name of an inserted emoji. deleteEditorString reports a press of the
	 * delete button, and userClickEditor reports a tap on the editor.
	 */
	public interface OnMySelecteEditTextCallBack {
		void SelecteEditTextCallBack(String strData, boolean isAnonymous);

		void singleNewData(String strData, boolean isAnonymous);

		void deleteEditorString();

		void userClickEditor();
	}
}
