/*
 * Builds wrapping rows of checkbox labels from a JSON array and tracks which ones are checked.
 * initView and parseWelfareJsonString wait for the first global layout to learn the view width in
 * dp. addViewIntoContainer then fills welfare_container with horizontal rows, starting a new row
 * when the summed item widths reach that width. When isShowAll is false it instead keeps the first
 * row and adds a single "...". Each checkbox id is its index in welfareList, so onCheckedChanged
 * writes isselected on the matching entry and the two getters read those values back. The styling
 * setters affect only boxes built afterwards, except setCanSelect.
 */
package com.prinovik.android.lycheepark.ui;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 福利控件
 */

public class WelfareView extends LinearLayout implements CompoundButton.OnCheckedChangeListener
{
    private List<WelfareInfo> welfareList;// 保存福利的实体
    private List<CheckBox> checkBoxs;//保存checkbox 
    private LinearLayout welfare_container;
    private Context mContext;
    /**
     * Applied to new boxes in addViewIntoContainer and pushed to existing ones by setCanSelect.
     */
    private boolean canclick = true; // 是否可点击
    /**
     * True wraps all labels into as many rows as needed; false keeps one row and ends it with
     * "...".
     */
    private boolean isShowAll = true;
    /**
     * Width in dp. It stays 0 until the first global layout, and parseWelfareJsonString checks
     * that value.
     */
    private int viewWidth = 0;
    
    /**
     * These sizes are in sp and dp, and Util converts them only when a box is built.
     */
    private int textSize_sp = 14;
    private int pd_L_dp = 4;
    private int pd_R_dp = 4;
    private int pd_T_dp = 4;
    private int pd_B_dp = 4;
    private int margin_L_dp = 4;
    private int margin_R_dp = 4;
    
    // item的背景
    private int itemBackground = R.drawable.com_checkbox2_selector;
    // checkbox的文字颜色
    private int textcolor_checkbox = R.drawable.com_text_checkbox;
    
    /**
     * Used when the view is declared in XML; initView runs later from onFinishInflate.
     */
    public WelfareView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.activity_welfare_layout, this, true);
    }
    
    public WelfareView(Context context)
    {
        super(context);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.activity_welfare_layout, this, true);
        initView();
    }
    
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        initView();
    }
    
    private void initView()
    {
        welfareList = new ArrayList<WelfareInfo>();
        checkBoxs=new ArrayList<CheckBox>();
        welfare_container = (LinearLayout)findViewById(R.id.welfare_container);

       // The listener is never removed, so the flag makes it record the width only on the first
       // layout pass.
       this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            private boolean getWidthOver = false;
            @Override
            public void onGlobalLayout()
            {
                if (!getWidthOver)
                {
                    viewWidth = Util.px2dip(mContext, getWidth());
                    getWidthOver = true;
                }
            }
        });
    }
    
    /**
     * Rebuilds every row from remarkJsonString. Each element needs "id" and "name", plus an
     * optional "selected" where 1 means checked. Null or empty input leaves the view empty, and a
     * JSONException stops the loop, keeping the boxes built so far.
     */
    private void addViewIntoContainer(String remarkJsonString)
    {
        // 先把容器清空
        welfare_container.removeAllViews();
        welfareList.clear();
        checkBoxs.clear();
        // 解析 json
        if (null == remarkJsonString || TextUtils.isEmpty(remarkJsonString))
            return;
        try
        {
            JSONArray array = new JSONArray(remarkJsonString);
            if (array.length() > 0)
            {
                int totalWidth = 0;
                // The first row is added before any item is measured, so if the first label alone
                // reaches viewWidth it starts a second row and this one stays empty.
                LinearLayout itemContainer = new LinearLayout(mContext);
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                itemContainer.setOrientation(HORIZONTAL);
                itemContainer.setPadding(0, Util.dip2px(mContext, pd_T_dp), 0, Util.dip2px(mContext, pd_B_dp));
                itemContainer.setLayoutParams(itemParams);
                welfare_container.addView(itemContainer);
                boolean addmore=false;
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject object = array.getJSONObject(i);
                    WelfareInfo welfareInfo=new WelfareInfo();
                    String welfare_Id = object.getString("id");
                    String welfare_name = object.getString("name");
                    int isselected=0;
                    if (object.has("selected"))
                    {
                         // The value is read with getString and then parsed, so both 1 and "1"
                         // select the box.
                         isselected = Integer.valueOf(object.getString("selected"));
                         welfareInfo.isselected=isselected;
                    } 
                    welfareInfo.welfareId=welfare_Id;
                    welfareInfo.welfareName=welfare_name;
                    // The entry is added before setChecked runs below with the listener already
                    // attached, because onCheckedChanged looks up welfareList by this index.
                    welfareList.add(welfareInfo);
                    
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = Util.dip2px(mContext, margin_L_dp);
                    params.rightMargin = Util.dip2px(mContext, margin_R_dp);
                    
                    CheckBox checkBox=new CheckBox(mContext);
                    checkBox.setClickable(canclick);
                    checkBox.setFocusable(canclick);
                    // The id doubles as the index into welfareList for onCheckedChanged.
                    checkBox.setId(i);
                    checkBox.setBackgroundResource(itemBackground);
                    checkBox.setTextColor(mContext.getResources().getColorStateList(textcolor_checkbox));
                    checkBox.setButtonDrawable(R.drawable.com_bg_transparent_bg);
                    checkBox.setPadding(Util.dip2px(mContext, pd_L_dp), Util.dip2px(mContext,pd_T_dp), Util.dip2px(mContext, pd_R_dp), Util.dip2px(mContext,pd_B_dp));
                    checkBox.setText(welfare_name);
                    checkBox.setSingleLine(true);
                    checkBox.setTextSize(textSize_sp);
                    checkBox.setGravity(Gravity.CENTER);
                    checkBox.setLayoutParams(params);
                    checkBox.setOnCheckedChangeListener(this);
                    if (isselected==1)
                    {
                        checkBox.setChecked(true);
                    }
                    else
                    {
                        checkBox.setChecked(false);
                    }
                    checkBoxs.add(checkBox);
                    Paint labelTextPaint = new Paint();
                    labelTextPaint.setTextSize(Util.sp2px(mContext, textSize_sp));
                    // Label width in pixels at the chosen text size. It is converted to dp before
                    // being added, so totalWidth is in dp like viewWidth.
                    int lenth = (int)labelTextPaint.measureText(welfare_name, 0, welfare_name.length());
                    // Each item adds its margins, paddings and text width in dp. Example: with the
                    // default 4 dp values and a 40 dp label, each item adds 56 dp, so with
                    // viewWidth 300 five items fit (280) and the sixth (336) goes to a new row.
                    if (isShowAll)
                    {
                        // 把一行的总宽记下来
                        totalWidth += margin_L_dp + margin_R_dp +pd_L_dp+pd_R_dp+Util.px2dip(mContext, lenth) ;
                        
                    }
                    else
                    {
                        // In collapsed mode each item also reserves room for a "..." at the same
                        // text size.
                        int andSoOnlen = (int)labelTextPaint.measureText("...", 0, "...".length());
                        totalWidth += margin_L_dp + margin_R_dp + pd_L_dp+pd_R_dp+Util.px2dip(mContext, lenth + andSoOnlen) ;
                    }
                    
                    // The test is strict: an item that brings the total exactly to viewWidth
                    // already goes to the next row.
                    if (totalWidth < viewWidth)
                    {
                        itemContainer.addView(checkBox);
                    }
                    else
                    {
                        if (isShowAll)
                        {
                            // The new row's total starts with only this item's width.
                            totalWidth = margin_L_dp + margin_R_dp + pd_L_dp+pd_R_dp+Util.px2dip(mContext, lenth);
                            itemContainer = new LinearLayout(mContext);
                            itemContainer.setOrientation(HORIZONTAL);
                            itemContainer.setPadding(0, Util.dip2px(mContext, pd_T_dp), 0, Util.dip2px(mContext, pd_B_dp));
                            itemContainer.setLayoutParams(itemParams);
                            itemContainer.addView(checkBox);
                            welfare_container.addView(itemContainer);
                        }
                        else
                        {
                            // After the first overflow totalWidth keeps growing, so every later
                            // item also lands here. Those boxes stay in welfareList and checkBoxs
                            // but are not shown, and addmore stops a second "..." from being
                            // added.
                            if (!addmore)
                            {
                                addmore = true;
                                TextView andSoOn = new TextView(mContext);
                                andSoOn.setTextColor(mContext.getResources().getColor(R.color.app_title_bg_color));
                                andSoOn.setText("...");
                                andSoOn.setPadding(Util.dip2px(mContext,pd_L_dp),Util.dip2px(mContext,pd_T_dp),Util.dip2px(mContext,pd_R_dp),Util.dip2px(mContext,pd_B_dp));
                                andSoOn.setGravity(Gravity.BOTTOM);
                                andSoOn.setSingleLine(true);
                                itemContainer.addView(andSoOn);
                            }
                        }
                    }
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 显示福利 输入code
     * @param json
     */
    public void parseWelfareJsonString(final String json)
    {
        // Before the first layout the width is unknown, so the build is deferred to a one-shot
        // listener. Calling again before that layout registers another listener, and each one
        // builds with its own json.
        if (0 == viewWidth)
        {
        	this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                private boolean widthOver = false;
                
                @Override
                public void onGlobalLayout()
                {
                    if (!widthOver)
                    {
                        viewWidth = Util.px2dip(mContext, getWidth());
                        addViewIntoContainer(json);
                        widthOver = true;
                    }
                }
            });
        }
        else
        {
            addViewIntoContainer(json);
        }
    }
    
    /**
     * 设置是否可选 默认可选
     * @param canclick
     */
    public void setCanSelect(boolean canclick) 
    {
        // Unlike the other setters, this one also updates boxes that already exist.
        this.canclick = canclick;
        for (int i=0;i<checkBoxs.size();i++) 
        {
            checkBoxs.get(i).setClickable(canclick);
            checkBoxs.get(i).setFocusable(canclick);
        }
    }

    /**
     * 设置textsize 默认14sp 最小5sp
     */
    public void setTextSize(int textSize)
    {
        // Values of 5 or less become 5, so setTextSize(3) gives 5; the size affects only boxes
        // built later.
        this.textSize_sp = textSize>5?textSize:5;
    }
    
    /**
     * 设置文字填充 默认4DP
     * @param paddingLeft
     * @param paddingRight
     * @param paddingTop
     * @param paddingBottom
     */
    public void setViewPadding(int paddingLeft, int paddingRight, int paddingTop, int paddingBottom)
    {
        // Zero or negative values fall back to 4 dp, and only boxes built afterwards use them.
        pd_L_dp = paddingLeft >0 ? paddingLeft :4;
        pd_R_dp = paddingRight > 0 ? paddingRight :4;
        pd_T_dp = paddingTop >0 ? paddingTop:4;
        pd_B_dp = paddingBottom >0 ? paddingBottom:4;
    }
    
    /**
     * 设置item的左右外边距 默认4DP
     * @param marginL
     * @param marginR
     */
    public void setViewMargin(int marginL, int marginR)
    {
        // Zero or negative margins fall back to 4 dp; they also change the width sums in
        // addViewIntoContainer.
        margin_L_dp =marginL > 0 ? marginL : 4;
        margin_R_dp = marginR > 0 ? marginR : 4;
    }
    
    /**
     * 设置item的背景 默认是自定义的selector
     * @param resid
     */
    public void setItemSelector(int resid) 
    {
        this.itemBackground = resid;
    }

    /**
     * 设置item的textlistcolor 默认是自定义的selector
     * @param resid
     */
    public void setTextListColor(int resid) 
    {
    	this.textcolor_checkbox = resid;
    }
    
    /**
     * 设置是否展示全部label
     * 设置该函数要在parseWelfareJsonString之前调用，并且高度自适应
     * @param isShowAll
     */
    public void isShowAll(boolean isShowAll)
    {
    	this.isShowAll = isShowAll;
    }
    
    /**
     * Joins the ids of entries with isselected 1 by commas in JSON order, returning an empty
     * string when none are selected.
     */
    public String getSelectedWelfare()
    {
        String selectedString="";
        for (WelfareInfo welfareInfo : welfareList)
        {
            int isselected =welfareInfo.isselected;
            if (isselected==1) 
            {
                if (TextUtils.isEmpty(selectedString))
                {
                    selectedString=welfareInfo.welfareId;
                }
                else
                {
                    //用逗号隔开
                    selectedString=selectedString+","+welfareInfo.welfareId;
                }
            }
        }
        return selectedString;
    }
    /**
     * Returns a JSON array string of objects with partJobId and partJobName for each selected
     * entry, or "[]" when none is selected.
     */
    public String getSelectedWelfareJson()
    {
        JSONArray array=new JSONArray();
        WelfareInfo welfareInfo;
        try 
        {    
            for (int i=0;i<welfareList.size();i++ ) 
            {
                welfareInfo=welfareList.get(i);
                int isselected =welfareInfo.isselected;
                if (isselected==1)
                {
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("partJobId", welfareInfo.welfareId);
                    jsonObject.put("partJobName", welfareInfo.welfareName);
                    array.put(jsonObject);
                }
           }
        } 
        catch (Exception e) 
        {
        }
        return array.toString();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // buttonView.getId() is the index assigned in addViewIntoContainer, so it points at the
        // matching welfareList entry.
        if (isChecked)
        {
          welfareList.get(buttonView.getId()).isselected=1;
        }
        else
        {
          welfareList.get(buttonView.getId()).isselected=0;
        }
    }
}
