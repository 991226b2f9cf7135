/*
 * Shows a titled web page in a WebView, with a loading overlay while the page loads and a reload
 * overlay after an error. initData reads the url and title extras sent by the caller, and onResume
 * calls it again, so the page is loaded again on each resume. When the title is the member-level
 * label, the address is built from the uid stored in preferences instead of the url extra. Every
 * address passes through HttpAPI.resolveUrl before loading.
 */
package com.zalvora.xyuanw.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.http.HttpAPI;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

public class RegistrationAgreementActivity extends BaseActivity {
    private Button backBtn;
    private TextView centerTitle;
    private WebView agreementWV;
    private String url;
    /**
     * Read from the sp_root_user preferences; 0 when no uid has been stored.
     */
    private int uid;
    private String title;
    private RelativeLayout loaddingRL;
    private RelativeLayout reloadRL;


    @Override
    void initView() {
        setContentView(R.layout.activity_agreement);
        backBtn = (Button) findViewById(R.id.back);
        centerTitle = (TextView) findViewById(R.id.centerTitle);
        agreementWV = (WebView) findViewById(R.id.agreementWV);
        loaddingRL = (RelativeLayout) findViewById(R.id.loaddingRL);
        reloadRL = (RelativeLayout) findViewById(R.id.reloadRL);
    }

    @Override
    void initData() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        uid = SharedPreferencesUtils.getIntPreference(context, "sp_root_user", "sp_user_uid", 0);
        // Only the member-level title uses uid: with uid 42 the address ends in userlevel-uid-42.
        if(title.equals("会员等级")){
            centerTitle.setText("会员等级");
            agreementWV.loadUrl(HttpAPI.resolveUrl("http://www.app-site.example/phone.php?view=userlevel-uid-"+uid));
        }else {
            centerTitle.setText(title);
            agreementWV.loadUrl(HttpAPI.resolveUrl(url));
        }
        WebSettings settings = agreementWV.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and goes to the
        // network only when there is none.
        agreementWV.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    @Override
    void setLinstener() {
        backBtn.setOnClickListener(this);

        agreementWV.setWebViewClient(new WebViewClient() {
            // 加载失败时显示重新加载布局
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String descrption, String failingUrl) {
                // A load error hides the loading layout and shows the reload layout in its place.
                loaddingRL.setVisibility(View.GONE);
                reloadRL.setVisibility(View.VISIBLE);
            }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link in this same view and returning true keeps navigation inside this
            // screen instead of handing the link to another app.
            view.loadUrl(url);
            return true;
        }
    });

        agreementWV.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view,
                                          final int newProgress) {

                // At 100 percent both overlays hide; below that the loading overlay shows and the
                // reload one hides, which also clears an earlier error overlay once a new load
                // reports progress.
                if (newProgress == 100) {
                    loaddingRL.setVisibility(View.GONE);
                    reloadRL.setVisibility(View.GONE);
                } else {
                    loaddingRL.setVisibility(View.VISIBLE);
                    reloadRL.setVisibility(View.GONE);
                }

                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen but returns false, so the event is reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A click on reloadRL reloads the current page in the WebView.
            case R.id.reloadRL:
                agreementWV.reload();
                break;
            case R.id.back:
                finish();
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
        // Paired with the call in onPause so the analytics agent can measure time on this screen.
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
