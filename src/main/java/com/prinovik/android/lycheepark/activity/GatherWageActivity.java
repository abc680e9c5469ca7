/*
 * Shows the account number and real name from the ZhiFuBaoInfo passed in the launching intent, and
 * offers a popup menu with an unbind action and an introduction screen. The popup is built once
 * during initView, and onClick shows it below view t when the expend view is clicked. The popup's
 * own two buttons use the same onClick switch. Unbinding builds a confirm/cancel AlertDialog whose
 * confirm button opens DeleteZFBActivity with request code 1. A RESULT_OK for that request closes
 * this screen.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinovik.android.lycheepark.entity.ZhiFuBaoInfo;
import com.prinovik.android.lycheepark.ui.AlertDialog;
import com.prinovik.android.lycheeparkcustomer.R;

public class GatherWageActivity extends BaseActivity implements View.OnClickListener {
    private ZhiFuBaoInfo zhiFuBaoInfo;
    private TextView zfb_accountId;
    private TextView real_name;
    private Button del_bind;
    private Button alipay_introduction;
    private MyApplication application;
    private PopupWindow popupWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gatherwage_layout);
        application = (MyApplication) getApplication();
        // Registers this activity with the application object through addActivity before any view
        // setup.
        application.addActivity(this);
        initView();
    }

    private void initView() {
        // Precondition: the intent must carry a ZhiFuBaoInfo under "zhiFuBaoInfo". Without it, the
        // setText calls below throw a NullPointerException.
        zhiFuBaoInfo = (ZhiFuBaoInfo) getIntent().getSerializableExtra("zhiFuBaoInfo");
        zfb_accountId = (TextView) findViewById(R.id.zfb_accountId);
        real_name = (TextView) findViewById(R.id.real_name);
        zfb_accountId.setText(zhiFuBaoInfo.PaypayAccount);
        real_name.setText(zhiFuBaoInfo.ReallyName);
        initPopupWindow();
    }

    public void onBack(View v) {
        super.onBack(v);
    }

    private void initPopupWindow() {
    	// Inflated with a null parent because the PopupWindow supplies its own window and size.
    	View mView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.gathergage_pop_layout, null);
        popupWindow = new PopupWindow(mView,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // On older Android versions, touching outside a PopupWindow dismisses it only when a
        // background drawable is set, so this line pairs with setOutsideTouchable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Focusable lets the popup receive clicks and the back key while it is showing.
        popupWindow.setFocusable(true);
        del_bind = (Button) mView.findViewById(R.id.del_bind);
        alipay_introduction = (Button) mView.findViewById(R.id.alipay_introduction);
        // Both popup buttons use this activity as listener, so their clicks go through the same
        // switch as the expend view.
        del_bind.setOnClickListener(this);
        alipay_introduction.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.expend:
                // The popup opens as a drop-down anchored to view t in the activity layout.
                popupWindow.showAsDropDown(findViewById(R.id.t));
                break;
            case R.id.del_bind:
                final AlertDialog myAlertDialog = new AlertDialog(this);
                myAlertDialog.setMessage(R.string.del_bind_intro);
                myAlertDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	Intent intent = new Intent(getApplicationContext(), DeleteZFBActivity.class);
                        // Request code 1 is the only code onActivityResult acts on.
                        startActivityForResult(intent, 1);
                        myAlertDialog.dismiss();
                    }
                });
                myAlertDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myAlertDialog.dismiss();
                    }
                });
                // The popup is closed after the dialog is configured, whether or not the user
                // later confirms.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.alipay_introduction:
                Intent intent = new Intent(getApplicationContext(), AlipayInfoActivity.class);
                startActivity(intent);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request 1 finishes this screen. A cancelled result or any other
        // request code leaves it open.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        finish();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
