/*
 * Drives the screen that shows a picked photo. It loads the image, sends it through a share
 * chooser, opens the editor for a result and, on an OK result, moves on to the share screen. The
 * photo is a real 64 px jpg in the cache folder. It is handed over through the static
 * MainActivity.imageUri, which is set before the activity is built.
 */
package com.velvoro.camerabeauty.photomakeup.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.velvoro.camerabeauty.photomakeup.MainActivity2;
import com.velvoro.camerabeauty.photomakeup.R;
import com.velvoro.camerabeauty.photomakeup.TestImages;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    @Test
    public void showsSharesAndEditsThePickedPhoto() throws Exception {
        File file = TestImages.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg"), 64);
        Uri photo = MainActivity.imageUri = Uri.fromFile(file);
        Gallery_Activity activity = Robolectric.buildActivity(Gallery_Activity.class).setup().get();
        // Waiting for the picture first keeps the clicks below from racing the background decode.
        TestImages.idleUntilDrawn(activity.findViewById(R.id.gallery_img));
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.share_img).performClick();
        // The started intent is a chooser whose EXTRA_INTENT carries the actual send intent.
        Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals(photo, send.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.edit_img).performClick();
        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        assertEquals(12, edit.requestCode);
        assertEquals(MainActivity2.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(photo, edit.intent.getData());
        // Dropping the queued starts makes the null check below see only what the results
        // themselves start.
        shadow.clearNextStartedActivities();

        // A cancelled edit starts nothing, while an OK result whose imagePath extra names the file
        // opens the share screen.
        shadow.receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        shadow.receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("imagePath", file.getPath()));
        assertEquals(ShareActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
