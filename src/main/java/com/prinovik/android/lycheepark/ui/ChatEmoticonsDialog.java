/*
 * Shows a full-screen emoji picker laid out as three pages of seven-column grids. Tapping an emoji
 * writes text built from its resource name into the caller's EditText at the cursor, then closes
 * the dialog. initView fills one array of drawable ids and splits them into three item lists of
 * 35, 35 and 32. createGridView builds one grid per list and adds each grid to the page list given
 * to the pager adapter. Each grid's click handler maps its local position back into the shared
 * array by adding that page's starting index.
 */
package com.prinovik.android.lycheepark.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.prinovik.android.lycheepark.adapter.ViewPagerAdapter;
import com.prinovik.android.lycheepark.util.ChatEmoticonUtil;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatEmoticonsDialog{

	private Context mContext;
	
	private AlertDialog ad;
	
	private EditText mEditText;
	
	private ViewPager mViewPager;

	private List<View> viewList=new ArrayList<View>();
	
	private ViewPagerAdapter adapter;
	
	/**
	 * Indices 0 to 101 hold drawable ids in picker order and are read by all three click handlers.
	 */
	private int[] mImageIds;
	
	/**
	 * Each map has a single "image" key holding a drawable id, which SimpleAdapter binds to
	 * chat_emoticon_image.
	 */
	private List<Map<String,Object>> mListItems1;
	private List<Map<String,Object>> mListItems2;
	private List<Map<String,Object>> mListItems3;

    public ChatEmoticonsDialog(Context context,EditText editText) {
    	this.mContext = context;
    	
    	this.mEditText = editText;
    	
    	ad = new AlertDialog.Builder(context).create();
		// The dialog is shown before setContentView so that AlertDialog's own content, installed
		// on first show, does not replace this layout.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_emoji_layout);
		
		// Width and height both fill the screen so each pager page has room for a whole grid.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
	    mViewPager = (ViewPager) window.findViewById(R.id.emoji_viewPager);
	    
		// initView sets the adapter on mViewPager, so it has to run after that lookup.
		initView();
		
		window.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
		
	}
	
	private void initView(){
		// The adapter is given viewList while the list is still empty; the pages are added later
		// by createGridView.
		adapter = new ViewPagerAdapter(viewList);   
        mViewPager.setAdapter(adapter);    
        
        mImageIds = new int[103];
		mListItems1=new ArrayList<Map<String,Object>>();
		mListItems2=new ArrayList<Map<String,Object>>();
		mListItems3=new ArrayList<Map<String,Object>>();

		// Each id is the first emoji's id plus i, so the drawables from this one onward must have
		// consecutive ids in the order wanted.
		int rpic = R.drawable.emoji_1f232;
		for (int i =0; i < 102; i++) {
    		mImageIds[i] = rpic + i;
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image",mImageIds[i]);		
			// Indices 0-34 go to page one, 35-69 to page two and 70-101 to page three; the click
			// handlers' offsets of 0, 35 and 70 must match these bounds.
			if(i<=34){
				mListItems1.add(listItem);
			}else if(i>34&&i<=69){
				mListItems2.add(listItem);
			}else{
				mListItems3.add(listItem);
			}
        }
		createGridView();
		// Runs after createGridView has filled viewList, so the pager picks up all three grids.
		adapter.notifyDataSetChanged();       
	}

	private void createGridView(){
		GridView view1=new GridView(mContext);
		GridView view2=new GridView(mContext);
		GridView view3=new GridView(mContext);
		SimpleAdapter simpleAdapter1=new SimpleAdapter(mContext, mListItems1, R.layout.emoticon_layout,
		           new String[]{"image"},
		           new int[]{R.id.chat_emoticon_image});
		SimpleAdapter simpleAdapter2=new SimpleAdapter(mContext, mListItems2, R.layout.emoticon_layout,
		           new String[]{"image"},
		           new int[]{R.id.chat_emoticon_image});
		SimpleAdapter simpleAdapter3=new SimpleAdapter(mContext, mListItems3, R.layout.emoticon_layout,
		           new String[]{"image"},
		           new int[]{R.id.chat_emoticon_image});
	
		view1.setAdapter(simpleAdapter1);	
		// Seven columns give five full rows for 35 items, while page three's 32 items leave four
		// cells in its last row.
		view1.setNumColumns(7);
	    // The grey background shows through the one-pixel spacing as thin lines between the cells.
	    view1.setBackgroundColor(Color.rgb(214, 211, 214));
	    view1.setHorizontalSpacing(1);
	    view1.setVerticalSpacing(1);
	    view1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));    
	    view1.setGravity(Gravity.CENTER);
	    view1.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
	        @Override  
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
	            Bitmap bitmap = null;   
	            // On page one the position is already the array index; the modulo by 103 changes
	            // no position below 103.
	            bitmap = BitmapFactory.decodeResource(mContext.getResources(), mImageIds[position%mImageIds.length]);  
	            ImageSpan imageSpan = new ImageSpan(mContext, bitmap);  
	            // getResourceName returns package:type/entry, so splitting on the slash leaves the
	            // entry name, for example emoji_1f232 for index 0.
	            String str = mContext.getResources().getResourceName(mImageIds[position%mImageIds.length]);
	            String[] sts = str.split("/");
	            outPutMessage(sts[1]);
	            // The picker closes after every selection, so each opening inserts one emoji.
	            ad.dismiss();
	        }
	    });  
	    viewList.add(view1);  
	
	    view2.setAdapter(simpleAdapter2);	
		view2.setNumColumns(7);
	    view2.setBackgroundColor(Color.rgb(214, 211, 214));
	    view2.setHorizontalSpacing(1);
	    view2.setVerticalSpacing(1);
	    view2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));    
	    view2.setGravity(Gravity.CENTER);
	    view2.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
	        @Override  
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
	            Bitmap bitmap = null;         
	            // Page two starts at array index 35, so tapping its fourth cell, position 3, uses
	            // index 38.
	            bitmap = BitmapFactory.decodeResource(mContext.getResources(), mImageIds[(position+35)%mImageIds.length]);  
	            ImageSpan imageSpan = new ImageSpan(mContext, bitmap);  
	            String str = mContext.getResources().getResourceName(mImageIds[(position+35)%mImageIds.length]);
	            String[] sts = str.split("/");
	            outPutMessage(sts[1]);
	            ad.dismiss();
	        }
	    });  
	    viewList.add(view2);  
	
	    view3.setAdapter(simpleAdapter3);	
		view3.setNumColumns(7);
	    view3.setBackgroundColor(Color.rgb(214, 211, 214));
	    view3.setHorizontalSpacing(1);
	    view3.setVerticalSpacing(1);
	    view3.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));    
	    view3.setGravity(Gravity.CENTER);
	    view3.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
	        @Override  
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
	            Bitmap bitmap = null;         
	            // Page three adds 70, so its last cell, position 31, uses index 101.
	            bitmap = BitmapFactory.decodeResource(mContext.getResources(), mImageIds[(position+70)%mImageIds.length]);  
	            ImageSpan imageSpan = new ImageSpan(mContext, bitmap);  
	            String str = mContext.getResources().getResourceName(mImageIds[(position+70)%mImageIds.length]);
	            String[] sts = str.split("/");
	            outPutMessage(sts[1]);
	            ad.dismiss();
	        }
	    });  
	    viewList.add(view3);  
	    
	    simpleAdapter1.notifyDataSetChanged();
	    simpleAdapter2.notifyDataSetChanged();
	    simpleAdapter3.notifyDataSetChanged();
	}
	
	private void outPutMessage(String str){
		int start = mEditText.getSelectionStart();
        Editable editable = mEditText.getEditableText();
        // With no selection (a negative start) or the cursor at or past the end, the text from
        // ChatEmoticonUtil.getExpressionString is appended; otherwise it is inserted at the cursor
        // and later text shifts right.
        if(start < 0 || start >= editable.length()){
            editable.append(ChatEmoticonUtil.getExpressionString(mContext, str));
        } else{
            editable.insert(start, ChatEmoticonUtil.getExpressionString(mContext, str));
        }
        LogX.e("ChatEmoticons==>", ""+str);
	}
	
    public void setCancelable(boolean flag) {
    	ad.setCancelable(flag);
    }
    
    public void dismiss() {
    	ad.dismiss();
    }
}
