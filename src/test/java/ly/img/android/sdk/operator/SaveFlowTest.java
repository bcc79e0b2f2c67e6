/*
 * Runs the whole flow from gallery through editor, and for an accepted edit on to share and the
 * creations list. edit points MainActivity.imageUri at the generated photo, clicks edit in the
 * gallery, builds MainActivity2 from the intent the gallery started, and registers the test itself
 * as a StateHandler listener. The annotated methods count ProgressState events 2, 3 and 4 as
 * starts, finishes and progress steps. returnToGallery passes the finished editor's result back to
 * the gallery by hand.
 */
package ly.img.android.sdk.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.GridView;

import androidx.core.content.FileProvider;

import com.velvoro.camerabeauty.photomakeup.MainActivity2;
import com.velvoro.camerabeauty.photomakeup.R;
import com.velvoro.camerabeauty.photomakeup.activity.Gallery_Activity;
import com.velvoro.camerabeauty.photomakeup.activity.MainActivity;
import com.velvoro.camerabeauty.photomakeup.activity.MyCreationActivity;
import com.velvoro.camerabeauty.photomakeup.activity.ShareActivity;
import com.velvoro.camerabeauty.photomakeup.utils.Glob;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

import ly.img.android.sdk.models.state.EditorSaveSettings;
import ly.img.android.sdk.models.state.ProgressState;
import ly.img.android.sdk.models.state.manager.OnStateEvent;
import ly.img.android.sdk.models.state.manager.StateHandler;

/** Gallery -> editor -> accept or cancel, on the 200x100 red/blue photo. */
@RunWith(RobolectricTestRunner.class)
public class SaveFlowTest {
    private Gallery_Activity gallery;
    private MainActivity2 editor;
    private String outputPath;
    /**
     * Counted by the annotated callbacks below; JUnit builds a new test instance per test, so they
     * start at 0.
     */
    private int starts, progresses, finishes;

    @OnStateEvent(model = ProgressState.class, event = 2)
    void onStart() {
        starts++;
    }

    /**
     * Each progress event must arrive while the state still reports exporting.
     */
    @OnStateEvent(model = ProgressState.class, event = 4)
    void onProgress(ProgressState state) {
        assertTrue(state.isExporting());
        progresses++;
    }

    @OnStateEvent(model = ProgressState.class, event = 3)
    void onFinish() {
        finishes++;
    }

    @Before
    public void edit() throws Exception {
        // Static field the gallery reads.
        MainActivity.imageUri = EditsTest.photo();
        gallery = Robolectric.buildActivity(Gallery_Activity.class).setup().get();
        gallery.findViewById(R.id.edit_img).performClick();
        // The editor is built from the very intent the gallery started, so it gets whatever data
        // the gallery put in it.
        editor = Robolectric.buildActivity(MainActivity2.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
        StateHandler handler = StateHandler.getInstance(editor);
        // Without this registration the counting methods receive no ProgressState events.
        handler.registerListener(this);
        // Read before saving so later checks can compare the written file and the static imagePath
        // against it.
        outputPath = handler.getModel(EditorSaveSettings.class).getOutputPath();
    }

    /** Hands the editor's result to the gallery, as the system would. */
    private ShadowActivity returnToGallery() {
        // Accept and cancel must both finish the editor before its result is read.
        assertTrue(editor.isFinishing());
        ShadowActivity result = shadowOf(editor);
        // Calls onActivityResult directly with request code 12 and the code and intent taken from
        // the editor's shadow.
        gallery.onActivityResult(12, result.getResultCode(), result.getResultIntent());
        return result;
    }

    @Test
    public void acceptSavesAndOpensShare() throws Exception {
        editor.findViewById(R.id.acceptButton).performClick();
        // Runs the queued export on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        File saved = new File(outputPath);
        try {
            assertTrue(saved.getName().matches("result_\\d+\\.jpg"));
            assertEquals(outputPath, MainActivity2.imagePath);
            Bitmap image = BitmapFactory.decodeFile(outputPath);
            // No edit was made, so the width stays 200 and the blue half at (150, 50) is not red.
            assertEquals(200, image.getWidth());
            assertTrue(EditsTest.isRed(image.getPixel(50, 50)));
            assertFalse(EditsTest.isRed(image.getPixel(150, 50)));

            assertEquals(Activity.RESULT_OK, returnToGallery().getResultCode());
            ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
            // Waits up to 300 rounds of 10 ms, idling the main looper each time so posted work can
            // set the drawable.
            for (int i = 0; i < 300 && share.finalImage.getDrawable() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertNotNull(share.finalImage.getDrawable());
            share.findViewById(R.id.iv_Share_More).performClick();
            // The started activity's EXTRA_INTENT holds the send intent, whose stream must be the
            // saved file's FileProvider URI under that authority.
            Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(FileProvider.getUriForFile(share, "com.velvoro.camerabeauty.photomakeup.provider", saved),
                    send.getParcelableExtra(Intent.EXTRA_STREAM));

            // Read permission is granted before the creations screen lists saved images, which
            // must be exactly the one just written.
            shadowOf(share.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
            assertEquals(1, ((GridView) creations.findViewById(R.id.lstList)).getAdapter().getCount());
            assertEquals(List.of(outputPath), Glob.imagePaths);
        } finally {
            // Deleted even when an assertion fails.
            saved.delete();
        }
    }

    @Test
    public void cancelWritesNothingAndOpensNothing() {
        editor.findViewById(R.id.cancelButton).performClick();
        returnToGallery();
        assertFalse(new File(outputPath).exists());
        assertNull(shadowOf(gallery).getNextStartedActivity());
        // Cancel writes no file, opens no activity from the gallery, and triggers no export start.
        assertEquals(0, starts);
    }

    @Test
    public void progressReportsOneSave() {
        editor.findViewById(R.id.acceptButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Removes the output at once; this test checks only the event counts.
        new File(outputPath).delete();
        assertEquals(1, starts);
        // One save gives exactly one start and one finish with more than one progress step
        // between, and no export running afterwards.
        assertTrue(progresses > 1);
        assertEquals(1, finishes);
        assertFalse(StateHandler.getInstance(editor).getModel(ProgressState.class).isExporting());
    }
}
