/*
 * Checks that Yodo1Sensor ignores calls made before initialization, and that a true
 * com.drateno.mas.sensor.DEBUG meta-data flag makes initialization send events to the default
 * project rather than production.
 */
package com.drateno.mas.analytics.sensor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Needs a JVM of its own (surefire reuseForks=false): it starts before initWithAppKey. */
@RunWith(RobolectricTestRunner.class)
public class Yodo1SensorDebugTest {

    @Test
    public void callsBeforeInitDoNothingAndDebugAppSendsToDevServer() throws Exception {
        assertEquals("", Yodo1Sensor.getLoginId());
        assertEquals("", Yodo1Sensor.getAnonymousId());
        Yodo1Sensor.track("early", new JSONObject());

        Context app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putBoolean("com.drateno.mas.sensor.DEBUG", true);
        // The flag is written into Robolectric's package info for this app, where a GET_META_DATA
        // lookup of the package reads it, before initWithAppKey runs.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        Yodo1Sensor.initWithAppKey(app, "app-key");
        Yodo1Sensor.track("level", new JSONObject());

        // A single record means the pre-init 'early' event was never queued; destroy also asserts
        // that the record went to the project=default URL.
        List<JSONObject> records = Yodo1SensorTest.destroy("https://analytics.example/sa?project=default");
        assertEquals(1, records.size());
        assertEquals("level", records.get(0).getString("event"));
    }
}
