/*
 * Callback through which ScreenShot hands over the file path of an image it judged to be a
 * screenshot.
 */
package com.solsavel.zhensan.hktw.google;

public interface IScreenshotCallback {
    void screenshotTaken(String path);
}
