/*
 * Turns connectivity broadcasts into messages for the Unity object _GameRoot: NetConnectWifi,
 * NetConnect4G or NetUnConnect, each with an empty argument. When the broadcast's network is
 * connected and available, its type picks the message. Otherwise the currently active network is
 * checked, and a disconnect is reported only when no connected network remains.
 */
package com.solsavel.zhensan.hktw.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class NetWorkChangReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String netchangeStr = intent.getAction();
        // Other actions are ignored, so only connectivity broadcasts lead to a message.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(netchangeStr)) {
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // A broadcast without the network extra sends nothing.
            if (info != null) {
                //当前网络连接上时
                if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {

                    // Connected networks of other types, such as ethernet, send no message at all.
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        Log.i("basetest", "wifi");
                        UnityPlayer.UnitySendMessage("_GameRoot","NetConnectWifi","");

                    }
                    if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        Log.i("basetest", "数据");
                        UnityPlayer.UnitySendMessage("_GameRoot","NetConnect4G","");
                    }

                } else {
                    // The broadcast may describe a network that went down while another stays up,
                    // so the active network decides before a loss is reported.
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo active = cm != null ? cm.getActiveNetworkInfo() : null;
                    if (active != null && active.isConnected()) {
                        // Another network is still active; report that one instead.
                        if (active.getType() == ConnectivityManager.TYPE_WIFI) {
                            UnityPlayer.UnitySendMessage("_GameRoot","NetConnectWifi","");
                        } else if (active.getType() == ConnectivityManager.TYPE_MOBILE) {
                            UnityPlayer.UnitySendMessage("_GameRoot","NetConnect4G","");
                        }
                        // Returning here keeps the disconnect message from following the connect
                        // message just sent.
                        return;
                    }
                    // 当前网络连接断开时
                    Log.i("basetest", "网络断开");
                    // Any other state with no active connected network counts as a disconnect.
                    UnityPlayer.UnitySendMessage("_GameRoot","NetUnConnect","");
                }
            }
        }
    }
}
