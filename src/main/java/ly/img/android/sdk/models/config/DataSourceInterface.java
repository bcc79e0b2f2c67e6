/*
 * Contract for parcelable items shown in DataSourceListAdapter lists: layout ids, selection state,
 * and the typed bind data and view holder that render each item.
 */
package ly.img.android.sdk.models.config;

import android.os.Parcelable;
import android.view.View;

import ly.img.android.ui.adapter.DataSourceListAdapter;

public interface DataSourceInterface<DATA> extends Parcelable {
    int getLayoutId();

    int getBigLayoutId();

    boolean isPreviewable();

    DATA createBindData();

    DataSourceListAdapter.DataSourceViewHolder<DATA> createViewHolder(View itemView, boolean forThumbnail);

    void setSelected(boolean selected);

    boolean isSelected();

    DATA createEmptyBindData();
}
