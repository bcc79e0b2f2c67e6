/*
 * Focus tool with the base behaviour only, so it shows no panel.
 */
package ly.img.android.sdk.tools;

public class FocusEditorTool extends AbstractEditorTool {
}
