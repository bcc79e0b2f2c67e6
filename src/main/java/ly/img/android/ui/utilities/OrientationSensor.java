/*
 * Lazily creates one process-wide listener on the application context that turns device tilt into
 * the turn content needs to stay upright against the displayed screen rotation. The sensor is
 * enabled when the first listener is added and disabled when the last is removed. Each reading is
 * snapped to the nearest 90 degrees, combined with the display rotation and mapped to a
 * ScreenOrientation, and listeners hear of it only when that value changes. The value starts as
 * PORTRAIT.
 */
package ly.img.android.ui.utilities;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.ImgLySdk;

/**
 * Tells how far the content must turn to stay upright when the device is held in another
 * orientation than the one the screen shows.
 */
public class OrientationSensor extends OrientationEventListener {
    private static OrientationSensor instance;
    private final List<OrientationListener> listeners = new ArrayList<>();
    private ScreenOrientation screenOrientation = ScreenOrientation.PORTRAIT;

    private OrientationSensor(Context context) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized OrientationSensor getInstance() {
        if (instance == null) {
            instance = new OrientationSensor(ImgLySdk.getAppContext());
        }
        return instance;
    }

    public static ScreenOrientation getScreenOrientation() {
        return getInstance().screenOrientation;
    }

    public void addListener(OrientationListener listener) {
        // The same listener can be added twice; it is then called twice and needs two removals.
        if (listeners.isEmpty()) {
            enable();
        }
        listeners.add(listener);
    }

    public void removeListener(OrientationListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            disable();
        }
    }

    @Override
    public void onOrientationChanged(int degrees) {
        // No reading, as when the device lies flat; the previous orientation stays.
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        WindowManager windowManager = (WindowManager) ImgLySdk.getSystemService(Context.WINDOW_SERVICE);
        int display = windowManager.getDefaultDisplay().getRotation();
        int displayDegrees = display == Surface.ROTATION_90 ? 90 : display == Surface.ROTATION_180 ? 180 : display == Surface.ROTATION_270 ? 270 : 0;
        // The device turned clockwise by d degrees needs the content turned back by d; the display
        // has already turned it by its own rotation.
        int device = ((degrees + 45) / 90 * 90) % 360;
        // A reading of 100 snaps to 90; with display rotation 0, (720 - 90 - 0) % 360 = 270 gives
        // REVERSED_LANDSCAPE. Starting from 720 keeps the sum positive, as device plus display is
        // at most 540.
        ScreenOrientation orientation = ScreenOrientation.fromRotation((720 - device - displayDegrees) % 360);
        if (orientation != screenOrientation) {
            screenOrientation = orientation;
            // A copy is iterated so a listener can add or remove listeners during its callback.
            for (OrientationListener listener : new ArrayList<>(listeners)) {
                listener.onOrientationChange(orientation);
            }
        }
    }

    public enum ScreenOrientation {
        PORTRAIT(0), LANDSCAPE(90), REVERSED_PORTRAIT(180), REVERSED_LANDSCAPE(270);
        private final int rotation;

        ScreenOrientation(int rotation) {
            this.rotation = rotation;
        }

        public int getRotation() {
            return rotation;
        }

        static ScreenOrientation fromRotation(int rotation) {
            for (ScreenOrientation orientation : values()) {
                if (orientation.rotation == rotation) {
                    return orientation;
                }
            }
            // Only 0, 90, 180 and 270 match; any other value falls back to PORTRAIT.
            return PORTRAIT;
        }
    }

    public interface OrientationListener {
        void onOrientationChange(ScreenOrientation newOrientation);
    }
}
