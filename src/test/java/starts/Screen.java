/*
 * Prints a plain-text dump of an activity for the start tests: the text of every visible,
 * non-empty TextView in its window and the latest toast. printUnity separately prints the messages
 * the UnityPlayer class returns.
 */
package starts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.robolectric.shadows.ShadowToast;

/** What a start shows: the texts on screen, the last toast and what the game was told. */
final class Screen {
    private Screen() {
    }

    static void print(String title, Activity activity) {
        // Idling the main looper first runs any work already posted to it, so texts that work sets
        // are in the views before the walk.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("==== " + title + " (" + activity.getClass().getSimpleName() + ")");
        texts(activity.getWindow().getDecorView());
        // This is the latest toast of the whole test, which may have come from an earlier screen.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    static void printUnity() {
        System.out.println("==== Unity was told: " + UnityPlayer.getMessages());
    }

    private static void texts(View v) {
        // A view that is not VISIBLE (INVISIBLE or GONE) hides its whole subtree, so the walk
        // stops here without visiting its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their labels and entered text print as well;
        // views with empty text are skipped.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Newlines become spaces, so each text takes one output line.
            System.out.println("  " + ((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
