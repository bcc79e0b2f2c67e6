package ly.img.android.sdk.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress over nested levels: step state of max at level 0, subdivided by level 1, and so on.
 */
public class LevelProgress {
    private final List<int[]> levels = new ArrayList<>();

    /**
     * Sets level index to state of max; deeper levels are dropped.
     */
    public synchronized void update(int index, int state, int max) {
        // Levels beyond index are dropped and missing ones are filled with 0 of 1, so index is
        // always the last level.
        while (levels.size() > index) {
            levels.remove(levels.size() - 1);
        }
        while (levels.size() < index) {
            levels.add(new int[]{0, 1});
        }
        // max is kept at 1 or more so getProgress never divides by zero.
        levels.add(new int[]{state, Math.max(1, max)});
    }

    /**
     * @return the progress from 0 to 1
     */
    public synchronized float getProgress() {
        float progress = 0;
        float span = 1;
        for (int[] level : levels) {
            // Each level subdivides the step above it. For example, 2 of 4 at level 0 and 1 of 2
            // at level 1 give 2/4 + 1/8 = 0.625.
            span /= level[1];
            progress += level[0] * span;
        }
        // Capped at 1 because state may exceed max.
        return Math.min(1f, progress);
    }

    public synchronized void reset() {
        levels.clear();
    }
}
