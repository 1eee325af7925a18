/*
 * Checks two ways into the analytics module, the game's UpLoadEventData call and the SDK's
 * Point.doPoint, against the events the Firebase and Facebook loggers record. Each test first
 * notes how many events each logger already holds, then drives the code, then hands only the newer
 * tail of each log to check. check compares the event names in order and then the listed
 * parameters. The second test also waits on the backend's list of uploaded points, because that
 * HTTP upload ends on another thread.
 */
package com.tormerel.jtlyanalytics;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.util.Pair;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solsavel.zhensan.hktw.google.MainActivity;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import testsupport.TestEnv;

/** The game's and the SDK's reports reach the enabled analytics plug-ins (Firebase and Facebook stand-ins). */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void gameEventsReachBothPluginsAsTheirEventClassesAndUnknownActionTypesAreDropped() {
        // The activity is created before the counts below, so any events its own start-up logs
        // stay out of the comparison.
        Robolectric.buildActivity(MainActivity.class).create();
        int ga = FirebaseAnalytics.getLoggedEvents().size();
        int fb = AppEventsLogger.getLoggedEvents().size();
        // Each row is the action type followed by the five values passed last; the other arguments
        // are the same for every call. levelUp is a type the code drops, so it has no row in
        // expected.
        String[][] sent = {
                {"userDelivery", "gold100", "G-1", "S-1", "x", "6.99"},
                {"dungeon", "7", "1", "2", "95", ""},
                {"startGuide", "3", "4", "", "", ""},
                {"finishGuide", "3", "4", "1", "", ""},
                {"userActive", "50", "5", "", "", ""},
                {"roleLogin", "", "", "", "", ""},
                {"levelUp", "1", "2", "3", "4", "5"},
        };
        for (String[] e : sent) {
            // The argument order, as the expected rows trace it: u1 comes out as userId, 1500 as
            // power, r1 as roleId, 10 as roleLevel, Knight as roleName, 2 as vip and s9 as
            // serverId. For userDelivery the five last values become buyProductId, gameZfId,
            // sdkZfId, ext and zfMn.
            MainActivity.UpLoadEventData(e[0], "u1", "1500", "r1", "10", "Knight", "2", "s9", e[1], e[2], e[3], e[4], e[5]);
        }
        // There are six rows for seven calls, so the name-list check fails if levelUp produced an
        // event. Only the listed keys are compared, so a parameter not named here may be present
        // or absent.
        String[][] expected = {
                {"EV-UserDelivery", "buyProductId=gold100", "gameZfId=G-1", "sdkZfId=S-1", "ext=x", "zfMn=6.99", "userId=u1", "power=1500"},
                {"EV-Dungeon", "dungeonId=7", "dungeonType=1", "pointState=2", "useSecond=95", "serverId=s9", "roleName=Knight"},
                {"EV-StartGuide", "guideGroup=3", "guideStep=4", "serverId=s9", "roleId=r1"},
                {"EV-FinishGuide", "guideGroup=3", "guideStep=4", "guideState=1", "roleLevel=10"},
                {"EV-UserActive", "activeDaily=50", "activeVariable=5", "vip=2"},
                {"EV-RoleLogin", "serverId=s9", "userId=u1"},
        };
        check(expected, FirebaseAnalytics.getLoggedEvents().subList(ga, FirebaseAnalytics.getLoggedEvents().size()));
        // The same rows apply to the Facebook log, so both loggers must get the same names and
        // values.
        check(expected, AppEventsLogger.getLoggedEvents().subList(fb, AppEventsLogger.getLoggedEvents().size()));
    }

    @Test
    public void loginAndPayReportsReachFirebaseWithTheValuesGiven() {
        Application app = RuntimeEnvironment.getApplication();
        // Fetching the backend first starts it and points the SDK at it before any report is made,
        // so the uploads waited for below reach this server.
        BackendServer backend = TestEnv.backend();
        int ga = FirebaseAnalytics.getLoggedEvents().size();
        Point.doPoint(app, new ActionData("EV-Login", "zz100042"));
        // The expected purchase row traces the positional arguments: SO-9 becomes transaction_id,
        // 6.99f becomes price, TWD becomes currency, gold100 becomes item_id and 0 becomes
        // item_category.
        Point.doPoint(app, new ActionData("EV-Zf", "100042", null, null, null, null, "SO-9", 6.99f, "TWD", "gold100", 0));
        check(new String[][] {
                {"login", "number_of_passengers=zz100042"},
                {"purchase", "price=6.99", "currency=TWD", "item_id=gold100", "transaction_id=SO-9", "item_category=0"},
        }, FirebaseAnalytics.getLoggedEvents().subList(ga, FirebaseAnalytics.getLoggedEvents().size()));
        // The login report also sets the Firebase user id to the value it carries.
        assertEquals("zz100042", FirebaseAnalytics.getInstance(app).getUserId());
        // The upload to POST /point ends on another thread. waitUntil keeps idling the main looper
        // and searches the server's received JSON bodies for both values, for up to 20 seconds.
        TestEnv.waitUntil("uploads", () -> backend.points().toString().contains("SO-9")
                && backend.points().toString().contains("zz100042"));
    }

    /** Each row: the event name, then key=value pairs its parameters hold; no other events. */
    private static void check(String[][] expected, List<Pair<String, Bundle>> events) {
        // The whole name lists are compared first, so a missing, extra or reordered event fails
        // with both lists in the message, before any parameter is looked up by index.
        List<String> names = new ArrayList<>();
        for (Pair<String, Bundle> e : events) {
            names.add(e.first);
        }
        List<String> wanted = new ArrayList<>();
        for (String[] row : expected) {
            wanted.add(row[0]);
        }
        assertEquals(wanted, names);
        for (int i = 0; i < expected.length; i++) {
            for (String kv : Arrays.asList(expected[i]).subList(1, expected[i].length)) {
                // The split is at the first '=' only, so an expected value may itself contain '='.
                String[] p = kv.split("=", 2);
                // Values are compared as text: a float 6.99 and the string "6.99" both pass, and a
                // missing key reads as "null". The message names the event and the key.
                assertEquals(expected[i][0] + " " + p[0], p[1], String.valueOf(events.get(i).second.get(p[0])));
            }
        }
    }
}
