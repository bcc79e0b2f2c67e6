/*
 * Shows the tool configs from the editor tool menu's config in a horizontal list and opens
 * whichever tool is clicked through that menu. onShow stores the menu and sets this panel as the
 * adapter's click listener, so onItemClick only runs after onShow.
 */
package ly.img.android.ui.panels;

import android.content.Context;
import android.view.View;

import ly.img.android.R;
import ly.img.android.sdk.models.config.AbstractConfig;
import ly.img.android.sdk.tools.AbstractToolPanel;
import ly.img.android.sdk.tools.EditorToolMenu;
import ly.img.android.ui.adapter.DataSourceListAdapter;
import ly.img.android.ui.widgets.HorizontalListView;

public class ToolPanel extends AbstractToolPanel<EditorToolMenu>
  implements DataSourceListAdapter.OnItemClickListener<AbstractConfig.ToolConfigInterface> {
  private final static int toolLayoutId = R.layout.imgly_panel_tool_menu;
  private EditorToolMenu editorToolMenu;

  @Override
  protected int getLayoutId() {
    return toolLayoutId;
  }

  @Override
  protected void onShow(Context context, View panelView, EditorToolMenu editorToolMenu) {
    super.onShow(context, panelView, editorToolMenu);
    this.editorToolMenu = editorToolMenu;

    HorizontalListView recyclerView = panelView.findViewById(R.id.optionList);
    DataSourceListAdapter adapter = new DataSourceListAdapter(context);
    adapter.setData(editorToolMenu.getConfig().getToolConfigs());
    adapter.setOnItemClickListener(this);

    recyclerView.setAdapter(adapter);
  }

  /**
   * Left empty: onShow builds a fresh adapter on every call, so no list state carries over between
   * showings.
   */
  @Override
  protected void onReset() {

  }

  @Override
  public void onItemClick(AbstractConfig.ToolConfigInterface tool) {
    editorToolMenu.openTool(tool);
  }
}
