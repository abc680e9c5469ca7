/*
 * Shows one web page in a WebView, taking the address, an optional title and a flag that hides the
 * share button from the launching Intent. Pages from the same host as that starting address can
 * call the JavaScript object buttonListener to open native screens, selected by a numeric type
 * with a string argument. The WebViewClient records each page's host as it starts loading, and the
 * script bridge checks that host before acting. A progress dialog follows load progress through
 * the chrome client. The back key and back button step back through WebView history before closing
 * the screen.
 */
package com.prinovik.android.lycheepark.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.activity.talkZoon.FriendSocialProfileActivity;
import com.prinovik.android.lycheepark.activity.talkZoon.MySocialProfileActivity;
import com.prinovik.android.lycheepark.activity.talkZoon.TopicDetailActivity;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.ui.ShareDialog;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheeparkcustomer.R;

/**
 * Clicks on the back, close and share views arrive through onClick.
 */
public class WebViewPageActivity extends BaseActivity implements View.OnClickListener {
    public static final String ACTION_WebView_GOHOME = "com.action.webview.gohome";
    private WebView myWebView;
    private WebSettings webSettings;
    private String url;//url参数
    /**
     * Marked volatile because onPageStarted writes it on the UI thread, while WebView calls
     * JavascriptInterface methods on a separate background thread.
     */
    private volatile String pageHost;//当前页面的主机，与 url 同主机的页面才能调用 buttonListener
    private HoneyBeeProgressDialog honeyBeeProgressDialog;
    private MyApplication application;

    private boolean hintShare = false;//是否需要隐藏分享按钮

    /**
     * Registers this screen with the application object before building the layout; initView then
     * reads all Intent extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (MyApplication) getApplication();
        application.addActivity(this);
        setContentView(R.layout.activity_webview_layout);
        initView();
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initView() {
        // A missing "hintShare" extra means the share button stays visible; a missing "url" leaves
        // url null.
        hintShare = getIntent().getBooleanExtra("hintShare", false);
        url = getIntent().getStringExtra("url");
        LogX.e("WebViewPageActivity->", url + "");
        honeyBeeProgressDialog = new HoneyBeeProgressDialog(this);
        honeyBeeProgressDialog.setCancelable(true);
        myWebView = (WebView) findViewById(R.id.myWebView);
        webSettings = myWebView.getSettings();
        // Appends a marker to the stock user agent so served pages can tell they run inside this
        // app, e.g. "...Mobile Safari/537.36" becomes "...Mobile Safari/537.36 paopaojob".
        String ua = webSettings.getUserAgentString();
        LogX.e("UA==>", webSettings.getUserAgentString());
        ua = ua + " paopaojob";
        webSettings.setUserAgentString(ua);
        LogX.e("UA2==>", webSettings.getUserAgentString());
        // On KitKat and later, images load immediately; on older releases onPageFinished turns
        // image loading back on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            // images are enabled once the page has finished loading
            webSettings.setLoadsImagesAutomatically(false);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDatabaseEnabled(false);

        myWebView.loadUrl(url);
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Network (http/https) links load in this same view and return false. Any other
                // scheme goes to a dial Intent and returns true so the WebView does not try to
                // load it; if no app handles the Intent, the exception is swallowed and the link
                // does nothing.
                if (URLUtil.isNetworkUrl(url)) {
                    view.loadUrl(url);
                } else {
                    // non-http links (e.g. tel:) go to the dialer
                    try {
                        Intent intent_phone = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        intent_phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent_phone);
                    } catch (Exception e) {

                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Updated at every page start, redirects included, so buttonClick always compares
                // against the page now showing.
                pageHost = Uri.parse(url).getHost();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only true on pre-KitKat devices, where images were turned off in initView.
                if (!webSettings.getLoadsImagesAutomatically()) {
                    webSettings.setLoadsImagesAutomatically(true);
                }
            }
        });
        // JavaScript on the page calls buttonListener.buttonClick(type, msg) to reach
        // ScriptInterface.
        myWebView.addJavascriptInterface(new ScriptInterface(), "buttonListener");
        myWebView.setWebChromeClient(new MyWebChromeClient());
        String titleString = getIntent().getStringExtra("title");
        // Falls back to the WebView's own title, or an empty string if it has none yet.
        if (titleString != null && !TextUtils.isEmpty(titleString)) {
            ((TextView) findViewById(R.id.title_name)).setText(titleString);
        } else {
            ((TextView) findViewById(R.id.title_name)).setText(myWebView
                    .getTitle() != null ? myWebView.getTitle() : "");
        }
        if (hintShare == true) {
            findViewById(R.id.share).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.share).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window is not left attached to a
        // finishing activity.
        if (honeyBeeProgressDialog != null && honeyBeeProgressDialog.isShowing()) {
            honeyBeeProgressDialog.dismiss();
        }
        super.onDestroy();
        // Releases the WebView's resources; any error from destroy is ignored so teardown still
        // completes.
        try {
            if (myWebView != null) {
                myWebView.destroy();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onBack(View v) {
        super.onBack(v);
    }

    @Override
    public void onClick(View v) {
        // Back steps through page history first and closes only when there is none left.
        switch (v.getId()) {
            case R.id.back:
                if (myWebView.canGoBack()) {
                    myWebView.goBack();
                    // Once the user has gone back at least one page, the close button appears so
                    // they can leave in one tap.
                    findViewById(R.id.close).setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                break;
            case R.id.close:
                finish();
                break;
            // Shares the current URL, using the page title as the headline and the app name as the
            // text; with no title, the app name becomes the headline and the text is empty.
            case R.id.share:
                ShareDialog shareDialog = new ShareDialog(WebViewPageActivity.this, false);
                shareDialog.setCancelable(true);
                if (!TextUtils.isEmpty(myWebView.getTitle())) {
                    shareDialog.setMessage(myWebView.getUrl(), myWebView.getTitle(),
                            getString(R.string.app_name));
                } else {
                    shareDialog.setMessage(myWebView.getUrl(),
                            getString(R.string.app_name), "");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same history-first rule as the back button, without
        // showing the close button.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (myWebView.canGoBack()) {
                    myWebView.goBack();
                } else {
                    finish();
                }
                break;
        }

        return false;
    }

    /**
     * Shows the dialog on the first progress report and updates its text each time, e.g. 40 gives
     * the loading string followed by "40%", then dismisses it at 100.
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (!honeyBeeProgressDialog.isShowing()) {
                honeyBeeProgressDialog.show();
            }
            honeyBeeProgressDialog.setMessage(getString(R.string.loading)
                    + newProgress + "%");
            if (newProgress == 100) {
                honeyBeeProgressDialog.dismiss();
            }
        }
    }

    /**
     * Its methods run on the WebView's bridge thread, not the UI thread.
     */
    class ScriptInterface {
        @JavascriptInterface
        public void buttonClick(final int type, final String msg) {
            LogX.e("调用成功type=" + type, "调用成功msg=" + msg);
            // Acts only for a non-empty msg when the current page's host equals the host of the
            // starting url. For example, a page that started on host A and then navigated to host
            // B is ignored until it returns to A.
            if (msg != null && !TextUtils.isEmpty(msg)
                    && TextUtils.equals(pageHost, Uri.parse(url).getHost())) {
                selectPageActivity(type, msg);
            }
        }

        private void selectPageActivity(int type, String msg) {
            Intent intent;
            // Type 1 opens a job, 2 a topic, 3 the approval status, 5 a user profile, 100 any
            // activity of this package named by msg, and 200 the same after a login check. Other
            // values do nothing.
            switch (type) {
                case 1:
                    if (!TextUtils.isEmpty(msg)) {
                        // The job detail screen receives a JobMessageInfo carrying only the job id
                        // taken from msg.
                        JobMessageInfo jobMessageInfo = new JobMessageInfo();
                        jobMessageInfo.jobId = msg;
                        intent = new Intent(getApplicationContext(),
                                JobDetailActivity.class);
                        intent.putExtra("jobMessageInfo", jobMessageInfo);
                        startActivity(intent);
                    }
                    break;
                case 2:
                    intent = new Intent(getApplicationContext(),
                            TopicDetailActivity.class);
                    intent.putExtra("topicId", msg);
                    startActivity(intent);
                    break;
                // Started with request code 1, so onActivityResult closes this page when approval
                // returns RESULT_OK.
                case 3:
                    intent = new Intent(getApplicationContext(),
                            ApproveStatusActivity.class);
                    intent.putExtra("skip", false);
                    startActivityForResult(intent, 1);
                    break;
                // msg is a user id. If it matches the logged-in user's uid, their own profile
                // opens; otherwise the friend profile opens with that id. With no logged-in uid, a
                // toast is shown and the login screen opens.
                case 5:
                    if (application.getMe().uid != null
                            && !TextUtils.isEmpty(application.getMe().uid)) {
                        if (msg.equals(application.getMe().uid)) {
                            intent = new Intent(getApplicationContext(),
                                    MySocialProfileActivity.class);
                            startActivity(intent);
                        } else {
                            intent = new Intent(getApplicationContext(),
                                    FriendSocialProfileActivity.class);
                            intent.putExtra("userId", msg);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                R.string.nologin, Toast.LENGTH_SHORT).show();
                        intent = new Intent(getApplicationContext(),
                                LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                // msg must be a full class name inside this app's package. An unknown class fails
                // at startActivity, and the exception is printed and dropped.
                case 100:
                    try {
                        if (msg != null && !TextUtils.isEmpty(msg)) {
                            ComponentName cn = new ComponentName(
                                    getPackageName(), msg);
                            intent = new Intent();
                            intent.setComponent(cn);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Behaves like type 100, but only when a uid is present; otherwise it shows the
                // not-logged-in toast and opens the login screen.
                case 200:
                    if (application.getMe().uid != null
                            && !TextUtils.isEmpty(application.getMe().uid)) {
                        try {
                            if (msg != null && !TextUtils.isEmpty(msg)) {
                                ComponentName cn = new ComponentName(
                                        getPackageName(), msg);
                                intent = new Intent();
                                intent.setComponent(cn);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                R.string.nologin, Toast.LENGTH_SHORT).show();
                        intent = new Intent(getApplicationContext(),
                                LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * Only a RESULT_OK for request 1, which comes from the approval screen, finishes this page;
     * other results leave it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
