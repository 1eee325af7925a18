// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer: a plain view in place of the game,
// which records, prints and shows every UnitySendMessage the Java side sends to the game.
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    private static final List<String> messages = new ArrayList<>();
    private static UnityPlayer current;
    private final TextView text;

    public UnityPlayer(Context context) {
        super(context);
        text = new TextView(context);
        text.setText("Unity player");
        addView(text);
        current = this;
    }

    /** Records "gameObject|method|arg", prints it and shows it on the player view. */
    public static void UnitySendMessage(String gameObject, String method, String arg) {
        // No game receives the message in this stub, whereas Unity calls the named method on the
        // named GameObject with arg.
        final String m = gameObject + "|" + method + "|" + arg;
        synchronized (messages) {
            messages.add(m);
        }
        System.out.println("UnitySendMessage " + m);
        Log.i("UnityPlayer", "UnitySendMessage " + m);
        final UnityPlayer player = current;
        if (player != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    player.text.append("\n" + m);
                }
            });
        }
    }

    public static List<String> getMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    public static void clearMessages() {
        synchronized (messages) {
            messages.clear();
        }
    }

    /**
     * Logs only, whereas the real player resumes the engine.
     */
    public void resume() {
        Log.i("UnityPlayer", "resume");
    }

    public void pause() {
        Log.i("UnityPlayer", "pause");
    }

    /**
     * Only logs and clears the current view, whereas the real player shuts the engine down.
     */
    public void destroy() {
        Log.i("UnityPlayer", "destroy");
        if (current == this) {
            current = null;
        }
    }

    public void newIntent(Intent intent) {
        Log.i("UnityPlayer", "newIntent " + intent);
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i("UnityPlayer", "configurationChanged");
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i("UnityPlayer", "windowFocusChanged " + hasFocus);
    }
}
