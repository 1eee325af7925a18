/*
 * A single call with no data, telling the game that quitting may proceed.
 */
package com.peldevik.overseas.sdk;

/**
 * Told when the game may quit.
 */
public interface ICmgeGameQuitCallBack {
    void callback();
}
