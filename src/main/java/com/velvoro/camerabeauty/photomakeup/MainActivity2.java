/*
 * Hosts the photo editor for the image Uri passed as intent data and hands the saved file back to
 * the caller. onCreate wires both buttons and the preview's ready callback, points the save
 * settings at an "ImgLy" folder under DCIM with a "result_" prefix, registers for state events,
 * loads the source, and then shows the current tool's panel. The two buttons close an open tool,
 * start the export, or cancel the screen, depending on whether the tool menu is on top.
 * onImageReady ends the screen with the written output path.
 */
package com.velvoro.camerabeauty.photomakeup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import ly.img.android.sdk.models.constant.Directory;
import ly.img.android.sdk.models.state.EditorLoadSettings;
import ly.img.android.sdk.models.state.EditorMenuState;
import ly.img.android.sdk.models.state.EditorSaveSettings;
import ly.img.android.sdk.models.state.ProgressState;
import ly.img.android.sdk.models.state.manager.OnStateEvent;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.tools.AbstractEditorTool;
import ly.img.android.sdk.tools.AbstractToolPanel;
import ly.img.android.sdk.tools.EditorToolMenu;
import ly.img.android.sdk.views.EditorPreview;

/**
 * The editor screen: edits the photo given as data and returns the saved result's Uri.
 */
public class MainActivity2 extends Activity implements View.OnClickListener, EditorPreview.OnImageReadyCallback {
    public static String imagePath;
    private StateHandler stateHandler;
    private ViewGroup panelContainer;
    private AbstractToolPanel panel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // The handler for this activity holds the editor's models; every read and write below goes
        // through it.
        stateHandler = StateHandler.getInstance(this);
        panelContainer = findViewById(R.id.panelContainer);
        findViewById(R.id.cancelButton).setOnClickListener(this);
        findViewById(R.id.acceptButton).setOnClickListener(this);
        ((EditorPreview) findViewById(R.id.editorPreview)).setOnImageReadyCallback(this);

        EditorSaveSettings saveSettings = stateHandler.getSettingsModel(EditorSaveSettings.class);
        saveSettings.setOutputFile(Directory.DCIM, "ImgLy");
        saveSettings.setFileNamePrefix("result_");
        // Registering lets the @OnStateEvent method onToolChanged run whenever the menu state
        // dispatches its event.
        stateHandler.registerListener(this);
        // set after the preview exists, so it hears the source size
        stateHandler.getSettingsModel(EditorLoadSettings.class).setImageSource(getIntent().getData());
        // Called once by hand so that a panel for the current tool is attached before any event
        // arrives; with an empty stack that tool is the menu.
        onToolChanged(stateHandler.getStateModel(EditorMenuState.class));
    }

    @OnStateEvent(model = EditorMenuState.class, event = 2)
    protected void onToolChanged(EditorMenuState menuState) {
        // The old panel is detached before the new one is made, and it is told whether the last
        // tool was closed with a revert.
        if (panel != null) {
            panel.detach(menuState.isCancelled());
        }
        AbstractEditorTool tool = menuState.getCurrentTool();
        panel = tool.createPanel();
        // createPanel may return null, and then no panel is shown.
        if (panel != null) {
            panel.attach(panelContainer, tool);
        }
    }

    @Override
    public void onClick(View view) {
        boolean accept = view.getId() == R.id.acceptButton;
        EditorMenuState menuState = stateHandler.getStateModel(EditorMenuState.class);
        // While a tool sits on top of the menu, both buttons only close it: accept keeps its
        // changes and cancel (closeTool(true)) reverts them. Only with the menu on top does accept
        // export and cancel leave.
        if (!(menuState.getCurrentTool() instanceof EditorToolMenu)) {
            menuState.closeTool(!accept);
        } else if (accept) {
            stateHandler.getStateModel(ProgressState.class).startExport();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onImageReady(String inputImagePath, String outputImagePath, EditorSaveSettings.SavePolicy savePolicy) {
        imagePath = outputImagePath;
        // The output reaches the caller twice, as a file Uri in the data and as the "imagePath"
        // extra, and it is also kept in the static imagePath.
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(outputImagePath))).putExtra("imagePath", outputImagePath));
        finish();
    }
}
