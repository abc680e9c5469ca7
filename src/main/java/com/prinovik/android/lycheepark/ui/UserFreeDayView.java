/*
 * Shows a three-row, seven-column grid of selectable cells and reports the chosen cells as a
 * comma-separated string of cell numbers. initView builds 21 WanderInfo items in freedayInfos and
 * hands that list to a UserFreedayAdapter. parseSelectedData, the weekday headers and the
 * adapter's check callback all change the flag field on those items. Changes made by the user are
 * sent to the listener through getResultString, while parseSelectedData only refreshes the grid.
 * setCanClick uses the adapter, so initView must have run first.
 */
package com.prinovik.android.lycheepark.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.prinovik.android.lycheepark.adapter.UserFreedayAdapter;
import com.prinovik.android.lycheepark.entity.WanderInfo;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class UserFreeDayView extends LinearLayout implements View.OnClickListener, UserFreedayAdapter.OnCheckClickListener
{
    private GridView member_grid_view;
    private UserFreedayAdapter adapter;
    private Context mContext;
    private List<WanderInfo> freedayInfos;
    
    /**
     * Used when the view is declared in XML; initView then runs from onFinishInflate, after this
     * inflation has added the grid.
     */
    public UserFreeDayView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.dialog_userfreeday_layout, this, true);
    }
    
    /**
     * A view built in code gets no onFinishInflate call for itself, so initView is called directly
     * here.
     */
    public UserFreeDayView(Context context)
    {
        super(context);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.dialog_userfreeday_layout, this, true);
        initView();
    }
    
    private OnUserFreeDayListener userFreeDayListener;
    
    /**
     * Only one listener is kept: setting another replaces it, and with null no result is reported.
     */
    public void setOnUserFreeDayListener(OnUserFreeDayListener l)
    {
        this.userFreeDayListener = l;
    }
    
    public interface OnUserFreeDayListener
    {
        public void OnUserFreeDayResult(String TimeString);
    }
    
    /**
     * Passes the flag to the adapter; true also wires the seven weekday headers and the adapter's
     * check callback, while false adds no listeners and removes none added earlier.
     */
    public void setCanClick(boolean isclick)
    {
        adapter.setClick(isclick);
        if (isclick)
        {
            initWeek();
            adapter.setOnCheckClickListener(this);
        }
    }
    
    /**
     * Expects a JSON array of cell-number strings such as ["0","4"]. It clears every flag, sets
     * the flag of the item each number maps to, and redraws the grid without notifying the
     * listener.
     */
    public void parseSelectedData(String jsonString)
    {
        if (jsonString == null || TextUtils.isEmpty(jsonString))
            return;
        LogX.e("parseSelectedData", jsonString + "");
        try
        {
            if (null != freedayInfos)
            {
                // 重置Selected
                for (int i = 0; i < freedayInfos.size(); i++)
                {
                    freedayInfos.get(Integer.valueOf(i)).flag = false;
                }
                
                JSONArray array = new JSONArray(jsonString);
                for (int j = 0; j < array.length(); j++)
                {
                    // A non-string element or a non-numeric string throws, and the empty catch
                    // ends the loop there, keeping the flags set so far. Example: "4" gives
                    // getSerializNumber(4) = 8, the second item of the second row.
                    String partJobId = (String)array.get(j);
                    int serialId = getSerializNumber(Integer.valueOf(partJobId));
                    freedayInfos.get(serialId).flag = true;
                }                
               
            }
            
        }
        catch (Exception e)
        {
            
        }
        adapter.notifyDataSetChanged();
    }
    
    @Override
    protected void onFinishInflate()
    {
        initView();
    }
    
    private void initView()
    {
        member_grid_view = (GridView)findViewById(R.id.member_grid_view);
        
        // 所有数据集合
        freedayInfos = new ArrayList<WanderInfo>();
        inputData();
        adapter = new UserFreedayAdapter(mContext, freedayInfos);
        adapter.setClick(false);
        member_grid_view.setAdapter(adapter);
        
    }
    
    /**
     * Runs only from setCanClick(true). Each header's click goes to onClick, which turns its id
     * into a weekday number from 1 to 7.
     */
    private void initWeek()
    {
        findViewById(R.id.monday).setOnClickListener(this);
        findViewById(R.id.wednesday).setOnClickListener(this);
        findViewById(R.id.tuesday).setOnClickListener(this);
        findViewById(R.id.thirsday).setOnClickListener(this);
        findViewById(R.id.friday).setOnClickListener(this);
        findViewById(R.id.saturday).setOnClickListener(this);
        findViewById(R.id.sunday).setOnClickListener(this);
    }
    
    // 录入数据
    private void inputData()
    {
        // Creates the items in row order: i 0-6 get R 1, i 7-13 get R 2 and i 14-20 get R 3, while
        // C is i % 7 + 1, so C runs 1 to 7 in every row. Example: i = 9 gets R 2 and C 3, and
        // getCellNumber(2, 3) = 7.
        for (int i = 0; i < 21; i++)
        {
            WanderInfo dataInfo = new WanderInfo();
            dataInfo.C = i % 7 + 1;
            
            if (i < 7)
            {
                dataInfo.PartJobName = "";
                dataInfo.R = 1;
            }
            else if (i >= 7 && i < 14)
            {
                dataInfo.PartJobName = "";
                dataInfo.R = 2;
            }
            else
            {
                dataInfo.PartJobName = "";
                dataInfo.R = 3;
            }
            
            int pos = getCellNumber(dataInfo.R, dataInfo.C);
            dataInfo.PartJobId = String.valueOf(pos);
            freedayInfos.add(dataInfo);
        }
    }
    
    /**
     * Joins the PartJobId of each flagged item with commas in list order, which runs across rows,
     * not by cell number. With nothing flagged it returns an empty string. Example: with the
     * Monday column selected, indices 0, 7 and 14 give "0,1,2".
     */
    private String getResultString()
    {
        String resultString = "";
        for (WanderInfo dataInfo : freedayInfos)
        {
            if (dataInfo.flag)
            {
                if (TextUtils.isEmpty(resultString))
                {
                    resultString = dataInfo.PartJobId;
                }
                else
                {
                    resultString = resultString + "," + dataInfo.PartJobId;
                }
            }
        }
        return resultString;
    }
    
    @Override
    public void onClick(View v)
    {
        // Header ids map to 1 (Monday) through 7 (Sunday), the same values inputData stores in C.
        switch (v.getId())
        {
            case R.id.monday:
                changeSelector(1);
                break;
            
            case R.id.tuesday:
                changeSelector(2);
                break;
            case R.id.wednesday:
                changeSelector(3);
                break;
            
            case R.id.thirsday:
                changeSelector(4);
                break;
            
            case R.id.friday:
                changeSelector(5);
                break;
            case R.id.saturday:
                changeSelector(6);
                break;
            
            case R.id.sunday:
                changeSelector(7);
                break;
            
            default:
                break;
        }
    }
    
    /**
     * Toggles a whole weekday column. The first-row item at index week - 1 decides, and all three
     * items whose index % 7 + 1 equals week take the opposite of its flag. Example: week 3 checks
     * index 2 and then changes indices 2, 9 and 16, so a column with only lower cells flagged
     * becomes fully flagged.
     */
    private void changeSelector(int week)
    {
        LogX.e("onClick-----", week + "");
        if (freedayInfos.get(week - 1).flag)
        {
            for (int i = 0; i < freedayInfos.size(); i++)
            {
                if (week == i % 7 + 1)
                {
                    freedayInfos.get(i).flag = false;
                }
            }
        }
        else
        {
            for (int i = 0; i < freedayInfos.size(); i++)
            {
                if (week == i % 7 + 1)
                {
                    freedayInfos.get(i).flag = true;
                }
            }
        }
        // The grid is refreshed first, then the new result string goes to the listener.
        adapter.notifyDataSetChanged();
        String res = getResultString();
        LogX.e("结果:", res + "");
        if (null != userFreeDayListener)
        {
            userFreeDayListener.OnUserFreeDayResult(res);
        }
    }
    
    @Override
    public void onCheckClickListener(int position, boolean checked)
    {
        LogX.e("onCheckClickListener==>" + position, "<-" + checked);
        freedayInfos.get(position).flag = checked;
        String res = getResultString();
        LogX.e("结果:", res + "");
        if (null != userFreeDayListener)
        {
            userFreeDayListener.OnUserFreeDayResult(res);
        }
    }
    
    /**
     * Turns a row (1 to 3) and a column (1 to 7) into a cell number that counts down each column:
     * 3 * (col - 1) + (row - 1). Example: row 1, col 2 gives 1*2 + 2 - 1 = 3, and row 3, col 7
     * gives 21 - 1 = 20. Any other row yields -1.
     */
    private int getCellNumber(int row, int col)
    {
        int result = 0;
        switch (row)
        {
            case 1:
                result = row * col + (col - 1) * 2;
                break;
            case 2:
                result = row * col + (col - 1);
                break;
            
            case 3:
                result = row * col;
                break;
            
            default:
                break;
        }
        return result - 1;
    }
    
    /**
     * Inverse of getCellNumber, returning the row-major list index. The remainder by 3 gives the
     * row, and each case recovers the column and offsets it by the row's first index (0, 7 or 14).
     * Example: cell 19 gives row 2 and col (19 + 2) / 3 = 7, so the result is 6 + 7 = 13.
     */
    private int getSerializNumber(int cellNumber)
    {
        int result = 0;
        int row = (cellNumber) % 3 + 1;
        int col = 0;
        switch (row)
        {
            case 1:
                col = (cellNumber + row + 2) / (row + 2);
                result = row * col - 1;
                break;
            
            case 2:
                col = (cellNumber + row) / (row + 1);
                result = 3 * row + col;
                break;
            
            case 3:
                col = (cellNumber + 1) / row;
                result = 4 * row + (col + 1);
                
                break;
            
            default:
                break;
        }
        return result;
    }
}
