/*
 * Start screen with two actions: picking a gallery photo stores its Uri in the static imageUri and
 * then opens Gallery_Activity, while the creations button passes an intent for MyCreationActivity
 * to a FullScreenClass. A NativeClass is also created for the ad_view layout.
 */
package com.velvoro.camerabeauty.photomakeup.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.velvoro.camerabeauty.photomakeup.Network.FullScreenClass;
import com.velvoro.camerabeauty.photomakeup.Network.NativeClass;
import com.velvoro.camerabeauty.photomakeup.R;

/**
 * Home screen: picks a photo for Gallery_Activity or opens the creations behind an interstitial.
 */
public class MainActivity extends Activity {
    private static final int PICK_IMAGE = 1;
    public static Uri imageUri;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        findViewById(R.id.pick_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // The answer comes back through onActivityResult, tagged with PICK_IMAGE.
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        findViewById(R.id.my_creations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new FullScreenClass(MainActivity.this, new Intent(MainActivity.this, MyCreationActivity.class));
            }
        });
        LinearLayout adLayout = findViewById(R.id.ad_view);
        new NativeClass(this, adLayout);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a null result or any other request code does nothing, so imageUri
        // keeps its earlier value.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            // Gallery_Activity is started without extras, so this static field is the only place
            // the picked Uri is handed over.
            imageUri = data.getData();
            startActivity(new Intent(this, Gallery_Activity.class));
        }
    }
}
