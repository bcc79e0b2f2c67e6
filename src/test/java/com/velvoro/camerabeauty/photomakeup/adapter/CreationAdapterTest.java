/*
 * Drives the preview that a grid cell of the creations list opens, using one real 64 px photo.
 * Share hands a FileProvider uri to a chooser and closes the preview, and set as wallpaper reports
 * success or failure by toast. Delete asks for confirmation and removes the file and the cell only
 * on yes. The grid field is shared with openPreview, which each step calls to get a fresh preview.
 */
package com.velvoro.camerabeauty.photomakeup.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import androidx.core.content.FileProvider;

import com.velvoro.camerabeauty.photomakeup.R;
import com.velvoro.camerabeauty.photomakeup.TestApplication;
import com.velvoro.camerabeauty.photomakeup.TestImages;
import com.velvoro.camerabeauty.photomakeup.activity.MyCreationActivity;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreationAdapterTest {
    /**
     * Set once the activity exists; openPreview reads its first child.
     */
    private GridView grid;

    @After
    public void tearDown() {
        TestImages.clean();
    }

    @Test
    public void previewSharesSetsWallpaperAndDeletes() throws Exception {
        // Read permission is granted up front so that the list holds the photo after setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = TestImages.write(new File(TestImages.CREATIONS, "result_1.jpg"), 64);
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        grid = activity.findViewById(R.id.lstList);

        Dialog preview = openPreview();
        TestImages.idleUntilDrawn(preview.findViewById(R.id.imgDisplay));
        preview.findViewById(R.id.imgShare).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(FileProvider.getUriForFile(activity, "com.velvoro.camerabeauty.photomakeup.provider", photo),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(preview.isShowing());

        openPreview().findViewById(R.id.imgSetAs).performClick();
        // TestApplication.Wallpaper keeps the bitmap passed to setBitmap, and its 64 px width
        // shows that the full photo was decoded and handed over.
        assertEquals(64, TestApplication.Wallpaper.bitmap.getWidth());
        assertEquals("Wallpaper Set", ShadowToast.getTextOfLatestToast());
        ((CreationAdapter) grid.getAdapter()).setAsWallpaper("Diversity", photo.getPath() + ".missing");
        assertEquals("Wallpaper Not Set", ShadowToast.getTextOfLatestToast());

        preview = openPreview();
        preview.findViewById(R.id.imgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_no).performClick();
        assertTrue(photo.exists());
        assertEquals(1, grid.getAdapter().getCount());

        // The preview stayed open after No, so the same dialog can ask again.
        preview.findViewById(R.id.imgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes).performClick();
        assertFalse(photo.exists());
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals("No Image Found..", ShadowToast.getTextOfLatestToast());
        assertFalse(preview.isShowing());
    }

    /** Taps the first cell; returns the preview it opens. */
    private Dialog openPreview() {
        // Idling lets the grid lay out its cells, since before that getChildAt(0) can be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        grid.getChildAt(0).findViewById(R.id.imgIcon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
