/*
 * Verifies that SDK init fills DeviceIdProvider's ID asynchronously from the advertising ID
 * service, with "NONE" reported until then. setUp clears the private static deviceId by reflection
 * because a static value would persist between tests in the same JVM. awaitDeviceId sleeps and
 * drains the main looper until the ID changes, since the new value appears only after that looper
 * runs.
 */
package com.tornerel.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.internal.creative.DeviceIdProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Resets the static cache so each test starts from "NONE".
        Field field = DeviceIdProvider.class.getDeclaredField("deviceId");
        field.setAccessible(true);
        field.set(null, null);
    }

    private String awaitDeviceId(String previous) throws Exception {
        // Runs up to 100 rounds of 20 ms (about 2 s) while the ID still equals previous. The final
        // sleep and idle always run, so a call where the ID never changes takes about 2.1 s.
        for (int i = 0; i < 100 && DeviceIdProvider.getDeviceId().equals(previous); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        return DeviceIdProvider.getDeviceId();
    }

    @Test
    public void deviceIdComesFromTheAdvertisingIdService() throws Exception {
        assertEquals("NONE", DeviceIdProvider.getDeviceId());
        TorneRelAds.getDefault().init(context);
        String id = awaitDeviceId("NONE");
        assertNotEquals("NONE", id);
        // 36 characters is the length of a hyphenated UUID string.
        assertEquals(36, id.length());

        TorneRelAds.getDefault().init(context);
        // A second init keeps the same ID.
        assertEquals(id, awaitDeviceId(id));
    }

    @Test
    public void emptyIdKeepsTheCachedOne() throws Exception {
        // The service returns an empty ID while "cached-id" is stored under ad_id in tornerel_ads,
        // so the cached ID is used.
        context.getSharedPreferences("advertising_id_service", Context.MODE_PRIVATE)
                .edit().putString("id", "").commit();
        context.getSharedPreferences("tornerel_ads", Context.MODE_PRIVATE)
                .edit().putString("ad_id", "cached-id").commit();
        TorneRelAds.getDefault().init(context);
        assertEquals("cached-id", awaitDeviceId("NONE"));
    }

    @Test
    public void emptyIdWithoutCacheStaysNone() throws Exception {
        context.getSharedPreferences("advertising_id_service", Context.MODE_PRIVATE)
                .edit().putString("id", "").commit();
        TorneRelAds.getDefault().init(context);
        // No change is expected, so a fixed 300 ms wait and one idle take the place of polling.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("NONE", DeviceIdProvider.getDeviceId());
    }
}
