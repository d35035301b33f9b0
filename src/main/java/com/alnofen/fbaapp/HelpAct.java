/*
 * Shows a WebView titled and loaded from the WEBVIEW_TITLE and WEBVIEW_URL intent extras; the
 * tests open it from the in-game menu with the game's asset page.
 */
package com.alnofen.fbaapp;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class HelpAct extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("WEBVIEW_TITLE"));
        WebView webView = new WebView(this);
        webView.loadUrl(getIntent().getStringExtra("WEBVIEW_URL"));
        setContentView(webView);
    }
}
