/*
 * Tests Yodo1Sensor by reading back the records it queues from the SA.SensorsDataAPI log lines
 * that destroy() writes when it flushes. setUp initializes with app-key, logs out and drains
 * anything left queued, so each test starts logged out with an empty queue and can count its own
 * records. Every test expects the production URL, since this class sets no debug flag.
 */
package com.drateno.mas.analytics.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Yodo1SensorTest {

    private static final String PRODUCTION_URL = "https://analytics.example/sa?project=production";

    /** The records that destroy() logs, each checked to go to the url. */
    static List<JSONObject> destroy(String url) throws JSONException {
        // Clearing first keeps earlier log lines, such as those from setUp, out of the result.
        ShadowLog.clear();
        Yodo1Sensor.destroy();
        List<JSONObject> records = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SA.SensorsDataAPI")) {
            assertTrue(item.msg, item.msg.startsWith("POST " + url));
            records.add(new JSONObject(item.msg.substring(item.msg.indexOf('{'))));
        }
        return records;
    }

    @Before
    public void setUp() throws JSONException {
        Yodo1Sensor.initWithAppKey(RuntimeEnvironment.getApplication(), "app-key");
        Yodo1Sensor.loginOut();
        destroy(PRODUCTION_URL);
    }

    @Test
    public void initRegistersAppKeyAndBundleIdOnce() throws JSONException {
        // A second init with another key must not replace the gameKey registered in setUp;
        // gameBundleId is Robolectric's default package name.
        Yodo1Sensor.initWithAppKey(RuntimeEnvironment.getApplication(), "other-key");
        Yodo1Sensor.track("level", new JSONObject());
        JSONObject properties = destroy(PRODUCTION_URL).get(0).getJSONObject("properties");
        assertEquals("app-key", properties.getString("gameKey"));
        assertEquals("org.robolectric.default", properties.getString("gameBundleId"));
    }

    @Test
    public void trackMergesSuperPropertiesAndDropsEmptyIdOrNullProperties() throws JSONException {
        Yodo1Sensor.track("buy", new JSONObject().put("item", "sword"));
        // An empty event name and null properties each make track queue nothing, so only the first
        // call yields a record.
        Yodo1Sensor.track("", new JSONObject());
        Yodo1Sensor.track("buy", null);
        List<JSONObject> records = destroy(PRODUCTION_URL);
        assertEquals(1, records.size());
        assertEquals("buy", records.get(0).getString("event"));
        JSONObject properties = records.get(0).getJSONObject("properties");
        assertEquals("sword", properties.getString("item"));
        assertEquals("app-key", properties.getString("gameKey"));
    }

    @Test
    public void profileSetQueuesProfileAndDropsNull() throws JSONException {
        Yodo1Sensor.profileSet(new JSONObject().put("vip", true));
        // Null properties are dropped, leaving one profile_set record.
        Yodo1Sensor.profileSet(null);
        List<JSONObject> records = destroy(PRODUCTION_URL);
        assertEquals(1, records.size());
        assertEquals("profile_set", records.get(0).getString("type"));
        assertTrue(records.get(0).getJSONObject("properties").getBoolean("vip"));
    }

    @Test
    public void loginSetsDistinctIdAndLoginOutFallsBackToAnonymousId() throws JSONException {
        // Read before login so it can be compared with the distinct_id of the event tracked after
        // logout.
        String anonymousId = Yodo1Sensor.getAnonymousId();
        Yodo1Sensor.login("user-1");
        assertEquals("user-1", Yodo1Sensor.getLoginId());
        Yodo1Sensor.track("a", new JSONObject());
        Yodo1Sensor.loginOut();
        assertEquals("", Yodo1Sensor.getLoginId());
        Yodo1Sensor.track("b", new JSONObject());
        List<JSONObject> records = destroy(PRODUCTION_URL);
        assertEquals("user-1", records.get(0).getString("distinct_id"));
        assertFalse(anonymousId.isEmpty());
        assertEquals(anonymousId, records.get(1).getString("distinct_id"));
    }

    @Test
    public void appQuitTracksEndWithDurationSinceStartup() throws JSONException {
        Yodo1Sensor.trackAppStartup();
        Yodo1Sensor.trackAppQuit();
        List<JSONObject> records = destroy(PRODUCTION_URL);
        assertEquals("startup", records.get(0).getString("event"));
        assertEquals("end", records.get(1).getString("event"));
        // Only a non-negative duration is checked, since its size depends on how long the two
        // calls took.
        assertTrue(records.get(1).getJSONObject("properties").getDouble("event_duration") >= 0);
    }

    @Test
    public void destroyLogsEachQueuedRecordOnce() throws JSONException {
        Yodo1Sensor.track("a", new JSONObject());
        Yodo1Sensor.profileSet(new JSONObject());
        assertEquals(2, destroy(PRODUCTION_URL).size());
        // Nothing is left after the first destroy, so a second one logs no records.
        assertEquals(0, destroy(PRODUCTION_URL).size());
    }
}
