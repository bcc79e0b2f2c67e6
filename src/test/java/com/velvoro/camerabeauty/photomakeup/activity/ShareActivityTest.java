/*
 * Checks the share screen for a saved photo, which is passed in through the static
 * MainActivity2.imagePath. The screen shows the image and the ad placeholder and shares a
 * FileProvider uri with the app's link text. It targets Facebook and WhatsApp by package and shows
 * a toast when neither is installed. Its back button finishes it, and its home button restarts the
 * home screen as a new task.
 */
package com.velvoro.camerabeauty.photomakeup.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.core.content.FileProvider;

import com.velvoro.camerabeauty.photomakeup.MainActivity2;
import com.velvoro.camerabeauty.photomakeup.R;
import com.velvoro.camerabeauty.photomakeup.TestImages;
import com.velvoro.camerabeauty.photomakeup.utils.Glob;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    @After
    public void tearDown() {
        TestImages.clean();
    }

    @Test
    public void sharesTheSavedPhoto() throws Exception {
        File photo = TestImages.write(new File(TestImages.CREATIONS, "result_share.jpg"), 64);
        MainActivity2.imagePath = photo.getPath();
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        TestImages.idleUntilDrawn(activity.findViewById(R.id.finalimg));
        assertEquals("Ad", TestImages.adText(activity.findViewById(R.id.ad_view)));

        activity.findViewById(R.id.iv_Share_More).performClick();
        Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected uri is built with the same authority, so it matches only if the screen
        // shares through that provider.
        assertEquals(FileProvider.getUriForFile(activity, "com.velvoro.camerabeauty.photomakeup.provider", photo),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("PicCam Create By : " + Glob.appShareUrl, send.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.iv_facebook).performClick();
        // Without activity checks the start is recorded even though neither app exists here, so
        // only the target package is compared.
        assertEquals("com.facebook.katana", shadow.getNextStartedActivity().getPackage());
        activity.findViewById(R.id.iv_whatsapp).performClick();
        assertEquals("com.whatsapp", shadow.getNextStartedActivity().getPackage());
        // From here on a start that no installed activity resolves throws, as on a device.
        shadowOf(activity.getApplication()).checkActivities(true);
        // Now the unresolvable start throws, and the screen must answer with its toast instead of
        // crashing.
        activity.findViewById(R.id.iv_facebook).performClick();
        assertEquals("Facebook doesn't installed", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.iv_whatsapp).performClick();
        assertEquals("WhatsApp doesn't installed", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.ic_back).performClick();
        assertTrue(activity.isFinishing());
        // Finishing does not stop later clicks, so the home button still works on the same
        // instance.
        activity.findViewById(R.id.home).performClick();
        Intent home = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK replaces the whole task with the home screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(home.getBooleanExtra("ToHome", false));
    }
}
