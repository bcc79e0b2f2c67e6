/*
 * Shows the image at MainActivity.imageUri and offers two actions on it. Share sends that URI
 * through a system chooser. Edit opens MainActivity2 with the URI as its data and waits for a
 * result under request code 12. A successful edit result that carries extras then opens
 * ShareActivity.
 */
package com.velvoro.camerabeauty.photomakeup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.velvoro.camerabeauty.photomakeup.MainActivity2;
import com.velvoro.camerabeauty.photomakeup.R;

public class Gallery_Activity extends Activity implements View.OnClickListener {
    ImageView galleryImage;
    LinearLayout editLayout;

    LinearLayout shareLayout;

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 12 matches the edit request below; a cancelled or empty result starts
        // nothing.
        if (requestCode == 12 && resultCode == RESULT_OK && intent != null) {
            intent.getData();
            // Only a result with extras leads on; an OK result without extras leaves this screen
            // as it is.
            if (intent.getExtras() != null) {
                startActivity(new Intent(this, ShareActivity.class));
            }
        }
    }

    public void onClick(View view) {
        int id = view.getId();
        // Any id other than the edit view falls through to the share check, and unknown ids do
        // nothing.
        if (id != R.id.edit_img) {
            if (id == R.id.share_img) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                // The stream is the same URI this screen displays.
                intent.putExtra(Intent.EXTRA_STREAM, MainActivity.imageUri);
                Log.e("QQQQQQQQQQQQQQ", "QQQQQQQQQQQQQQQQQQQQQ" + MainActivity.imageUri);
                startActivity(Intent.createChooser(intent, "Share Image using"));
                return;
            }
            return;
        }
        Intent editIntent = new Intent(this, MainActivity2.class);
        editIntent.setData(MainActivity.imageUri);
        // Code 12 is the value that onActivityResult tests for.
        startActivityForResult(editIntent, 12);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.gallery_activity);
        this.galleryImage = findViewById(R.id.gallery_img);
        // The edit and share controls are layouts, not buttons, and their ids double as the click
        // ids tested in onClick.
        this.editLayout = findViewById(R.id.edit_img);
        this.shareLayout = findViewById(R.id.share_img);
        Glide.with(this).load(MainActivity.imageUri).into(this.galleryImage);
        this.shareLayout.setOnClickListener(this);
        this.editLayout.setOnClickListener(this);
    }
}
