/*
 * Tests StateHandler under Robolectric: which annotated listener methods a model change reaches,
 * what a revert restores, and how EditorShowState fits a source image into the stage. Each test
 * gets its handler from newHandler, then takes models from it with getModel. Listener records one
 * string per callback so a test can compare the calls made since its last check.
 */
package ly.img.android.sdk.models.state.manager;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ly.img.android.sdk.models.chunk.RelativeRect;
import ly.img.android.sdk.models.state.CropSettings;
import ly.img.android.sdk.models.state.EditorLoadSettings;
import ly.img.android.sdk.models.state.EditorShowState;
import ly.img.android.sdk.models.state.FocusSettings;
import ly.img.android.sdk.models.state.FrameSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StateHandlerTest {

    /**
     * Annotated callbacks that record a tag when called, so tests can see which model events
     * reached which method.
     */
    static class Listener {
        final List<String> calls = new ArrayList<>();

        /**
         * Fires only for FocusSettings event 2 and receives the model, so the recorded string
         * carries the focus x just set.
         */
        @OnStateEvent(model = FocusSettings.class, event = 2)
        void point(FocusSettings settings) {
            calls.add("point " + settings.getFocusX());
        }

        /**
         * With no event number this fires for every FocusSettings change the first test makes: the
         * point set, revert and notifyStateChanged.
         */
        @OnStateEvent(model = FocusSettings.class)
        void any() {
            calls.add("any");
        }

        /**
         * Either annotation triggers multi; the FocusSettings entry opts out of revert and
         * invalidation, which the first test checks.
         */
        @OnMultipleStateEvents({
                @OnStateEvent(model = FrameSettings.class, event = 2),
                @OnStateEvent(model = FocusSettings.class, onRevert = false, onInvalidation = false)})
        protected void multi() {
            calls.add("multi");
        }

        /**
         * Sorting makes assertions independent of dispatch order, and clearing means each check
         * sees only calls since the previous take.
         */
        List<String> take() {
            List<String> list = new ArrayList<>(calls);
            Collections.sort(list);
            calls.clear();
            return list;
        }
    }

    /**
     * Wraps the Robolectric application in a new ContextWrapper on each call.
     */
    private static StateHandler newHandler() {
        return StateHandler.getInstance(new ContextWrapper(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void eventsReachListenersByModelAndOrdinal() {
        StateHandler handler = newHandler();
        Listener listener = new Listener();
        handler.registerListener(listener);
        FocusSettings focus = handler.getModel(FocusSettings.class);
        // Both getters hand back the same model instance.
        assertSame(focus, handler.getStateModel(FocusSettings.class));

        focus.setFocusPoint(0.5f, 0.25f);
        // One setFocusPoint reaches all three methods; 0.5 is the x passed in.
        assertEquals(List.of("any", "multi", "point 0.5"), listener.take());
        focus.revertState();
        // Revert reaches only any: point listens to event 2 alone and multi has onRevert set to
        // false.
        assertEquals(List.of("any"), listener.take());
        focus.notifyStateChanged();
        // Likewise, onInvalidation false keeps multi out of notifyStateChanged.
        assertEquals(List.of("any"), listener.take());
        handler.getModel(FrameSettings.class).setFrameConfig(null);
        // A FrameSettings change reaches multi through its FrameSettings entry and none of the
        // FocusSettings-only methods.
        assertEquals(List.of("multi"), listener.take());
    }

    @Test
    public void revertRestoresRevertibleFieldsAndClonedCropRect() {
        StateHandler handler = newHandler();
        FocusSettings focus = handler.getModel(FocusSettings.class);
        CropSettings crop = handler.getModel(CropSettings.class);
        assertTrue(crop.getAspectConfig().isFreeAspect());

        focus.setFocusPoint(0.2f, 0.3f);
        // The rect is changed in place to a width of 0.5.
        crop.getCropRect().setRelativeRect(new RelativeRect(RelativeRect.ZERO, RelativeRect.ZERO, new BigDecimal("0.5"), RelativeRect.ONE, RelativeRect.ONE));
        handler.revertState();

        // -1 is the focus x the fresh model reports before any point is set.
        assertEquals(-1f, focus.getFocusX(), 0);
        // Width back to 1 although the rect was changed in place, so the revert state was not that
        // same rect object.
        assertEquals(1f, crop.getCropRelativeRect().getWidth().floatValue(), 0);
    }

    @Test
    public void showStateFitsTheSourceAndCropFollowsTheStage() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "source.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StateHandler handler = newHandler();
        EditorShowState show = handler.getModel(EditorShowState.class);
        CropSettings crop = handler.getModel(CropSettings.class);
        show.setSize(300, 300);
        handler.getModel(EditorLoadSettings.class).setImageSource(Uri.fromFile(file));
        // 400x200 scaled to width 300 gives a height of 150, centred in 300: top (300 - 150) / 2 =
        // 75, bottom 225.
        assertEquals(new Rect(0, 75, 300, 225), show.getImageRect());

        // the stage change makes the current crop the one to revert to
        crop.getCropRect().setRelativeRect(new RelativeRect(RelativeRect.ZERO, RelativeRect.ZERO, new BigDecimal("0.5"), RelativeRect.ONE, RelativeRect.ONE));
        show.setSize(300, 600);
        // In a 300x600 stage the image stays 300x150: top (600 - 150) / 2 = 225, bottom 375.
        show.apply();
        assertEquals(new Rect(0, 225, 300, 375), show.getImageRect());
        crop.revertState();
        // 0.5 rather than the default 1 shows the stage change took the edited crop as its revert
        // point.
        assertEquals(0.5f, crop.getCropRelativeRect().getWidth().floatValue(), 0);
    }
}
