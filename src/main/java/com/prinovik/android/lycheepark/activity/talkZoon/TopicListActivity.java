/*
 * Shows a paged, pull-to-refresh list of discussion topics for the bar type passed in the
 * launching Intent, and lets the user like topics, open a topic or its pictures, visit profiles
 * and reach further functions through a drop-down popup. Every network call goes through
 * RequestManager with a message from requestHandler: what 0 carries the topic-list result, 1 the
 * like result and 2 the unread notice count. The handler reads the result from the matching
 * request field, so each field must hold the request sent most recently. The gettingdata and
 * liking flags allow only one list fetch and one like request at a time. Scroll gestures fade the
 * header and slide the create button out of view or back in.
 */
package com.prinovik.android.lycheepark.activity.talkZoon;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.activity.BaseActivity;
import com.prinovik.android.lycheepark.activity.LoginActivity;
import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.activity.MyExeprienceDetailActivity;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.TopicInfo;
import com.prinovik.android.lycheepark.activity.talkZoon.request.GetTopicListRequest;
import com.prinovik.android.lycheepark.activity.talkZoon.request.GetTopicNoticeRequest;
import com.prinovik.android.lycheepark.activity.talkZoon.request.LikeRequest;
import com.prinovik.android.lycheepark.adapter.TopicAdapter;
import com.prinovik.android.lycheepark.entity.MyExperienceInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.AddviewTimesRequest;
import com.prinovik.android.lycheepark.listView.MyListView;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the listener for list refresh, load-more, item click, long click, scroll,
 * adapter sub-view clicks and button clicks, so `this` is handed to each of those widgets in
 * intitView.
 */
public class TopicListActivity extends BaseActivity implements MyListView.OnRefreshListener, AdapterView.OnItemClickListener, TopicAdapter.OnAdapterClickListener, View.OnClickListener, MyListView.OnUserScrollListener, AdapterView.OnItemLongClickListener {
    private TextView title;
    private MyListView listView;
    private TopicAdapter adapter;
    private GetTopicListRequest getTopicListRequest;
    private AddviewTimesRequest addviewTimesRequest;
    private LikeRequest likeRequest;
    private GetTopicNoticeRequest getTopicNoticeRequest;
    private List<TopicInfo> topicList;
    private MyApplication application;
    private MyReceiver receiver;
    private HoneyBeeProgressDialog progressDialog;

    /**
     * Next page to request: reset to 1 by a clean fetch and advanced only when a page arrives with
     * result code 0.
     */
    private int pageIndex;
    /**
     * Last positions touched: index holds the adapter position from onAdapterClick, and itemIndex
     * holds the list position minus one from onItemClick.
     */
    private int index, itemIndex;
    /**
     * True from the moment a list request is sent until its result is handled; refresh and
     * load-more refuse to start a second fetch while it is set.
     */
    private boolean gettingdata = false;
    /**
     * Set when the server answers a page request with code 2; onLoadMore stops asking for pages
     * while it is true, and each new fetch clears it.
     */
    private boolean noMorePages = false;
    /**
     * True while a like request is outstanding; it blocks a second like, and the code-1 branch of
     * the handler clears it.
     */
    private boolean liking = false;
    private TopicInfo likedTopic;
    private boolean sending = false;

    /**
     * 处理话题列表、点赞和通知数请求的结果
     */
    private Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The HTTP status arrives in the message's data bundle. Only 200, 500 and 80002 are
            // acted on; any other value changes nothing on screen, but the flags are still reset
            // below.
            int httpCode = msg.getData().getInt("httpCode");
            switch (msg.what) {
                case 0:
                    // Ends the pull-to-refresh indicator before the result is checked, so it stops
                    // even when the request failed.
                    if (listView != null)
                        listView.onRefreshComplete();
                    progressDialog.dismiss();
                    if (httpCode == 200) {
                        int code = getTopicListRequest.getResultCode();
                        if (code == 0) {
                            // Only a successful page moves the cursor on. A clean fetch sends page
                            // 1 and success makes pageIndex 2, so the next load-more asks for page
                            // 2. A failed page keeps the same index, so it is requested again.
                            pageIndex++;
                            // 持有数据集
                            List<TopicInfo> dataInfos = getTopicListRequest.getTopicInfos();
                            // Hands the server-reported total to the list view before the new rows
                            // are appended.
                            listView.setMaxCount(getTopicListRequest.getMaxCount());
                            if (dataInfos != null && dataInfos.size() > 0) {
                                synchronized (topicList) {
                                    topicList.addAll(dataInfos);
                                }
                            }
                        } else if (code == 2) {
                            // Code 2 means the server has no further page; onLoadMore checks this
                            // flag before it fetches.
                            noMorePages = true;
                        }
                        adapter.notifyDataSetChanged();
                    } else if (httpCode == 500) {
                        Toast.makeText(TopicListActivity.this.getApplicationContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    } else if (httpCode == 80002) {
                        Toast.makeText(TopicListActivity.this.getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                    // Cleared on every outcome, including failure, so a failed fetch never locks
                    // out later refreshes.
                    gettingdata = false;
                    break;
                case 1:
                    if (httpCode == 200) {
                        int code = likeRequest.getResultCode();
                        if (code == 0) {
                        	// likedTopic is the topic stored by onAdapterClick when the like
                        	// was sent.
                        	likedTopic.likeCount++;
                        	likedTopic.likeStatus = 1;
                            adapter.notifyDataSetChanged();

                        } else if(code == 8){
                        	likedTopic.likeCount--;
                        	if(likedTopic.likeCount < 0 ){
                        		likedTopic.likeCount = 0;
                        	}
                        	likedTopic.likeStatus = 0;
                            adapter.notifyDataSetChanged();
                        } else {
                            // Any other result code leaves the topic unchanged and only shows the
                            // like-failure message.
                            showToastMessages(getString(R.string.dianzan));
                        }
                    } else if (httpCode == 500) {
                        Toast.makeText(TopicListActivity.this.getApplicationContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    } else if (httpCode == 80002) {
                        Toast.makeText(TopicListActivity.this.getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                    // Cleared after every like outcome so the user can like again, whether or not
                    // the request succeeded.
                    liking = false;
                    break;
                case 2:
                    if (httpCode == 200) {
                        int code = getTopicNoticeRequest.getResultCode();
                        if (code == 0) {
                            // notice_count belongs to the popup view and notice_tip to the main
                            // layout. A positive count shows both, with the number in the popup;
                            // zero hides both.
                            int count = getTopicNoticeRequest.getNoticeCount();
                            if (count > 0) {
                                notice_count.setVisibility(View.VISIBLE);
                                notice_count.setText(String.valueOf(count));
                                notice_tip.setVisibility(View.VISIBLE);
                            } else {
                                notice_count.setVisibility(View.GONE);
                                notice_tip.setVisibility(View.GONE);
                            }
                        }
                    } else if (httpCode == 500) {
                        showToastMessages(getString(R.string.server_error));
                    } else if (httpCode == 80002) {
                        showToastMessages(getString(R.string.network_error));
                    }
                    break;
            }
        }
    };

    private ImageButton createTopicBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topiclist_layout);
        application = ((MyApplication) this.getApplication());
        application.addActivity(this);
        intitView();
        // Both broadcast actions lead to the same full reload, so other screens can force this
        // list to refresh after posting or after a user-message change.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.prinovik.action.refashTopiclist");
        mFilter.addAction("com.prinovik.action.usermsgrefash");
        receiver = new MyReceiver();
        registerReceiver(receiver, mFilter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The notice count is fetched again on every resume, but only for a logged-in user with a
        // non-empty uid; otherwise the badge keeps its last state.
        if (application.getMe().uid != null && !TextUtils.isEmpty(application.getMe().uid)){
            getTopicNoticeRequest = new GetTopicNoticeRequest(getApplicationContext(), application.getMe().uid);
            RequestManager.sendRequest(getApplicationContext(), getTopicNoticeRequest, requestHandler.obtainMessage(2));
        }
    }

    /**
     * The order of steps matters: the popup is built first because notice_count lives inside it,
     * and the list, adapter and progress dialog must exist before the closing refashData call,
     * which clears the list, notifies the adapter and shows the dialog.
     */
    private void intitView() {
        initFunctionPopUpWindow();
        title = (TextView) findViewById(R.id.title);
        // The title keeps its layout default unless the launching Intent supplies a non-empty
        // barName.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("barName")))
            title.setText(getIntent().getStringExtra("barName"));
        notice_tip = (TextView) findViewById(R.id.notice_tip);
        barType = getIntent().getStringExtra("barType");
        listView = (MyListView) findViewById(R.id.list);
        main_title = (RelativeLayout) findViewById(R.id.main_title);
        listView.setonRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnUserScrollListener(this);
        listView.setCacheColorHint(0);
        // The adapter is given this same list instance, so later addAll and clear calls on
        // topicList show up after notifyDataSetChanged.
        topicList = new ArrayList<TopicInfo>();
        adapter = new TopicAdapter(getApplicationContext(), application, topicList, this, false);
        listView.setAdapter(adapter);
        createTopicBtn = (ImageButton) findViewById(R.id.createTopicBtn);
        createTopicBtn.setOnClickListener(this);
        progressDialog = new HoneyBeeProgressDialog(this);
        progressDialog.setCancelable(true);
        // Triggers the first load as a clean fetch of page 1.
        refashData();

    }

    private PopupWindow functionPopupWindow;
    private Button func1;
    private Button func2;
    private Button func3;
    private TextView notice_count;
    private TextView notice_tip;

    /**
     * Builds the drop-down menu once and keeps it for the activity's lifetime; its three buttons
     * and the notice badge report back through onClick and requestHandler.
     */
    private void initFunctionPopUpWindow() {
        View mView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popwind_commbar_layout, null);
        functionPopupWindow = new PopupWindow(mView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A PopupWindow needs a background drawable for outside touches to dismiss it, so an empty
        // BitmapDrawable is set together with setOutsideTouchable.
        functionPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        functionPopupWindow.setOutsideTouchable(true);
        functionPopupWindow.setFocusable(true);
        notice_count = (TextView) mView.findViewById(R.id.notice_count);
        func1 = (Button) mView.findViewById(R.id.func1);
        func2 = (Button) mView.findViewById(R.id.func2);
        func3 = (Button) mView.findViewById(R.id.func3);
        func1.setOnClickListener(this);
        func2.setOnClickListener(this);
        func3.setOnClickListener(this);
    }



    /**
     * Sends one page request. With clean set it shows the progress dialog, rewinds to page 1 and
     * empties the list right away; without it, it requests the current pageIndex and appends.
     * Callers must check gettingdata first, because this method sets it without testing it.
     */
    private void getTopicListData(boolean clean) {
        gettingdata = true;
        if (clean) {
            progressDialog.show();
            pageIndex = 1;
            synchronized (topicList) {
                topicList.clear();
            }
            // The emptied list is drawn at once, so stale rows do not stay on screen while the
            // first page loads.
            adapter.notifyDataSetChanged();
        }
        // Cleared before every request; a code-2 reply sets it again.
        noMorePages = false;
        // A new request object is built for each fetch, and the handler reads getTopicListRequest,
        // so the field always refers to the latest page request.
        getTopicListRequest = new GetTopicListRequest(getApplicationContext(), application.getMe().uid, barType);
        getTopicListRequest.setPageIndex(pageIndex);
        RequestManager.sendRequest(getApplicationContext(), getTopicListRequest, requestHandler.obtainMessage(0));
    }

    /**
     * Full reload entry point shared by onCreate, pull-to-refresh and the broadcast receiver;
     * while a fetch is running it only shows the wait message.
     */
    private void refashData() {
        if (!gettingdata) {
            getTopicListData(true);
        } else {
            Toast.makeText(getApplicationContext(), R.string.wait, Toast.LENGTH_SHORT).show();
        }
    }

    public void onBack(View v) {
        super.onBack(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver no longer calls refashData once
        // the activity is gone.
        unregisterReceiver(receiver);
    }

    @Override
    public void onStartRefreshing() {
        refashData();
    }

    /**
     * Called when the list reaches its end. It fetches the next page without clearing, does
     * nothing once noMorePages is set, and asks the user to wait while a fetch is already running.
     */
    @Override
    public void onLoadMore() {
        adapter.notifyDataSetChanged();
        if (!gettingdata) {
            if (!noMorePages) {
                getTopicListData(false);
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.wait, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are shifted by one relative to topicList indices: position 3 maps to
        // topicList index 2.
        itemIndex = position - 1;
        try {
            synchronized (topicList) {
            	// The visit count is bumped locally so the row shows the new value without a
            	// reload.
            	topicList.get(itemIndex).visitCount++;
            }
        } catch (Exception e) {
        }
        Intent intent = new Intent(getApplicationContext(), TopicDetailActivity.class);
        intent.putExtra("topicId", topicList.get(itemIndex).topicId);
        // Started with request code 0 so onActivityResult can redraw the list when the detail
        // screen returns RESULT_OK.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 0 triggers a redraw; other results are ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 0:
                        adapter.notifyDataSetChanged();
                        break;
                }
                break;
        }
    }

    /**
     * type selects the tapped sub-view: 0 like, 1 picture, 3 share, 4 publisher avatar. position
     * indexes topicList directly, without the minus-one shift used for item clicks, and poIndex is
     * the picture index passed on to the picture viewer.
     */
    @Override
    public void onAdapterClick(int type, int position, int poIndex) {
        index = position;
        switch (type) {
            case 0:// 赞
                // Liking requires a logged-in user with a non-empty uid; otherwise a message is
                // shown and the login screen opens.
                if (application.getMe().uid != null && !TextUtils.isEmpty(application.getMe().uid)) {
                    if (!liking) {
                        // A like also counts as a visit: a view-count request is sent with message
                        // what 3, and the local visitCount is bumped.
                        addviewTimesRequest = new AddviewTimesRequest(topicList.get(position).topicId);
                        RequestManager.sendRequest(getApplicationContext(), addviewTimesRequest, requestHandler.obtainMessage(3));
                        try {
                            synchronized (topicList) {
                            	topicList.get(position).visitCount++;
                            }
                        } catch (Exception e) {
                        }
                        adapter.notifyDataSetChanged();
                        // The flag is set before the request is sent, so a second tap before the
                        // result arrives only gets the wait message.
                        liking = true;
                        // The topic object itself is kept, not its index, so the result updates
                        // the right item even if a refresh changes positions in the meantime.
                        likedTopic = topicList.get(position);
                        likeRequest = new LikeRequest(application.getMe().uid,
                        		application.getMe().name, topicList.get(position).topicId,
                        		topicList.get(position).publicher.uid, topicList.get(position).content);
                        RequestManager.sendRequest(getApplicationContext(), likeRequest, requestHandler.obtainMessage(1));
                    } else {
                        showToastMessages(getString(R.string.wait));
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case 1:
                // Tapping a picture always reports a view and bumps the local visit count, but the
                // picture screen opens only when the topic has a picture string.
                addviewTimesRequest = new AddviewTimesRequest(topicList.get(position).topicId);
                RequestManager.sendRequest(getApplicationContext(), addviewTimesRequest, requestHandler.obtainMessage(3));
                MyExperienceInfo experienceInfo = new MyExperienceInfo();
                experienceInfo.experiencePic = topicList.get(position).topicPicString;
                if (!TextUtils.isEmpty(experienceInfo.experiencePic)) {
                    Intent intent = new Intent(getApplicationContext(), MyExeprienceDetailActivity.class);
                    intent.putExtra("MyExperienceInfo", experienceInfo);
                    intent.putExtra("title", getString(R.string.realpic_detail));
                    // The viewer receives the large and small picture URL prefixes together with
                    // the picture string, and po_index selects which picture to show first.
                    intent.putExtra("url", HttpRequest.topicPic_large);
                    intent.putExtra("url_thum", HttpRequest.topicPic_small);
                    intent.putExtra("po_index", poIndex);
                    startActivity(intent);
                }
                try {
                    synchronized (topicList) {
                    	topicList.get(position).visitCount++;
                    }
                } catch (Exception e) {
                }
                adapter.notifyDataSetChanged();
                break;
            case 3:// 分享
                // Share only writes a log entry.
                LogX.e("share==>", "share");
                break;
            case 4:// 用户个人信息
                // Profiles need a login. Anonymous topics open nothing. A topic whose publisher
                // uid matches the current user opens the user's own profile; any other opens the
                // friend profile with that uid.
                if (application.getMe().uid != null && !TextUtils.isEmpty(application.getMe().uid)) {
                	if (!topicList.get(position).isAnonymous) {
                		if (topicList.get(position).publicher.uid.equals(application.getMe().uid)) {
                            Intent intent = new Intent(getApplicationContext(), MySocialProfileActivity.class);
                            startActivity(intent);
                        } else {
                        	if (!topicList.get(position).isAnonymous) {
                        		Intent intent = new Intent(getApplicationContext(), FriendSocialProfileActivity.class);
                                intent.putExtra("userId", topicList.get(position).publicher.uid);
                                startActivity(intent);
                        	}
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.expand:
                // The popup is anchored below the tapped expand view; the outside-touch setup in
                // initFunctionPopUpWindow dismisses it again.
                functionPopupWindow.showAsDropDown(v);
                break;
            case R.id.func1:
                if (application.getMe().uid != null && !TextUtils.isEmpty(application.getMe().uid)) {
                    Intent intent = new Intent(getApplicationContext(), MyTopicListActivity.class);
                    startActivity(intent);
                    // The popup is closed only after navigating; the login branch leaves it open.
                    if (functionPopupWindow != null && functionPopupWindow.isShowing()) {
                        functionPopupWindow.dismiss();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.func3:
                // My-profile entry: opens the current user's social profile when a non-empty uid
                // exists, otherwise shows the not-logged-in message and opens login.
                if (application.getMe().uid != null && !TextUtils.isEmpty(application.getMe().uid)) {
                	if (application.getMe().uid != null && !TextUtils.isEmpty(application.getMe().uid)) {
                		Intent intent = new Intent(getApplicationContext(), MySocialProfileActivity.class);
                        startActivity(intent);
                        if (functionPopupWindow != null && functionPopupWindow.isShowing()) {
                            functionPopupWindow.dismiss();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.func2:
                if (application.getMe().uid != null && !TextUtils.isEmpty(application.getMe().uid)) {
                    Intent intent = new Intent(getApplicationContext(), ReplayMeListActivity.class);
                    startActivity(intent);
                    if (functionPopupWindow != null && functionPopupWindow.isShowing()) {
                        functionPopupWindow.dismiss();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.createTopicBtn:
                if (application.getMe().uid != null && !TextUtils.isEmpty(application.getMe().uid)) {
                    Intent intent = new Intent(getApplicationContext(), CreateTopicActivity.class);
                    // The bar type from the launching Intent becomes the new topic's postBarId, so
                    // a new post goes to the bar this list shows.
                    intent.putExtra("postBarId", barType);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onUserScrolling(AbsListView view, int firstVisibleItem, int visibleItemCount, final int totalItemCount, int startY, int currentY) {
        // With three topics or fewer, scroll gestures never hide or show the header and button.
        if (topicList.size() > 3) {
            boolean bigEnoughMove = false;
            // psize is the absolute drag distance passed through Util.px2dip and compared against
            // 56 below.
            int psize = Util.px2dip(getApplicationContext(), Math.abs(startY - currentY));
            // A downward drag (startY below currentY) always qualifies, while an upward drag needs
            // psize above 56; startY of 0 never qualifies. Example: startY 300 and currentY 340
            // give -40, so the move qualifies and goes to the show branch; there 320 < 340, so the
            // hidden views come back.
            if (startY != 0 && startY - currentY < 0)
                bigEnoughMove = true;
            else if (startY != 0 && psize > 56)
                bigEnoughMove = true;
            else
                bigEnoughMove = false;

            if (bigEnoughMove) {
                // An upward drag hides the views only once the first visible item is past index 1,
                // so a list near its top keeps them.
                if (startY >= currentY && firstVisibleItem > 1) {
                    // titleAnimIdle is false while a header animation runs, so a new one never starts on
                    // top of it. The listener resets it to true when the animation ends.
                    if (titleAnimIdle && main_title.isShown()) {
                        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_anim_out);
                        animation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                titleAnimIdle = false;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                titleAnimIdle = true;
                                // The header becomes GONE only when the fade ends, and isShown
                                // then turns false, so the show branch can run later.
                                main_title.setVisibility(View.GONE);
                            }
                        });
                        main_title.startAnimation(animation);
                    }
                    // createBtnAnimIdle guards the create button the same way titleAnimIdle guards the header.
                    if (createBtnAnimIdle && createTopicBtn.isShown()) {
                        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_anim_down);
                        animation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                createBtnAnimIdle = false;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                createBtnAnimIdle = true;
                                createTopicBtn.setVisibility(View.GONE);
                            }
                        });
                        createTopicBtn.startAnimation(animation);
                    }
                } else
                {
                    // Reappearing needs the finger to move down by more than 20 pixels: startY 300
                    // with currentY 310 qualifies as a move, but 320 < 310 fails, so nothing
                    // happens.
                    if (startY + 20 < currentY) {
                        if (titleAnimIdle && !main_title.isShown()) {
                            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_anim_in);
                            animation.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                    titleAnimIdle = false;
                                    // Made visible at the start of the fade-in so the animation
                                    // can be seen, and so isShown turns true and no second show
                                    // starts.
                                    main_title.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    titleAnimIdle = true;
                                }
                            });
                            main_title.startAnimation(animation);
                        }
                        if (createBtnAnimIdle && !createTopicBtn.isShown()) {
                            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_anim_up);
                            animation.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                    createTopicBtn.setVisibility(View.VISIBLE);
                                    createBtnAnimIdle = false;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    createBtnAnimIdle = true;
                                }
                            });
                            createTopicBtn.startAnimation(animation);
                        }
                    }
                }
            }
        }
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions are checked on their own and both lead to a full reload.
            if ("com.prinovik.action.refashTopiclist".equals(intent.getAction())) {
                refashData();
            }
            if ("com.prinovik.action.usermsgrefash".equals(intent.getAction())) {
                refashData();
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Copies the tapped topic's text as plain text, using the same minus-one position shift as
        // onItemClick.
        ClipData clipData = ClipData.newPlainText("text", topicList.get(position-1).content);
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE );
        clipboardManager.setPrimaryClip(clipData);
        LogX.e("copy", "copy");
        // Returning true consumes the long press, so onItemClick does not also fire and open the
        // detail screen.
        return true;
    }
    
    /**
     * Both start true, meaning no animation is running on the header or the create button; the
     * scroll animation listeners clear and reset them.
     */
    private boolean titleAnimIdle = true, createBtnAnimIdle = true;
    private RelativeLayout  main_title;
    /**
     * Read once from the launching Intent in intitView and sent with every page request and with
     * new posts.
     */
    private String barType;
}
