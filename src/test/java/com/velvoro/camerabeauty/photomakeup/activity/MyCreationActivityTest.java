/*
 * Covers the creations list screen, which needs read permission on external storage. It scans the
 * ImgLy folder under DCIM for result images, stores them in the shared Glob.imagePaths and shows
 * either the grid or a placeholder. The tests write real files there through TestImages and remove
 * them afterwards. They build the activity with or without the permission granted to check the
 * request, grant and denial paths.
 */
package com.velvoro.camerabeauty.photomakeup.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.velvoro.camerabeauty.photomakeup.R;
import com.velvoro.camerabeauty.photomakeup.TestImages;
import com.velvoro.camerabeauty.photomakeup.utils.Glob;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;

    @Before
    public void setUp() {
        // Glob.imagePaths is static and outlives each test, so it must start empty or earlier
        // paths would leak into the assertions.
        Glob.imagePaths.clear();
    }

    @After
    public void tearDown() {
        TestImages.clean();
    }

    private MyCreationActivity start(boolean granted) {
        // The grant has to come before the build, because setup already runs the activity through
        // its whole start.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
        }
        return Robolectric.buildActivity(MyCreationActivity.class).setup().get();
    }

    @Test
    public void listsResultImagesNewestFirst() throws Exception {
        File older = TestImages.write(new File(TestImages.CREATIONS, "result_1.jpg"), 64);
        File newer = TestImages.write(new File(TestImages.CREATIONS, "result_2.png"), 64);
        TestImages.write(new File(TestImages.CREATIONS, "result_3.png"), 2);
        TestImages.write(new File(TestImages.CREATIONS, "other.jpg"), 64);
        MyCreationActivity activity = start(true);

        // Only the two 64 px result files are listed, result_2 first. The 2 px png stays far below
        // 1 KB and other.jpg lacks the result_ start, so neither appears.
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), Glob.imagePaths);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lstList).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.novideoimg).getVisibility());
        assertEquals("Ad", TestImages.adText(activity.findViewById(R.id.ad_view)));
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFolderShowsThePlaceholder() {
        // The folder exists but holds nothing, and that must still lead to the placeholder rather
        // than an empty grid.
        TestImages.CREATIONS.mkdirs();
        MyCreationActivity activity = start(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.novideoimg).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lstList).getVisibility());
    }

    @Test
    public void asksForPermissionAndLoadsOnGrant() throws Exception {
        File photo = TestImages.write(new File(TestImages.CREATIONS, "result_1.jpg"), 64);
        MyCreationActivity activity = start(false);
        // 5 is the request code the screen uses, and nothing loads until the answer comes back.
        assertEquals(5, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(Glob.imagePaths.isEmpty());

        // A grant result of 0 is PERMISSION_GRANTED, which makes the screen load the folder at
        // once.
        activity.onRequestPermissionsResult(5, new String[]{READ}, new int[]{0});
        assertEquals(Arrays.asList(photo.getPath()), Glob.imagePaths);
    }

    @Test
    public void deniedOrInterruptedPermissionIsNotAskedAgain() {
        ActivityController<MyCreationActivity> controller = Robolectric.buildActivity(MyCreationActivity.class).setup();
        ShadowActivity shadow = shadowOf(controller.get());
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        // Pausing around the denial mimics the permission dialog covering the screen. The empty
        // arrays after resume are what Android delivers when a request is interrupted.
        controller.pause();
        controller.get().onRequestPermissionsResult(5, new String[]{READ}, new int[]{-1});
        controller.resume();
        controller.get().onRequestPermissionsResult(5, new String[0], new int[0]);
        // Getting the same request object back means neither answer led to a new request, and the
        // screen falls back to the placeholder.
        assertSame(asked, shadow.getLastRequestedPermission());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.novideoimg).getVisibility());
    }
}
