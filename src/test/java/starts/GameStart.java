/*
 * Drives the game's start on Robolectric up to the SDK login screen and prints what each screen
 * shows. The permissions are granted first, then the game activity is set up and SDKLogin asks for
 * the login activity. That activity is then built from the recorded intent, because Robolectric
 * records started activities without launching them.
 */
package starts;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.solsavel.zhensan.hktw.google.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestEnv;

/** Starts the game: `mvn -q -B test -Dtest=GameStart`. */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void start() {
        // Calling backend() here also starts the server and points the SDK at it before the game
        // sends any request.
        System.out.println("Backend stand-in on " + TestEnv.backend().getBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        // the player allows the phone and storage permissions the login asks for
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.SDKLogin(); // the Unity engine's call when the game starts
        // Robolectric only records the Intent given to startActivity; this takes the one SDKLogin
        // asked for, so the next line can build the activity from it.
        Intent i = shadowOf(app).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
        // Idles the main looper until the login activity holds a view whose resource name is
        // cmge_login_content, and fails after 20 seconds otherwise.
        TestEnv.waitUntil("the SDK login screen", () -> login.findViewById(ResUtil.getId(login, "cmge_login_content")) != null);
        Screen.print("Game", game);
        Screen.print("SDK login", login);
        Screen.printUnity();
    }
}
