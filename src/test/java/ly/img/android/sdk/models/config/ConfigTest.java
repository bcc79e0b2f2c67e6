/*
 * Tests the editor's config models as list items and as parcels. DataSourceListAdapter creates and
 * binds a view holder for each config kind, and a click marks one item selected and reports it to
 * the listener. Each config comes back from a parcel round trip equal or with its fields intact. A
 * frame config scales and centers its 200 px bounds inside a parent rect. Labels are read back as
 * the English strings of the resources passed in.
 */
package ly.img.android.sdk.models.config;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.R;
import ly.img.android.sdk.tools.FocusEditorTool;
import ly.img.android.ui.adapter.DataSourceListAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @SuppressWarnings("unchecked")
    private static <T extends Parcelable> T roundTrip(T item) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(item, 0);
        parcel.setDataPosition(0);
        T copy = parcel.readParcelable(ConfigTest.class.getClassLoader());
        parcel.recycle();
        return copy;
    }

    private static View bind(DataSourceListAdapter adapter, int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Each position gets a holder of its own view type on a throwaway parent and is bound at
        // once, the way RecyclerView would ask for it.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder((DataSourceListAdapter.DataSourceViewHolder) holder, position);
        return holder.itemView;
    }

    private static String label(View item) {
        return ((TextView) item.findViewById(R.id.label)).getText().toString();
    }

    @Test
    public void eachConfigBindsIntoItsListItemAndSurvivesAParcel() {
        ColorConfig white = new ColorConfig(R.string.imgly_color_white, Color.WHITE);
        // An aspect of -1 is the free one and 1f is a fixed one, which isFreeAspect tells apart
        // below.
        CropAspectConfig free = new CropAspectConfig(R.string.imgly_crop_name_free, R.drawable.imgly_icon_crop_free, -1);
        CropAspectConfig square = new CropAspectConfig(R.string.imgly_tool_name_crop, R.drawable.imgly_icon_tool_crop, 1f);
        FontConfig font = new FontConfig("Sans", "sans-serif");
        ImageStickerConfig sticker = new ImageStickerConfig(R.drawable.imgly_icon_tool_text, R.string.imgly_tool_name_text, 3);
        ToolConfig tool = new ToolConfig(R.string.imgly_tool_name_focus, R.drawable.imgly_icon_tool_focus, FocusEditorTool.class);
        // Mixing all seven kinds, including a Divider, checks that each gets a holder that its
        // type can bind.
        List<DataSourceInterface> items = new ArrayList<>(List.of(white, free, square, font, sticker, new Divider(), tool));
        DataSourceListAdapter adapter = new DataSourceListAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(items);

        View swatch = bind(adapter, 0);
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) swatch.findViewById(R.id.image)).getDrawable()).getBitmap();
        // A white config must paint its swatch bitmap in that color, checked at the first pixel.
        assertEquals(Color.WHITE, bitmap.getPixel(0, 0));
        assertEquals("White", label(swatch));
        assertEquals("Free", label(bind(adapter, 1)));
        assertEquals("Crop", label(bind(adapter, 2)));
        assertTrue(free.isFreeAspect());
        assertFalse(square.isFreeAspect());
        View fontItem = bind(adapter, 3);
        // The font item shows the sample Ag beside its display name.
        assertEquals("Ag", ((TextView) fontItem.findViewById(R.id.text)).getText().toString());
        assertEquals("Sans", label(fontItem));
        View stickerItem = bind(adapter, 4);
        assertEquals("Text", label(stickerItem));
        assertNotNull(((ImageView) stickerItem.findViewById(R.id.image)).getDrawable());
        assertNotNull(bind(adapter, 5));
        assertEquals("Focus", label(bind(adapter, 6)));

        assertEquals(Color.WHITE, roundTrip(white).getColor());
        // Crop and sticker configs are compared with equals after the trip, the others by their
        // fields, and the tool keeps its class.
        assertEquals(square, roundTrip(square));
        assertEquals("Sans", roundTrip(font).getDisplayName());
        assertEquals(sticker, roundTrip(sticker));
        assertEquals("Text", roundTrip(sticker).getName());
        assertNotNull(roundTrip(new Divider()));
        assertSame(FocusEditorTool.class, roundTrip(tool).getToolClass());
        // The fifth constructor argument comes back as the background color.
        TextStickerConfig text = roundTrip(new TextStickerConfig("hi", Paint.Align.CENTER, font, Color.BLUE, Color.BLACK));
        assertEquals("hi", text.getText());
        assertEquals(Paint.Align.CENTER, text.getAlign());
        assertEquals(Color.BLACK, text.getBackgroundColor());
    }

    @Test
    public void aClickSelectsOneItemAndReachesTheListener() {
        List<AbstractConfig.AspectConfigInterface> aspects = List.of(
                new CropAspectConfig(R.string.imgly_crop_name_free, R.drawable.imgly_icon_crop_free, -1),
                new CropAspectConfig(R.string.imgly_tool_name_crop, R.drawable.imgly_icon_tool_crop, 1f));
        DataSourceListAdapter adapter = new DataSourceListAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(aspects);
        final List<Object> clicked = new ArrayList<>();
        adapter.setOnItemClickListener(new DataSourceListAdapter.OnItemClickListener<AbstractConfig.AspectConfigInterface>() {
            @Override
            public void onItemClick(AbstractConfig.AspectConfigInterface item) {
                clicked.add(item);
            }
        });
        // Selection lives on the config objects: after the second click only it is selected, and
        // its view shows that too.
        bind(adapter, 0).findViewById(R.id.contentHolder).performClick();
        View second = bind(adapter, 1).findViewById(R.id.contentHolder);
        second.performClick();
        assertEquals(List.of(aspects.get(0), aspects.get(1)), clicked);
        assertTrue(second.isSelected());
        assertFalse(aspects.get(0).isSelected());
        assertTrue(aspects.get(1).isSelected());
    }

    @Test
    public void frameConfigFitsIntoAParent() {
        FrameConfig frame = FrameConfig.createFrameConfig(R.string.imgly_frame_gold, R.drawable.imgly_frame_gold);

        assertEquals(new Rect(0, 0, 200, 200), frame.getFrameBounds());
        // The parent is 800 by 400, and fitting by height gives 400/200 = 2, the smaller of that
        // and 800/200 = 4.
        assertEquals(2f, frame.getScale(new Rect(100, 0, 900, 400)), 0);
        // At scale 2 the frame is 400 px square, centered on x 500 within 100 to 900, so it spans
        // 300 to 700 over the full height.
        assertEquals(new Rect(300, 0, 700, 400), frame.getFrameRect(new Rect(100, 0, 900, 400)));
        assertEquals(new Rect(300, 0, 700, 400), frame.getCenteredRect(new Rect(100, 0, 900, 400)));
        assertEquals(1f, frame.getAspectRatio(), 0);
    }
}
