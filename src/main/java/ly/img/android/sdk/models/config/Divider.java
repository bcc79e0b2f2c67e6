/*
 * A separator entry that can stand in any option list, since it implements the font, tool, aspect,
 * filter and sticker interfaces with neutral answers: null, zero, false or empty bodies. It has an
 * empty name, is not previewable, and uses a view holder that ignores both its data and its
 * selection, so only its layout shows. Parceling carries just the inherited name and resourceId.
 */
package ly.img.android.sdk.models.config;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.io.InputStream;

import ly.img.android.R;
import ly.img.android.sdk.gles.Texture;
import ly.img.android.ui.adapter.DataSourceListAdapter;

public class Divider extends AbstractConfig
        implements AbstractConfig.FontConfigInterface<AbstractConfig.BindData>,
        AbstractConfig.ToolConfigInterface, AbstractConfig.AspectConfigInterface,
        AbstractConfig.ImageFilterInterface, AbstractConfig.StickerConfigInterface {

    public static final Parcelable.Creator<Divider> CREATOR = new Creator<Divider>() {

        @Override
        public Divider[] newArray(int size) {
            return new Divider[size];
        }

        @Override
        public Divider createFromParcel(Parcel source) {
            return new Divider(source);
        }
    };

    protected Divider(Parcel source) {
        super(source);
    }

    /**
     * The name-only constructor makes resourceId -2, so the inherited createBindData takes the
     * imageUri thumbnail path even though DividerViewHolder ignores the data.
     */
    public Divider() {
        super("");
    }

    @Override
    public boolean isPreviewable() {
        return false;
    }

    /**
     * Raw holder type, so bindData below receives Object and needs no cast.
     */
    @Override
    public DataSourceListAdapter.DataSourceViewHolder createViewHolder(View itemView, boolean forThumbnail) {
        return new DividerViewHolder(itemView);
    }

    @Override
    public void drawFilter(Texture texture, float[] position, float[] textureRect, float filterIntensity) {

    }


    @Override
    public int getLayoutId() {
        return R.layout.imgly_list_item_devider;
    }

    @Override
    public int getBigLayoutId() {
        return 0;
    }


    /**
     * Only the imgly_list_item_devider layout shows; binding and selection leave the views
     * unchanged.
     */
    private static class DividerViewHolder extends DataSourceListAdapter.DataSourceViewHolder {

        public DividerViewHolder(View v) {
            super(v);
        }

        @Override
        protected void bindData(Object data) {
        }

        @Override
        public void setSelected(boolean selected) {
        }

    }

    @Override
    public InputStream getInputStream() {
        return null;
    }

    @Override
    public STICKER_TYPE getType() {
        return null;
    }

    @Override
    public float getAspectRatio() {
        return 0;
    }

    @Override
    public Typeface getTypeface() {
        return null;
    }

    @Override
    public boolean isFreeAspect() {
        return false;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public int getStickerId() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Returns null rather than the input bitmap, so a filter caller gets no image back from a
     * divider.
     */
    @Override
    public Bitmap applyFilter(Bitmap original, float filterIntensity, boolean willChange) {
        return null;
    }

    @Override
    public boolean needsUpdate() {
        return false;
    }

    @Override
    public void release() {
    }
}
