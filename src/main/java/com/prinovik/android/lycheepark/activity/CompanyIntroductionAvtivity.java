/*
 * Displays the text passed in the "text" intent extra in a single TextView; when the extra is
 * absent or empty, the view keeps whatever text its layout gives it.
 */
package com.prinovik.android.lycheepark.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prinovik.android.lycheeparkcustomer.R;

public class CompanyIntroductionAvtivity extends BaseActivity {

    
    /**
     * 文本内容
     */
    private TextView content_text;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companyintro_layout);
        content_text = (TextView) findViewById(R.id.content_text);
        String text = getIntent().getStringExtra("text");
        if(text != null && !TextUtils.isEmpty(text)){
            content_text.setText(text);
        }
    }
    
    @Override
    public void onBack(View v) {
        super.onBack(v);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
