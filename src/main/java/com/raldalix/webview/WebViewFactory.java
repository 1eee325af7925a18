/*
 * Builds a hidden WebView the size of its parent, with JavaScript and DOM storage on. Page events
 * go to a UnityWebViewClient bound to the given game object name, and browser-chrome events go to
 * a MyWebChromeClient holding the activity. The caller must add the view to a layout and make it
 * visible.
 */
package com.raldalix.webview;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class WebViewFactory {

    public static WebView Create(Activity activity, String gameObjectName, boolean bWebEditor, String bEnableRAS) {
        WebView webView = new WebView(activity);

        // -1 for width and height is MATCH_PARENT, so the view fills its FrameLayout parent.
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(-1, -1, Gravity.NO_GRAVITY);

        lp1.setMargins(0, 0, 0, 0);

        webView.setLayoutParams(lp1);

        // GONE takes no layout space and draws nothing until the caller changes the visibility.
        webView.setVisibility(View.GONE);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);

        MyWebChromeClient myWebChrome = new MyWebChromeClient();
        myWebChrome.actvitiy = activity;
        webView.setWebChromeClient(myWebChrome);

        final UnityWebViewClient client = new UnityWebViewClient();
        client.setGameObject(gameObjectName);

        webView.setWebViewClient(client);

        WebSettings ws = webView.getSettings();
        ws.setSupportZoom(false);
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Lets page scripts call window.open without a user gesture.
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setPluginState(WebSettings.PluginState.ON);

        webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                //获取焦点
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                    // Taking focus on press or release lets the WebView get key input even when
                    // another view held focus before.
                    if (!v.hasFocus()) {
                        v.requestFocusFromTouch();
                    }
                }
                // Returning false leaves the event unconsumed, so the WebView still handles
                // scrolling and clicks itself.
                return false;
            }
        });

        return webView;
    }

}//End Class WebViewFactory
