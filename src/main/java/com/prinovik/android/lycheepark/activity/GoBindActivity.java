/*
 * Screen for a user with nothing bound. Clicking bind_btn opens BindZhiFuBaoActivity.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prinovik.android.lycheeparkcustomer.R;

public class GoBindActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywagetable_layout);
    }

    public void onBack(View v) {
        super.onBack(v);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_btn:
                Intent intent = new Intent(getApplicationContext(), BindZhiFuBaoActivity.class);
                startActivity(intent);
                // Finishing here means pressing back from the bind screen does not return to this
                // screen.
                finish();
                break;
            default:
                break;
        }
    }
}
