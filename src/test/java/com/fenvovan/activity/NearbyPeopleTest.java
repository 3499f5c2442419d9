/*
 * Gives the app location permissions, an enabled GPS provider and a location fix, then opens
 * Nearby people from the Discover tab through its consent dialog. It checks the distance shown
 * beside Bob and Carol. It also checks that the fix was stored as alice's location, read straight
 * from the server's store.
 */
package com.fenvovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;

import com.fenvovan.JobRun;
import com.fenvovan.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** J43: Nearby people, from the Discover tab, lists people with their distance from the phone's fix. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NearbyPeopleTest {

    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    @Test
    public void nearbyPeopleShowTheirDistanceFromTheFix() {
        // The phone: location allowed, GPS on, a fix 1.5 km east of Bob (25.0478, 121.517).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Worked number: the fix shares Bob's latitude and lies 0.0149 degrees further east; at
        // latitude 25.05 one degree of longitude is about 111.32 × 0.906 ≈ 100.9 km, so the gap is
        // about 1.50 km, the text expected below.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.0478);
        fix.setLongitude(121.5319);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);

        MainActivity main = JobRun.loginAs(1001);
        main.findViewById(R.id.radio_discover).performClick();
        JobRun.idle(300);
        main.findViewById(R.id.tv_check_all_near).performClick();
        JobRun.idle(100);
        // Tapping check-all first shows a dialog tagged "update", and its confirm button leads on
        // to the nearby list.
        DialogFragment consent = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("update");
        consent.getView().findViewById(R.id.btn_confirm).performClick();
        NearbyPersonActivity nearby = JobRun.next(main);
        JobRun.waitFor(() -> JobRun.texts(nearby).contains("Bob"));
        JobRun.png(nearby, "J43-nearby");

        List<String> texts = JobRun.texts(nearby);
        // In the list's texts a person's distance comes two entries after the name, so its index
        // is the name's index plus 2.
        assertEquals(texts.toString(), texts.indexOf("Bob") + 2, texts.indexOf("1.50 km"));
        assertEquals(texts.toString(), texts.indexOf("Carol") + 2, texts.indexOf("7.74 km"));
        server.Row alice = server.Users.get(server.Main.current().store, 1001);
        server.Row at = (server.Row) alice.get("location");
        // The small delta allows for floating-point round trips of the stored coordinates.
        assertEquals(25.0478, at.getDouble("latitude"), 1e-6);
        assertEquals(121.5319, at.getDouble("longitude"), 1e-6);
    }
}
