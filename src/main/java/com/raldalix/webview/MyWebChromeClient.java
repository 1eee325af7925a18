/*
 * Adds to WebChromeClient only a public field, actvitiy, that its holder sets; no callback is
 * overridden.
 */
package com.raldalix.webview;

import android.app.Activity;
import android.webkit.WebChromeClient;

/**
 * Chrome client of the game's web view; WebViewFactory hands it the game's activity.
 */
public class MyWebChromeClient extends WebChromeClient {
    public Activity actvitiy;
}
