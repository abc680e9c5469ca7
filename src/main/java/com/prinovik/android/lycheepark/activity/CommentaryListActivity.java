/*
 * Shows a paged list of commentary entries fetched from the server, with pull-to-refresh and
 * load-more. Every fetch goes through sendCommentaryRequest, which builds a GetCommentaryRequest
 * for the current pageIndex and gives requestHandler a message with what 1. The handler appends
 * the returned page to commInfos, which backs the adapter, and advances pageIndex. The
 * gettingCommentary flag is set before each send and cleared in the handler, so refresh or
 * load-more calls made while a request is in flight only show a wait toast. The first page is
 * requested from initView during onCreate.
 */
package com.prinovik.android.lycheepark.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.prinovik.android.lycheepark.adapter.CommentaryNoHeadAdapter;
import com.prinovik.android.lycheepark.entity.CommentaryInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetCommentaryRequest;
import com.prinovik.android.lycheepark.listView.OnLoadListener;
import com.prinovik.android.lycheepark.listView.PullRefreshListView;
import com.prinovik.android.lycheepark.listView.SwipeMenuListView;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司评论页面
 */
public class CommentaryListActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, OnLoadListener {

	/**
	 * 评论列表
	 */
	private SwipeMenuListView commentary_list;
	/**
	 * 获取评论
	 */
	private boolean gettingCommentary = true;
	/**
	 * 已拉到最后一页，已无加载数据
	 */
	private boolean noMorePages = false;
	/**
	 * 评论适配器
	 */
	private CommentaryNoHeadAdapter adapter;
	/**
	 * 评论信息列表
	 */
	private List<CommentaryInfo> commInfos;
	/**
	 * 请求页号
	 */
	private int pageIndex = 1;
	/**
	 * MyApplication，用于获取参数
	 */
	private MyApplication application;
	/**
	 * PullRefreshListView
	 */
	private PullRefreshListView mPullRefreshListView;
	/**
	 * 进度条
	 */
	private HoneyBeeProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_commentary_layout);
		application = getMyApplication();
		application.addActivity(this);
		// application must be assigned before initView, because initView sends the first request,
		// which reads the user id from it.
		initView();
	}

	private TextView empty_bg;

	/**
	 * 初始化控件
	 */
	private void initView() {
		// commInfos must exist before the adapter is built and before the first request clears it.
		commInfos = new ArrayList<CommentaryInfo>();
		empty_bg = (TextView) findViewById(R.id.empty_bg);
		empty_bg.setVisibility(View.GONE);
		mPullRefreshListView = (PullRefreshListView) findViewById(R.id.commentary_list);
		commentary_list = mPullRefreshListView.getContentView();
		commentary_list.setDivider(getResources().getDrawable(
				R.drawable.com_bg_transparent_bg));
		commentary_list.setCacheColorHint(0); // 修改listview滑动时顶部_黑色
		commentary_list.setSelector(R.drawable.com_transparentbutton_selector);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnLoadMoreListener(this);
		adapter = new CommentaryNoHeadAdapter(getApplicationContext(),
				commInfos);
		commentary_list.setAdapter(adapter);

		progressDialog = new HoneyBeeProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.show();
		// Sends page 1 with a cleared list; the dialog shown above is dismissed in requestHandler
		// when the response arrives.
		sendCommentaryRequest(true);
	}

	/**
	 * 请求评论的网络接口
	 */
	private GetCommentaryRequest getCommentaryRequest;

	/**
	 * 请求公司评论信息
	 */
	private void sendCommentaryRequest(boolean cleandata) {
		gettingCommentary = true;
		noMorePages = false;
		// A clean load restarts at page 1 and empties the shown list; otherwise pageIndex already
		// points at the next page, since the handler increments it after each successful page.
		if (cleandata) {
			pageIndex = 1;
			commInfos.clear();
			adapter.notifyDataSetChanged();
		}
		getCommentaryRequest = new GetCommentaryRequest(
				getApplicationContext(), application.getMe().uid,
				application.getMe().uid, 0);
		getCommentaryRequest.setPageIndex(pageIndex);
		// The message uses what 1, the only case requestHandler handles.
		RequestManager.sendRequest(getApplicationContext(),
				getCommentaryRequest, requestHandler.obtainMessage(1));
	}

	/**
	 * 网络请求的处理
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 1:
				if (mPullRefreshListView != null) {
					// Both pull indicators are ended on every response, whatever its outcome.
					mPullRefreshListView.refreshComplete();
					mPullRefreshListView.loadMoreComplete();
				}
				progressDialog.dismiss();
				if (httpCode == 200) {
					int resultCode = getCommentaryRequest.getResultCode();
					// Result 0 means a page arrived: pageIndex moves on, e.g. from 1 to 2, so the
					// next load-more asks for page 2. Result 2 marks the last page so onLoadMore
					// stops sending.
					if (resultCode == 0) {
						pageIndex++;
						List<CommentaryInfo> dataList = getCommentaryRequest
								.getCommentarData();
						// 设置原始总数据量count
						mPullRefreshListView
								.setTotalCount(getCommentaryRequest
										.getMaxCount());
						if (dataList != null && dataList.size() > 0) {
							commInfos.addAll(dataList);
						}
					} else if (resultCode == 2) {
						noMorePages = true;
					}
					adapter.notifyDataSetChanged();
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				// Cleared on every response, errors included, so refresh and load-more work again;
				// the empty placeholder is then shown only when no entries are held.
				gettingCommentary = false;
				if (commInfos.size() > 0) {
					empty_bg.setVisibility(View.GONE);
				} else {
					empty_bg.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	@Override
	public void onBack(View v) {
		super.onBack(v);
	}

	@Override
	public void onRefresh() {
		// gettingCommentary starts true, so a refresh before the first response only shows the
		// wait toast.
		if (!gettingCommentary) {
			sendCommentaryRequest(true);
		} else {
			showToastMessages(getString(R.string.wait));
		}
	}

	@Override
	public void onLoadMore() {
		adapter.notifyDataSetChanged();
		if (!gettingCommentary) {
			// Once noMorePages is set, load-more does nothing until a refresh, because
			// sendCommentaryRequest resets the flag.
			if (!noMorePages) {
				sendCommentaryRequest(false);
			}
		} else {
			showToastMessages(getString(R.string.wait));
		}
	}
}
