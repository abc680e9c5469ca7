/*
 * Lets the user pick a job intention from a server list and returns the choice to the caller.
 * onCreate reads the current intentionId, builds the list, and sends GetIntentionListRequest
 * through RequestManager with a message of what 1 from mHandler. The handler closes the progress
 * dialog, checks the HTTP and result codes, prepends a synthetic entry with id "-1", and fills
 * MyAdapter. Clicking an item returns its id and name through setResult(RESULT_OK).
 */
package com.prinovik.android.lycheepark.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.entity.WanderInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetIntentionListRequest;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

public class IntentionListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private Button back; //返回按钮
	private ListView mIntentionList;//兼职意向
	private LayoutInflater mInflater;
	
	private GetIntentionListRequest mGetIntentionListRequest;
	
	private MyApplication mApplication;
	private MyAdapter mAdapter;
	private HoneyBeeProgressDialog progressDialog;
	
	/**
	 * The default "-1" is replaced in onCreate by the intent extra. If the extra is missing the
	 * field becomes null, and no row gets the tag.
	 */
	private String intentionId="-1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication=(MyApplication) getApplication();
		mInflater=LayoutInflater.from(getApplicationContext());
		setContentView(R.layout.activity_intention_list);
		intentionId=getIntent().getStringExtra("intentionId");
		initView();
		getIntentionList();
	}
	
	private void initView(){
		back=(Button)findViewById(R.id.back);
		back.setOnClickListener(this);
		
		mIntentionList=(ListView)findViewById(R.id.intention_list);
		mAdapter=new MyAdapter();
		mIntentionList.setAdapter(mAdapter);
		mIntentionList.setOnItemClickListener(this);
	}
	
	/**
	 * 获取兼职意向列表
	 */
	private void getIntentionList(){
		mGetIntentionListRequest=new GetIntentionListRequest();
		String userId="-1";
		// An empty uid is sent as "-1".
		if(!mApplication.getMe().uid.equals("")){
			userId=mApplication.getMe().uid;
		}
		mGetIntentionListRequest.setUserId(userId);
		
		progressDialog=new HoneyBeeProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.show();
		
		// obtainMessage(1) sets what to 1, which is the only case the handler acts on. The handler
		// reads the status from the message data under "httpCode".
		RequestManager.sendRequest(getApplicationContext(), mGetIntentionListRequest, mHandler.obtainMessage(1));
	}
	
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is closed first, whatever the outcome.
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			Bundle args=msg.getData();
			int httpCode=args.getInt("httpCode");
			switch(msg.what){
			case 1:
				if(httpCode==200){
					switch(mGetIntentionListRequest.getResultCode()){
					case 0://获取意向列表成功
						List<WanderInfo> intentionList=mGetIntentionListRequest.getIntentionList();
						// Only a non-empty list is shown. An empty list leaves the adapter
						// unchanged and shows no message.
						if(intentionList!=null&&intentionList.size()>0){
							WanderInfo wanderInfo=new WanderInfo();
							wanderInfo.PartJobId="-1";
							wanderInfo.PartJobName="全部";
							// The synthetic entry goes at index 0 so it is the first row. Its id
							// "-1" matches the default intentionId, so it gets the tag when
							// nothing else is chosen.
							intentionList.add(0, wanderInfo);
							mAdapter.setData(intentionList);
							mAdapter.notifyDataSetChanged();
						}
						break;
					default:
						// HTTP codes without a branch show nothing.
						Toast.makeText(getApplicationContext(), "获取意向列表失败", Toast.LENGTH_SHORT).show();
						break;
					}
				}else if(httpCode==500){
					Toast.makeText(getApplicationContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
				}else if(httpCode==80001){
					Toast.makeText(getApplicationContext(), R.string.json_error, Toast.LENGTH_SHORT).show();
				}else if(httpCode==80002){
					Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
		
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions map straight to adapter items because this ListView has no header rows.
		WanderInfo wanderInfo=(WanderInfo)mAdapter.getItem(position);
		Intent intent=new Intent();
        String intention=wanderInfo.PartJobName;
        String intentionId=wanderInfo.PartJobId;
        // For the synthetic entry both returned values are "-1". For example, tapping the first
        // row returns intentionId "-1" and intention "-1", while other rows return the server id
        // and name.
        if(intention.equals("全部")){
        	intention="-1";
        }
        intent.putExtra("intentionId", intentionId);
        intent.putExtra("intention", intention);
        // The caller reads these extras in onActivityResult. The back button finishes without a
        // result, so the caller sees RESULT_CANCELED.
        this.setResult(RESULT_OK, intent);
        finish();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;	
		}
	}
	
	private class MyAdapter extends BaseAdapter{
		private List<WanderInfo> mPartTimeJobList;
		
		

		public MyAdapter() {
			super();
			mPartTimeJobList=new ArrayList<WanderInfo>();
		}

		@Override
		public int getCount() {
			return mPartTimeJobList.size();
		}

		@Override
		public Object getItem(int position) {
			return mPartTimeJobList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setData(List<WanderInfo> partTimeJobList){
			// Copies the given items into the adapter's own list, replacing any earlier data.
			if(mPartTimeJobList!=null){
				mPartTimeJobList.clear();
				mPartTimeJobList.addAll(partTimeJobList);
			}
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated only when no recycled view exists, and the ViewHolder avoids
			// repeated findViewById calls.
			if(convertView==null){
				convertView=mInflater.inflate(R.layout.list_item_intention, parent, false);
				holder=new ViewHolder();
				holder.intention_name=(TextView)convertView.findViewById(R.id.intention_name);
				holder.intention_tag=(ImageView)convertView.findViewById(R.id.intention_tag);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			
			WanderInfo wanderInfo=mPartTimeJobList.get(position);
			// Tags the row whose id equals the current intentionId. INVISIBLE keeps the icon's
			// space so names stay aligned across rows.
			if(wanderInfo.PartJobId.equals(intentionId)){
				holder.intention_tag.setVisibility(View.VISIBLE);
			}else{
				holder.intention_tag.setVisibility(View.INVISIBLE);
			}
			holder.intention_name.setText(wanderInfo.PartJobName);
			
			return convertView;
		}
		
		class ViewHolder{
			TextView intention_name;
			ImageView intention_tag;
		}
		
	}
	

}
