/*
 * Singleton that saves chat messages to the IMDB store and posts outgoing ones through an HTTP
 * request. The HTTP outcome comes back through mHandler to one optional listener. Batch saving of
 * received messages, deleting a chat and resetting unread counts run as tasks on a cached thread
 * pool, so they return at once and have no order among themselves. All of these depend on a
 * Context set through setContext first, and every task reads the field at the moment it runs.
 */
package com.renrilio.android.im.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.CreateMessageEmailsRequest;
import com.renrilio.android.im.db.IMDB;
import com.renrilio.android.im.domain.ChatMsg;
import com.renrilio.android.im.domain.ChatRecent;
import com.renrilio.android.im.protocol.MsgReceiveService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IMChatManager {

	private Context context;
	private MsgReceiveService.MyBinder myBinder;
	private CreateMessageEmailsRequest mCreateMessageEmailsRequest;
	private HttpResponseListener httpResponseListener;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the instance, so the
	 * first getInstance call must come from a thread that has one, such as the main thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			// getInt returns 0 when the bundle has no "httpCode" key, and the code then takes the
			// non-200 branch.
			int httpCode = data.getInt("httpCode");
			switch (msg.what) {
			case 1:
				if (httpCode == 200) {
					// The result code comes from whichever request the field holds now, which is
					// the one created by the latest sendMessageRequest.
					int code = mCreateMessageEmailsRequest.getResultCode();
					if (httpResponseListener != null) {
						httpResponseListener.httpResponse(httpCode, code);
					}
				} else {
					if (httpResponseListener != null) {
						// For any status other than 200, -1 stands in for the result code.
						httpResponseListener.httpResponse(httpCode, -1);
					}
				}
				break;

			default:
				break;
			}
		}
	};

	private ExecutorService mExecutorService;
	
	private static IMChatManager instance = null;
	
	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static IMChatManager getInstance(){
		if (null == instance) {
			instance = new IMChatManager();
		}
		return instance;
	}

	private IMChatManager(){
		// A cached pool starts threads on demand, so several submitted tasks may run at once.
		mExecutorService = Executors.newCachedThreadPool();
	}
	
	public void setBinder(MsgReceiveService.MyBinder binder){
		myBinder = binder;
	}
	
	public void setContext(Context context){
		this.context = context;
	}
	
	/**
	 * 发送消息
	 */
	public void sendTextMessage(ChatMsg msg){
		//保存发送的消息
		IMDB.create(context).saveMessage(msg);
		//发送消息推送
		sendMessageRequest(msg);
	}
	
	/**
	 * 发送消息
	 */
	public void sendMessageRequest(ChatMsg msg){
		// Each send builds a new request and replaces the field that the handler's case 1 reads.
		mCreateMessageEmailsRequest = new CreateMessageEmailsRequest();
		mCreateMessageEmailsRequest.setUserId(MyApplication.getInstance().getMe().uid);
		mCreateMessageEmailsRequest.setToUserId(msg.getToId());
		mCreateMessageEmailsRequest.setFromNickName(MyApplication.getInstance().getMe().name);
		mCreateMessageEmailsRequest.setMessage(msg.getContent());
		mCreateMessageEmailsRequest.setFlag("2");
		// The response comes back as a message with what = 1 on mHandler, which is handled in case
		// 1 above.
		RequestManager.sendRequest(context, mCreateMessageEmailsRequest, mHandler.obtainMessage(1));
	}
	
	/**
	 * 批量保存广播消息
	 * @param msgList
	 */
	public void saveNewReceivedMessage(List<ChatMsg> msgList){
		// Hands the list to a pool thread. The caller should not change the list afterwards,
		// because the task iterates over it later.
		SaveNewMessageTask saveNewMessageTask = new SaveNewMessageTask(msgList);
		mExecutorService.execute(saveNewMessageTask);
	}
	
	/**
	 * Saves all messages first, then one recent entry per message, so the recent list is written
	 * only after the messages are stored.
	 */
	class SaveNewMessageTask implements Runnable{
		
		List<ChatMsg> msgList;

		public SaveNewMessageTask(List<ChatMsg> msgList) {
			super();
			this.msgList = msgList;
		}

		@Override
		public void run() {
			//保存消息
			IMDB.create(context).saveMultiMessage(msgList);
			//保存最新一条消息 ,用于刷新消息列表
			List<ChatRecent> recentList = new ArrayList<ChatRecent>();
			// A list holding three messages from one sender yields three recent entries;
			// saveMultiRecents decides how they are kept.
			for (ChatMsg msg : msgList) {
				String tuid = msg.getBelongId();
				String tnick = msg.getBelongnick();
				// The username slot is filled from belongnick as well; belongaccount is not read.
				String tusername = msg.getBelongnick();
				String tavatar = msg.getBelongAvatar();
				long msgtime = msg.getTimestamp();
				String lastmessage = msg.getContent();
				int msgtype = msg.getMsgType();
				// Every recent entry built here gets isreaded = 1.
				int isreaded = 1;
				String createdate = msg.getMsgTime();
				
				ChatRecent recent = new ChatRecent(tuid, tnick, tusername, tavatar, msgtime, lastmessage, msgtype, isreaded, createdate);
				recentList.add(recent);
			}
			
			IMDB.create(context).saveMultiRecents(recentList);
		}
	}
	
	/**
	 * 删除聊天记录
	 * @param targetId
	 * @param currentUserId
	 * @param adapter
	 */
	public void deleteChatRecord(String targetId, String currentUserId, BaseAdapter adapter){
		// Runs the two deletions and the broadcast on a pool thread; adapter is not passed on.
		DeleteChatRecordTask deleteChatRecordTask = new DeleteChatRecordTask(targetId, currentUserId);
		mExecutorService.execute(deleteChatRecordTask);
	}
	
	/**
	 * Deletes the recent entry for targetId, then the chat rows for that target and the current
	 * user, and only then broadcasts.
	 */
	class DeleteChatRecordTask implements Runnable{
		
		private String targetId;
		private String currentUserId;
		
		public DeleteChatRecordTask(String targetId, String currentUserId) {
			super();
			this.targetId = targetId;
			this.currentUserId = currentUserId;
		}

		@Override
		public void run() {
			//更新list记录
			IMDB.create(context).deleteRecent(targetId);
			//更新chat记录
			IMDB.create(context).deleteChat(targetId, currentUserId);
			// Sent from the pool thread after both deletions, so receivers of
			// "broadcast_notify_list" reload data that is already gone.
			context.sendBroadcast(new Intent("broadcast_notify_list"));
		}
		
	}
	
	/**
	 * 将某用户的未读消息重置
	 * @param uid
	 */
	public void resetMesssageStatus(String uid){
		// The reset runs later on a pool thread, so a read right after this call may still see the
		// old unread state.
		ResetMessageStatusTask resetMessageStatusTask = new ResetMessageStatusTask(uid);
		mExecutorService.execute(resetMessageStatusTask);
	}
	
	class ResetMessageStatusTask implements Runnable{
		
		private String uid;
		
		public ResetMessageStatusTask(String uid) {
			super();
			this.uid = uid;
		}

		@Override
		public void run() {
			//将某用户的未读消息重置
			IMDB.create(context).resetUnread(uid);
		}
		
	}
	
	/**
	 * Only one listener is kept; a new call replaces it, and null makes responses go unreported.
	 */
	public void setHttpResponseListener(HttpResponseListener httpResponseListener){
		this.httpResponseListener = httpResponseListener;
	}
	
	/**
	 * Receives the HTTP status and the request's result code, or -1 for the result code when the
	 * status is not 200.
	 */
	public interface HttpResponseListener{

		public void httpResponse(int httpCode, int resultCode);
		
	}
	
}
