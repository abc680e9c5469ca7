/*
 * Shows a one-to-one chat with the ChatUser passed in the "user" intent extra. It loads stored
 * history from IMDB, sends typed text through IMChatManager, and appends each sent or fetched
 * message to MessageChatAdapter with the list scrolled to the end. A broadcast receiver answers
 * new-message broadcasts by asking the server for unread messages, and mHandler routes the three
 * request results (unread fetch, report, block) by message code. An emoji pager of five grids
 * inserts face text at the cursor. A popup offers block and report actions, each guarded by an
 * in-flight flag so a second request of the same kind is refused while one is pending.
 */
package com.renrilio.android.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.BlockMessageRequest;
import com.prinovik.android.lycheepark.http.request.GetMyUnReadMessageRequest;
import com.prinovik.android.lycheepark.http.request.ReportCompanyRequest;
import com.prinovik.android.lycheepark.ui.AlertDialog;
import com.prinovik.android.lycheepark.ui.ReportTopicDialog;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheeparkcustomer.R;
import com.renrilio.android.im.adapter.EmoViewPagerAdapter;
import com.renrilio.android.im.adapter.EmoteAdapter;
import com.renrilio.android.im.adapter.MessageChatAdapter;
import com.renrilio.android.im.base.IMBaseActivity;
import com.renrilio.android.im.db.IMDB;
import com.renrilio.android.im.domain.ChatMsg;
import com.renrilio.android.im.domain.ChatUser;
import com.renrilio.android.im.domain.FaceText;
import com.renrilio.android.im.manager.IMChatManager;
import com.renrilio.android.im.util.FaceTextUtils;
import com.renrilio.android.im.widget.EmoticonsEditText;
import com.renrilio.android.im.widget.ProgressDialog;
import com.renrilio.android.im.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class IMChatActivity extends  IMBaseActivity implements XListView.IXListViewListener,ReportTopicDialog.OnReportTopicDialogListener{

	private IMChatManager manager;
	private MyApplication application;
	private Button back;
	private XListView mListView;
	private EmoticonsEditText edit_user_comment;
	
	private ImageView btn_chat_emo;
	private Button btn_chat_send;
	
	private ViewPager pager_emo;
	
	private LinearLayout layout_more;
	private LinearLayout layout_emo;
	
	private List<View> dots;
	
	private TextView title;
	/**
	 * Its value is passed as the second argument of queryMessage; nothing in this class changes
	 * it, so the history query receives 0.
	 */
	private AtomicInteger mAtomicInteger = new AtomicInteger(0);
	
	String targetId = "";// 会话人ID
	ChatUser targetUser = null;

	private MessageChatAdapter mAdapter = null;
	/**
	 * Index of the currently highlighted pager dot; starts at 0 to match the pager's first page.
	 */
	private int oldPosition = 0;
	/**
	 * Kept as a field as well as sent inside the handler message; mHandler case 1 falls back to
	 * this field only when msg.obj is not the request.
	 */
	private GetMyUnReadMessageRequest mGetUnReadMessageRequest;
	/**
	 * Read by mHandler case 2, so it must not be replaced while a report is in flight; the
	 * reporting flag stops a second report from being built meanwhile.
	 */
	private ReportCompanyRequest reportMsgRequest;
	/**
	 * Set on entry to sendReportCompanyRequest and cleared either when nothing is sent or when
	 * mHandler handles what = 2, whatever the HTTP code.
	 */
	private boolean reporting = false;
	/**
	 * Set by sendBlockMessageRequest and cleared in mHandler case 3 for any HTTP code; the confirm
	 * button checks it before sending.
	 */
	private boolean blocking = false;
	
	private PopupWindow functionPopupWindow;//屏蔽和举报功能弹出窗口
	private BlockMessageRequest blockMessageRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		manager = IMChatManager.getInstance();
		manager.setContext(getApplicationContext());
		
		application = (MyApplication)getApplication();

		// A missing user ends the activity before the receiver, popup and response listener are
		// set up, which is why onDestroy must tolerate a receiver that was never registered.
		targetUser = (ChatUser)getIntent().getSerializableExtra("user");
		if(targetUser != null){
			targetId = targetUser.getObjectId();
		}else{
			finish();
			return;
		}

		//当前聊天对象
		title.setText(targetUser.getNick());
		
		// mListView and title are assigned only in initView, so these calls rely on it having run
		// before this point.
		initXListView();
		initNewMessageBroadCast();
		initFunctionPopUpWindow();
		
		// The manager reports send results here: a 200 with a nonzero result code appends a
		// placeholder message built with target id "-12" and empty text, 500 and 80002 show error
		// toasts, and any other code is ignored.
		manager.setHttpResponseListener(new IMChatManager.HttpResponseListener() {
			@Override
			public void httpResponse(int httpCode, int resultCode) {
				if(httpCode == 200){
					if(resultCode != 0){
						//刷新提示消息
						ChatMsg message = ChatMsg.createTextSendMsg("-12", "");
						refreshMessage(message);
						
					}
				}else if(httpCode == 500){
					Toast.makeText(getApplicationContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
				}else if (httpCode == 80002){
					Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private void initNewMessageBroadCast() {
		// 注册广播
		newMessageBroadcastReceiver = new NewMessageBroadcastReceiver();
		// Two actions are handled: "broadcast_new_message" triggers an unread fetch, while the
		// refresh action only redraws the list; priority 5 places this receiver among receivers of
		// an ordered broadcast.
		IntentFilter intentFilter = new IntentFilter(
				"broadcast_new_message");
		intentFilter.addAction("com.prinovik.action.usermsgrefash");
		intentFilter.setPriority(5);
		registerReceiver(newMessageBroadcastReceiver, intentFilter);
	}


	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_im_chat);
		
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		btn_chat_emo.setOnClickListener(this);
		btn_chat_send.setOnClickListener(this);
		
		//聊天信息输入框
		edit_user_comment.setOnClickListener(this);
		
		//表情页切换
		pager_emo.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	@Override
	protected void init() {
		
		initView();
		initBottomView();
		
		initEmojView();
		initDots();
	}
	
	
	private void initDots() {

		dots = new ArrayList<View>();
		// Five dots, one per emoji page built in initEmojView; onPageSelected indexes this list by
		// page position, so both counts must stay equal.
		dots.add(getView(R.id.dot_0));
		dots.add(getView(R.id.dot_1));
		dots.add(getView(R.id.dot_2));
		dots.add(getView(R.id.dot_3));
		dots.add(getView(R.id.dot_4));
	}
	
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {

			// 圆点选中
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			// 取消原圆点选中
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			oldPosition = position;
		}
	}
	
	
	List<FaceText> emos;// 表情列表
	private void initEmojView() {
		pager_emo = (ViewPager)getView(R.id.pager_emo);
		
		// getGridView slices this shared list up to index 104, so it must hold at least 104
		// entries or subList throws.
		emos = FaceTextUtils.faceTexts;

		List<View> views = new ArrayList<View>();
		// Five pages, matching the five dots in initDots.
		for (int i = 0; i < 5; ++i) {
			views.add(getGridView(i));
		}
		pager_emo.setAdapter(new EmoViewPagerAdapter(views));
	}

	private View getGridView(final int i) {
		View view = View.inflate(this, R.layout.list_item_emoj, null);
		GridView gridview = (GridView) view.findViewById(R.id.gridview);
		List<FaceText> list = new ArrayList<FaceText>();
		
		// Each page gets 20 faces followed by this delete entry, so the delete key always sits at
		// grid position 20.
		FaceText mFaceText = new FaceText("emoji_delete");
		if (i == 0) {
			// Pages take the list from the end backwards: page 0 gets emos[84..103] and page 4
			// gets emos[0..19], since subList excludes its end index.
			list.addAll(emos.subList(84, 104));
			list.add(mFaceText);
		} else if (i == 1) {
			list.addAll(emos.subList(63, 83));
			list.add(mFaceText);
		} else if (i == 2) {
			list.addAll(emos.subList(42, 62));
			list.add(mFaceText);
		} else if (i == 3) {
			list.addAll(emos.subList(21, 41));
			list.add(mFaceText);
		} else if (i == 4) {
			list.addAll(emos.subList(0, 20));
			list.add(mFaceText);
		}
		final EmoteAdapter gridAdapter = new EmoteAdapter(this, list);
		gridview.setAdapter(gridAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView< ?> parent, View view, int position, long id) {
				// Position 20 is the appended delete entry, which removes the character before the
				// cursor.
				switch (position) {
				case 20:
				case 41:
				case 62:
				case 83:
				case 104:
					FaceTextUtils.deleteFrontChar(edit_user_comment);
					LogX.e("test", "当前输入框中的文本是：" + edit_user_comment.getEditableText().toString());
					break;
				default:
					
					// Any other position inserts the tapped face's text key into the input box.
					FaceText name = (FaceText) gridAdapter.getItem(position);
					String key = name.text.toString();
					try {
						if (edit_user_comment != null && !TextUtils.isEmpty(key)) {
							int start = edit_user_comment.getSelectionStart();
							// The key is inserted at the selection start and the text set back,
							// then the cursor is placed right after the key; with start 3 and a
							// 6-character key it lands at 9. Exceptions here are swallowed.
							CharSequence content = edit_user_comment.getText().insert(start, key);
							edit_user_comment.setText(content);
							// 定位光标位置
							CharSequence info = edit_user_comment.getText();
							if (info instanceof Spannable) {
								Spannable spanText = (Spannable) info;
								Selection.setSelection(spanText, start + key.length());
							}
						}
					} catch (Exception e) {
					}
					break;
				}
			}
		});
		return view;
	}
	
	private void initBottomView() {
		
		btn_chat_emo = (ImageView)getView(R.id.btn_chat_emo);
		edit_user_comment = (EmoticonsEditText)getView(R.id.edit_user_comment);
		btn_chat_send = (Button)getView(R.id.btn_chat_send);
		
		layout_more = (LinearLayout)getView(R.id.layout_more);
		layout_emo = (LinearLayout)getView(R.id.layout_emo);
	}
	
	public void initView() {
		back = (Button)getView(R.id.back);
		mListView = (XListView)getView(R.id.mListView);
		title = (TextView)getView(R.id.title);
	}
	
	private void initXListView() {
		// Only pull-to-refresh is on, and onRefresh just stops the indicator, so no history beyond
		// the first query is loaded.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.pullRefreshing();
		mListView.setDividerHeight(0);
		initOrRefresh();
		
		// Scrolls to the newest message, which is the last adapter item.
		mListView.setSelection(mAdapter.getCount() - 1);

		// Touching the list hides the keyboard; returning false leaves the event to the list so it
		// still scrolls.
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftInputView();
				return false;
			}
		});
	}

	private void initOrRefresh() {
		// The adapter is built only once; later calls keep the existing one and its contents.
		if (mAdapter == null) {
			mAdapter = new MessageChatAdapter(this, initMsgData());
			mListView.setAdapter(mAdapter);
		}
	}

	private List<ChatMsg> initMsgData() {
		// History is stored under targetId + "_" + own uid, e.g. "abc_42" for target abc and uid
		// 42.
		return IMDB.create(this).queryMessage(targetId + "_" + MyApplication.getInstance().getMe().uid, mAtomicInteger.intValue());
	}
	
	/**
	 * 输入框状态
	 */
	private void showEditState(boolean isEmo) {
		// Emoji mode shows both panels and hides the keyboard; the other mode hides the panels and
		// raises the keyboard, with the toggle icon swapped to match.
		edit_user_comment.setVisibility(View.VISIBLE);
		edit_user_comment.requestFocus();
		
		if(isEmo){
			//切换至表情状态
			layout_more.setVisibility(View.VISIBLE);
			layout_emo.setVisibility(View.VISIBLE);
			btn_chat_emo.setBackgroundResource(R.drawable.com_keyboard);
			hideSoftInputView();
		}else{
			layout_emo.setVisibility(View.GONE);
			layout_more.setVisibility(View.GONE);
			btn_chat_emo.setBackgroundResource(R.drawable.com_emotion);
			showSoftInputView();
		}
	}
	
	/**
	 * imm键盘管理
	 */
	public  void showSoftInputView() {  
        InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested only when the window's soft input mode is not already
        // STATE_VISIBLE and some view holds focus; showEditState requests focus on the input box
        // just before.
        if (getWindow().getAttributes().softInputMode!=WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {  
            if (getCurrentFocus()!=null) {  
                imm.showSoftInput(edit_user_comment, 0);  
            }  
        }  
    }  

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.expand:
			//小功能图标
			if(functionPopupWindow != null){
				functionPopupWindow.showAsDropDown(v);
			}
			break;
		case R.id.btn_chat_emo://表情图标
			// layout_more's visibility decides the toggle: hidden opens the emoji panel, visible
			// goes back to the keyboard.
			if(layout_more.getVisibility() == View.GONE){
				showEditState(true);
			}else{
				showEditState(false);
			}
			
			break;
		case R.id.edit_user_comment:// 输入框
			// Tapping the input scrolls to the end and closes an open emoji panel, resetting the
			// icon to the emoji face.
			mListView.setSelection(mListView.getCount() - 1);
			btn_chat_emo.setBackgroundResource(R.drawable.com_emotion);
			if (layout_more.getVisibility() == View.VISIBLE) {
				layout_emo.setVisibility( View.GONE);
				layout_more.setVisibility( View.GONE);
			}
			break;
		case R.id.btn_chat_send://发送
			String msg = edit_user_comment.getText().toString();
			// Empty or whitespace-only text is refused with a toast and nothing is sent.
			if(StringUtils.isBlank(msg)){
				showToast(R.string.chat_content_is_not_empty);
				return;
			}
			ChatMsg message = ChatMsg.createTextSendMsg(targetId,msg);
			// The message goes to the manager and is appended locally without waiting for a
			// result; a failing result arrives later through the HttpResponseListener.
			manager.sendTextMessage(message);
			refreshMessage(message);
			edit_user_comment.setText("");
			break;
		
		default:
			break;
		}
	}

	
	/**
	 * Neither overload touches the input box; the send path clears it after sending.
	 */
	private void refreshMessage(ChatMsg msg){
		mAdapter.add(msg);
		mListView.setSelection(mAdapter.getCount() - 1);
	}
	
	/**
	 * Appends all given messages in order, then scrolls to the last one.
	 */
	private void refreshMessage(List<ChatMsg> lists){
		mAdapter.addAll(lists);
		mListView.setSelection(mAdapter.getCount() - 1);
	}
	@Override
	protected void initProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
	}

	@Override
	public void onRefresh() {
		// Stops the pull indicator at once; nothing is reloaded.
		mListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		
	}
	
	NewMessageBroadcastReceiver newMessageBroadcastReceiver;
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The refresh action only redraws current items; any other received action starts an
			// unread fetch.
			if ( "com.prinovik.action.usermsgrefash".equals(action)) {
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}else{
				getUnReadMessageRequest();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the listener stops the shared manager from calling back into this destroyed
		// activity.
		hideSoftInputView();
		if (manager != null) {
			manager.setHttpResponseListener(null);
		}
		// Unregistering throws when the receiver was never registered, as after an early finish
		// for a missing user; the catch absorbs that.
		try {
			unregisterReceiver(newMessageBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReportTopicDialogClick(String reasonId, String reason) {
		// While a report is in flight the chosen reason is dropped with a wait toast.
		if(!reporting){
			sendReportCompanyRequest(mAdapter.getList(), reasonId);
		}else{
			Toast.makeText(getApplicationContext(), R.string.wait, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Collects at most six messages not sent by the current user, in adapter order: ct counts
	 * added entries and the loop breaks once ct passes 5, after entries 0 to 5. Each entry holds
	 * sender id, the target's user name, time and content as strings; an exception stops the loop
	 * but entries already added are still sent.
	 */
	private void sendReportCompanyRequest(List<ChatMsg> list,String reasonId) {
		reporting = true;
		if (list != null && list.size() > 0) {
			
			JSONArray jsArray = new JSONArray();
			
			int ct = 0;
			try {
				for (ChatMsg chatMsg : list) {
					if(ct <= 5){
						if(!chatMsg.getBelongId().equals(application.getMe().uid)){
							JSONObject ob = new JSONObject();
							ob.put("fromUserId", chatMsg.getBelongId() + "");
							ob.put("fromUserName", targetUser.getUserName() + "");
							ob.put("createTime", chatMsg.getMsgTime() + "");
							ob.put("content", chatMsg.getContent() + "");
							
							jsArray.put(ob);
							
							ct++;
						}
						
					}else{
						
						break;
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String content = jsArray.toString();
			
			// When every message is the user's own, nothing is sent, so the flag is cleared here
			// because mHandler will not run.
			if(jsArray.length() > 0){
				reportMsgRequest = new ReportCompanyRequest(application.getMe().uid,targetUser.getObjectId(),targetUser.getUserName(),reasonId,content,"0");
				// The result comes back to mHandler as what = 2.
				RequestManager.sendRequest(getApplicationContext(), reportMsgRequest, mHandler.obtainMessage(2));
			}else{
				reporting = false;
				Toast.makeText(getApplicationContext(), R.string.msg_report_empty, Toast.LENGTH_SHORT).show();
			}
			
		} else {
			reporting = false;
			Toast.makeText(getApplicationContext(), R.string.msg_report_empty, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Callers check blocking first; mHandler case 3 clears it when the result arrives.
	 */
	private void sendBlockMessageRequest() {
		blocking = true;
		blockMessageRequest = new BlockMessageRequest(application.getMe().uid,targetUser.getObjectId());
		RequestManager.sendRequest(getApplicationContext(), blockMessageRequest, mHandler.obtainMessage(3));
	}
	
	public void getUnReadMessageRequest() {
		mGetUnReadMessageRequest = new GetMyUnReadMessageRequest();
		mGetUnReadMessageRequest.setUserId(mApplication.getMe().uid);
		mGetUnReadMessageRequest.setFromUserId(targetId);
		// Passing the request in msg.obj lets mHandler read this exact request's result even if a
		// later broadcast replaces the field.
		RequestManager.sendRequest(getApplicationContext(), mGetUnReadMessageRequest, mHandler.obtainMessage(1, mGetUnReadMessageRequest));
	}
	/**
	 * what = 1 is the unread fetch, 2 is the report and 3 is the block. The unread fetch reads its
	 * result from the request carried in the message; the others read the request field, so that
	 * field must still hold the request that posted the message.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Every case reads the status from the data bundle; status codes not listed below show
			// no toast.
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 1:
				if (httpCode == 200) {
					
					GetMyUnReadMessageRequest unReadRequest = msg.obj instanceof GetMyUnReadMessageRequest
							? (GetMyUnReadMessageRequest) msg.obj : mGetUnReadMessageRequest;
					// Only result code 0 is handled; other codes are ignored.
					switch (unReadRequest.getResultCode()) {
					case 0: {
						List<ChatMsg> msgList = unReadRequest.getMsgList();
						// A non-empty result is appended, saved through the manager and reveals
						// the expand icon, while an empty one hides it, so the block and report
						// icon follows whether the last fetch returned messages.
						if (msgList != null && msgList.size() > 0) {
							
							refreshMessage(msgList);
							
							IMChatManager.getInstance().saveNewReceivedMessage(msgList);
							
							findViewById(R.id.expand).setVisibility(View.VISIBLE);
							
						}else{
							findViewById(R.id.expand).setVisibility(View.INVISIBLE);
						}
						
					}
						break;
					default:
						break;
					
					}
				} else if (httpCode == 500) {
					Toast.makeText(getApplicationContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80001) {
					Toast.makeText(getApplicationContext(), R.string.json_error, Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80002) {
					Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				
				if (httpCode == 200) {
					int code = reportMsgRequest.getResultCode();
					if(code == 0){
						Toast.makeText(getApplicationContext(), R.string.msg_report_ok, Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(getApplicationContext(), R.string.msg_report_bad, Toast.LENGTH_SHORT).show();
					}
				}else if (httpCode == 500) {
					Toast.makeText(getApplicationContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80002) {
					Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
				}
				
				// Cleared for every HTTP code, including ones without a toast, so a new report can
				// be made.
				reporting = false;
				break;
			case 3:
				if (httpCode == 200) {
					int code = blockMessageRequest.getResultCode();
					if(code == 0){
						// A successful block shows a toast and appends the same placeholder
						// message the send listener uses for a nonzero result code.
						Toast.makeText(getApplicationContext(), R.string.msg_block_ok, Toast.LENGTH_SHORT).show();
						
						//刷新提示消息
						ChatMsg message = ChatMsg.createTextSendMsg("-12", "");
						refreshMessage(message);
					}else{
						Toast.makeText(getApplicationContext(), R.string.msg_block_bad, Toast.LENGTH_SHORT).show();
					}
				}else if (httpCode == 500) {
					Toast.makeText(getApplicationContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80002) {
					Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
				}
				
				blocking = false;
				break;
				
			default:
				break;
			}

		}
	};
	
	
	
	/**
	 * 初始化"屏蔽"和"举报"功能popup
	 */
	private void initFunctionPopUpWindow() {
		View mView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.popwind_msgreport_layout, null);
		functionPopupWindow = new PopupWindow(mView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background together with outside-touchable lets taps outside the popup dismiss it;
		// focusable lets it receive key events such as back.
		functionPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		functionPopupWindow.setOutsideTouchable(true);
		functionPopupWindow.setFocusable(true);
		
		
		
		//屏蔽
		mView.findViewById(R.id.block_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				functionPopupWindow.dismiss();
				
				
				// Blocking first asks for confirmation; only the positive button sends, and only
				// when no block is already pending.
				final AlertDialog myAlertDialog = new AlertDialog(IMChatActivity.this);
				myAlertDialog.setTitle(R.string.msg_block_title);
				myAlertDialog.setMessage(R.string.msg_block_content);
				myAlertDialog.setPositiveButton(getString(R.string.msg_block_ignore), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						myAlertDialog.dismiss();
						if(!blocking){
							sendBlockMessageRequest();
						}else{
							Toast.makeText(getApplicationContext(), R.string.wait, Toast.LENGTH_SHORT).show();
						}
						
					}

				});
				myAlertDialog.setNegativeButton(getString(R.string.msg_block_cancel), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						myAlertDialog.dismiss();
					}

				});
			}

		});
		
		
		//举报
		mView.findViewById(R.id.report_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				functionPopupWindow.dismiss();
				// This activity is passed as the listener, so the chosen reason returns through
				// onReportTopicDialogClick.
				new ReportTopicDialog(IMChatActivity.this, IMChatActivity.this, 1);
			}

		});
		
	}

}
