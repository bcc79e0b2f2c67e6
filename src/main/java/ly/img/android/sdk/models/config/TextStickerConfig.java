/*
 * Describes a text sticker: the text is stored as the AbstractConfig name, and alignment, font and
 * both colours are kept in final fields. It travels as a Parcelable, and the parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, after the superclass part. As a
 * sticker it returns no input stream and the fixed id -1, is editable, is not previewable, and
 * uses the sticker list row layout.
 */
package ly.img.android.sdk.models.config;

import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.InputStream;

import ly.img.android.R;

/**
 * A text sticker: the text (kept as the config name), its alignment, font and colours.
 */
public class TextStickerConfig extends AbstractConfig implements AbstractConfig.StickerConfigInterface {
    public static final Parcelable.Creator<TextStickerConfig> CREATOR = new Parcelable.Creator<TextStickerConfig>() {
        @Override
        public TextStickerConfig createFromParcel(Parcel in) {
            return new TextStickerConfig(in);
        }

        @Override
        public TextStickerConfig[] newArray(int size) {
            return new TextStickerConfig[size];
        }
    };

    private final Paint.Align align;
    private final FontConfigInterface font;
    private final int color;
    private final int backgroundColor;

    public TextStickerConfig(String text, Paint.Align align, FontConfigInterface font, int color, int backgroundColor) {
        super(text);
        this.align = align;
        this.font = font;
        this.color = color;
        this.backgroundColor = backgroundColor;
    }

    protected TextStickerConfig(Parcel in) {
        super(in);
        // Alignment travels as its enum name; valueOf throws on a name that Paint.Align doesn't
        // have.
        align = Paint.Align.valueOf(in.readString());
        // The font is read with its interface's class loader, to match the writeParcelable below.
        font = in.readParcelable(FontConfigInterface.class.getClassLoader());
        color = in.readInt();
        backgroundColor = in.readInt();
    }

    public String getText() {
        // The text is simply the config's name.
        return getName();
    }

    public Paint.Align getAlign() {
        return align;
    }

    public FontConfigInterface getFont() {
        return font;
    }

    public int getColor() {
        return color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public InputStream getInputStream() {
        // A text sticker has no image data here, so it returns null.
        return null;
    }

    @Override
    public STICKER_TYPE getType() {
        return STICKER_TYPE.TEXT;
    }

    @Override
    public int getStickerId() {
        // Every text sticker returns the same -1, so this id does not tell them apart.
        return -1;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.imgly_list_item_sticker;
    }

    @Override
    public boolean isPreviewable() {
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written in the order the parcel constructor reads; a null align fails here at name().
        dest.writeString(align.name());
        dest.writeParcelable(font, flags);
        dest.writeInt(color);
        dest.writeInt(backgroundColor);
    }
}
