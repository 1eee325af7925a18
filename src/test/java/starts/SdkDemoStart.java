/*
 * Sets up the CmgeSdkDemo activity with the backend already running and prints its screen at once,
 * without waiting for any answer.
 */
package starts;

import com.peldevik.overseas.sdk.CmgeSdkDemo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestEnv;

/** Starts the SDK demo screen: `mvn -q -B test -Dtest=SdkDemoStart`. */
@RunWith(RobolectricTestRunner.class)
public class SdkDemoStart {
    @Test
    public void start() {
        // backend() is called before setup so the demo's requests go to the local server.
        System.out.println("Backend stand-in on " + TestEnv.backend().getBaseUrl());
        CmgeSdkDemo demo = Robolectric.buildActivity(CmgeSdkDemo.class).setup().get();
        Screen.print("SDK demo", demo);
    }
}
