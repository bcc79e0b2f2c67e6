package ly.img.android.sdk.gles;

/**
 * A GL texture handle; here only a parameter type of ImageFilterInterface.drawFilter.
 */
public class Texture {
}
