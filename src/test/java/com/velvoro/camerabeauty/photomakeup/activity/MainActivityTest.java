/*
 * Checks the home screen's ad slot, which must show the placeholder text. Its pick button must ask
 * for any image, and a picked result must be stored in MainActivity.imageUri before the gallery
 * screen opens. The creations button must open the creations list exactly once, whether or not the
 * interstitial loads.
 */
package com.velvoro.camerabeauty.photomakeup.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.velvoro.camerabeauty.photomakeup.R;
import com.velvoro.camerabeauty.photomakeup.TestImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit builds a fresh instance for each test, so each test gets its own resumed activity and
     * shadow.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final ShadowActivity shadow = shadowOf(activity);

    @Test
    public void pickedPhotoOpensGallery() {
        assertEquals("Ad", TestImages.adText(activity.findViewById(R.id.ad_view)));
        activity.findViewById(R.id.pick_photo).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // Any content uri will do, since the result only has to carry it back as its data.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, MainActivity.imageUri);
        assertEquals(Gallery_Activity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void creationsOpenOnceAfterTheInterstitial() {
        activity.findViewById(R.id.my_creations).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // A second start would open the list twice, so the queue must be empty after the first.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void creationsOpenWhenTheInterstitialFailsToLoad() {
        // Clearing the active network leaves the interstitial without a connection, and the list
        // must open regardless.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.my_creations).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
