package ly.img.android.sdk.operator;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ly.img.android.sdk.models.chunk.ChunkModelInterface;
import ly.img.android.sdk.models.state.ColorAdjustmentSettings;
import ly.img.android.sdk.models.state.EditorLoadSettings;
import ly.img.android.sdk.models.state.EditorShowState;
import ly.img.android.sdk.models.state.FocusSettings;
import ly.img.android.sdk.models.state.ProgressState;
import ly.img.android.sdk.models.state.manager.OnMultipleStateEvents;
import ly.img.android.sdk.models.state.manager.OnStateEvent;
import ly.img.android.sdk.models.state.manager.StateHandler;

/**
 * Runs the operations in the order they were added, synchronously on the calling thread. Unless
 * exportOnly, it also renders the preview (the preview operations at preview size) and publishes
 * it in EditorShowState. An export, started after the EXPORT_START event has reached every listener,
 * renders everything at full size, finishes the export and only then calls the callbacks.
 */
public class Operator {
    private final StateHandler stateHandler;
    private final boolean exportOnly;
    private final List<AbstractOperation> operations = new ArrayList<>();
    private final List<Callback> callbacks = new ArrayList<>();
    /**
     * True only while export() runs. It blocks a nested export and makes renderPreview skip.
     */
    private boolean exporting = false;

    public Operator(StateHandler stateHandler, boolean exportOnly) {
        this.stateHandler = stateHandler;
        this.exportOnly = exportOnly;
        // Registers this object so that the annotated methods below get state events.
        stateHandler.registerListener(this);
    }

    public void addOperations(AbstractOperation... operations) {
        Collections.addAll(this.operations, operations);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    /**
     * Exports while ProgressState is exporting, else renders the preview. A call during an export
     * (e.g. from a callback) does nothing.
     */
    public void execute() {
        if (stateHandler.getStateModel(ProgressState.class).isExporting()) {
            export();
        } else {
            renderPreview();
        }
    }

    @OnMultipleStateEvents({
            @OnStateEvent(model = EditorLoadSettings.class, event = 3),
            @OnStateEvent(model = FocusSettings.class),
            @OnStateEvent(model = ColorAdjustmentSettings.class)
    })
    protected void renderPreview() {
        if (exportOnly || exporting) {
            return;
        }
        // The chain starts with null, so the first operation that runs must supply the image.
        Bitmap image = null;
        for (AbstractOperation operation : operations) {
            // Only preview operations run. A null result aborts, and the last published preview
            // stays.
            if (operation.isPreviewOperation() && (image = operation.apply(stateHandler, image, true)) == null) {
                return;
            }
        }
        stateHandler.getStateModel(EditorShowState.class).setPreviewImage(image);
    }

    @OnStateEvent(model = ProgressState.class, event = 2)
    protected void onExportStart() {
        // Posted to the main looper so the export starts only after the current event dispatch has
        // finished.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // execute checks ProgressState again, so a preview is rendered if no export is
                // running by then.
                execute();
            }
        });
    }

    private void export() {
        if (exporting) {
            return;
        }
        exporting = true;
        ProgressState progressState = stateHandler.getStateModel(ProgressState.class);
        Bitmap image = null;
        int count = operations.size();
        for (int i = 0; i < count; i++) {
            // Reports step i of count at level 0 before operation i runs.
            progressState.updateProgress(0, i, count);
            if ((image = operations.get(i).apply(stateHandler, image, false)) == null) {
                // A null result stops the chain. The export still finishes, but no callback runs.
                break;
            }
        }
        progressState.finishExport();
        // Cleared before the callbacks run.
        exporting = false;
        if (image != null) {
            ChunkModelInterface.SourceRequestAnswer answer = new ChunkModelInterface.SourceRequestAnswer(image);
            // Iterates a copy so a callback can add callbacks without a
            // ConcurrentModificationException.
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onOperatorCallback(this, answer);
            }
        }
    }

    public interface Callback {
        void onOperatorCallback(Operator operator, ChunkModelInterface.SourceRequestAnswer sourceRequestAnswer);
    }
}
