package ly.img.android.sdk.models.state;

import java.util.concurrent.atomic.AtomicBoolean;

import ly.img.android.sdk.models.state.manager.StateObservable;
import ly.img.android.sdk.utils.LevelProgress;

/**
 * Holds information about current exporting and idle/busy state.
 */
public class ProgressState extends StateObservable<ProgressState.Event> {

    private AtomicBoolean exporting = new AtomicBoolean(false);
    private LevelProgress progress;

    public ProgressState() {
        super(Event.class);
        progress = new LevelProgress();
    }

    /**
     * Sets the current progress calculations states
     *
     * @param currentIndex The index of the current progress step/stage
     * @param currentState The current state of the current progress step/stage
     * @param maxState     The total step/stage count
     */
    public void updateProgress(int currentIndex, int currentState, int maxState) {
        progress.update(currentIndex, currentState, maxState);
        dispatchEvent(Event.EXPORT_PROGRESS);
    }

    /**
     * Returns the current progress between 0.0f and 1.0F;
     * @return the progress between 0.0f and 1.0f
     */
    public float getProgress() {
        return progress.getProgress();
    }

    /**
     * Returns true if we are currently exporting.
     *
     * @return boolean if we are exporting
     */
    public boolean isExporting() {
        return exporting.get();
    }

    /**
     * Resets the exporting state, sends an EXPORT_FINISH event and resets the progress.
     */
    public synchronized void finishExport() {
        // Only the call that switches the flag from true to false sends EXPORT_FINISH and resets
        // the progress, so repeated finishes send nothing more.
        if(exporting.compareAndSet(true, false)) {
            dispatchEvent(Event.EXPORT_FINISH);
            progress.reset();
        }
    }

    /**
     * This will send a EXPORT_START event only if we aren't already exporting
     */
    public void startExport() {
        // compareAndSet lets only one concurrent caller start an export and send EXPORT_START.
        if (exporting.compareAndSet(false, true)) {
            dispatchEvent(Event.EXPORT_START);
        }
    }

    public enum Event {
        PREVIEW_BUSY,
        PREVIEW_IDLE,
        /**
         * Will be send if we start to export, only if not already exporting.
         */
        EXPORT_START,
        /**
         * Will send if we finish a export.
         * It will send only once.
         */
        EXPORT_FINISH,
        /**
         * Will send if we update our progress, you could use {@link ProgressState#getProgress()} to
         * get the actual progress
         */
        EXPORT_PROGRESS
    }
}
