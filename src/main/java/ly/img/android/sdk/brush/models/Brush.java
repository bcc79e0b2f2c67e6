package ly.img.android.sdk.brush.models;

/**
 * Size (in thousandths of the image's longer edge), hardness (0..1, 1 = sharp edge) and colour.
 */
public class Brush {
    private final float size;
    private final float hardness;
    private final int color;

    /**
     * Final fields and no setters, so a stroke keeps exactly the brush it was started with.
     */
    public Brush(float size, float hardness, int color) {
        this.size = size;
        this.hardness = hardness;
        this.color = color;
    }

    public float getSize() {
        return size;
    }

    public float getHardness() {
        return hardness;
    }

    public int getColor() {
        return color;
    }
}
