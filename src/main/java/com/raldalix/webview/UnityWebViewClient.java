/*
 * Passes each page event on with UnitySendMessage: the URL to CallOnStarted and CallOnLoaded, and
 * main-frame errors to CallOnError.
 */
package com.raldalix.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;

/**
 * Web view client that tells the Unity game object set by setGameObject when a page starts, loads
 * or fails.
 */
public class UnityWebViewClient extends WebViewClient {
    /**
     * Null until setGameObject runs, so it must be set before the web view loads a page.
     */
    private String gameObject;

    public void setGameObject(String gameObjectName) {
        gameObject = gameObjectName;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        UnityPlayer.UnitySendMessage(gameObject, "CallOnStarted", url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        UnityPlayer.UnitySendMessage(gameObject, "CallOnLoaded", url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Failures of images, scripts and other subresources are not reported.
        if (request.isForMainFrame()) {
            // The error code and description are joined by a tab, so the Unity side can split them
            // on it.
            UnityPlayer.UnitySendMessage(gameObject, "CallOnError", error.getErrorCode() + "\t" + error.getDescription());
        }
    }
}
