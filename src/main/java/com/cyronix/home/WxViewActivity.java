/*
 * Opens a full-window WebView with JavaScript on, with the screen kept awake. The page comes from
 * a URL held on the application object, which another component sets before starting this
 * activity. A back image ends the activity with RESULT_OK.
 */
package com.cyronix.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import org.apache.commons.lang3.StringUtils;

/**
 * Shows the URL held by CyronixHomeApplication in a WebView, falling back to the bundled error page.
 */
public class WxViewActivity extends Activity
{
    public ImageView imageView;
    public WebView webView;
    
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.weixin);
        // 标题Web View
        webView = findViewById(R.id.webView);
        
        // JavaScript is enabled so the loaded page's scripts run.
        webView.getSettings().setJavaScriptEnabled(true);
        
        // The cast succeeds only when the manifest declares CyronixHomeApplication as the
        // application class.
        CyronixHomeApplication mainApplication = (CyronixHomeApplication) getApplicationContext();
        String url = mainApplication.getSourceUrl();
        // A null or blank URL falls back to the bundled error page.
        if (StringUtils.isNotBlank(url))
        {
            webView.loadUrl(url);
        }
        else
        {
            url = "file:///android_asset/www/error.html";
            webView.loadUrl(url);
        }
        
        imageView = findViewById(R.id.wxback);
        imageView.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    // The result carries an empty intent, so the caller only learns that the page
                    // was closed.
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        
    }
    
}
