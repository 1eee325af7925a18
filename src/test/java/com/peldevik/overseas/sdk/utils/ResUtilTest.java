/*
 * Checks under Robolectric that ResUtil maps resource names to ids from the app's packaged
 * resources, and that a name with no such resource gives 0.
 */
package com.peldevik.overseas.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResUtilTest {

    @Test
    public void namesResolveFromThePackagedResourcesAndUnknownNamesGiveZero() {
        Context context = RuntimeEnvironment.getApplication();
        int appName = ResUtil.getStringId(context, "app_name");
        assertNotEquals(0, appName);
        // Reading the id back through getString proves it is a string id of this package, not
        // merely nonzero.
        assertEquals("Security", context.getString(appName));
        assertNotEquals(0, ResUtil.getLayoutId(context, "cmge_waiting_dialog"));
        assertEquals(0, ResUtil.getStringId(context, "no_such_string"));
        assertEquals(0, ResUtil.getLayoutId(context, "no_such_layout"));
    }
}
