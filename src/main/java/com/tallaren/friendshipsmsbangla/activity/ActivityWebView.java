/*
 * Sets up the toolbar with an up arrow and a custom title, then loads a page into the WebView.
 * Subclasses change what is shown by overriding getPageTitle and getPageUrl, which onCreate calls
 * once each.
 */
package com.tallaren.friendshipsmsbangla.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tallaren.friendshipsmsbangla.R;
import com.tallaren.friendshipsmsbangla.utils.Constant;

/**
 * Shows a web page under a toolbar: the url and title come from a push message's extras.
 */
public class ActivityWebView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getPageTitle());

        WebView webView = findViewById(R.id.webView);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getPageUrl());
    }

    /**
     * Reads the title extra; when it is absent the result is null and the toolbar title stays
     * empty.
     */
    protected String getPageTitle() {
        return getIntent().getStringExtra(Constant.BUNDLE_KEY_TITLE);
    }

    /**
     * Read once in onCreate; subclasses such as the privacy screen return a fixed address here
     * instead.
     */
    protected String getPageUrl() {
        return getIntent().getStringExtra(Constant.BUNDLE_KEY_URL);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
