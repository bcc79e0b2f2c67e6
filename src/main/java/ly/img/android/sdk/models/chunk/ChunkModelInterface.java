package ly.img.android.sdk.models.chunk;

import android.graphics.Bitmap;

/**
 * Answers of the operator's render requests.
 */
public interface ChunkModelInterface {

    /**
     * The image a render request produced.
     */
    class SourceRequestAnswer {
        /**
         * Passed on as given; this class does not copy it.
         */
        private final Bitmap result;

        public SourceRequestAnswer(Bitmap result) {
            this.result = result;
        }

        public Bitmap getResult() {
            return result;
        }
    }
}
