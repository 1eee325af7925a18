/*
 * Sets up the CmgeHwSdkDemo activity with the local backend already running, waits for its first
 * toast and prints its screen.
 */
package starts;

import com.peldevik.overseas.sdk.CmgeHwSdkDemo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestEnv;

/** Starts the CmgeHwSdkManager demo screen: `mvn -q -B test -Dtest=HwSdkDemoStart`. */
@RunWith(RobolectricTestRunner.class)
public class HwSdkDemoStart {
    @Test
    public void start() {
        System.out.println("Backend stand-in on " + TestEnv.backend().getBaseUrl());
        CmgeHwSdkDemo demo = Robolectric.buildActivity(CmgeHwSdkDemo.class).setup().get();
        // Any toast counts as the answer: ShadowToast.getLatestToast stays null until one is
        // shown.
        TestEnv.waitUntil("the SDK init answer", () -> ShadowToast.getLatestToast() != null);
        Screen.print("Hw SDK demo", demo);
    }
}
