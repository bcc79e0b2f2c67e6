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

    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Request code 12 matches the edit request below, and -1 is RESULT_OK; a cancelled or
        // empty result starts nothing.
        if (i == 12 && i2 == -1 && intent != null) {
            // The returned data is read but not used, and the share screen opens only when extras
            // are present.
            intent.getData();
            if (intent.getExtras() != null) {
                startActivity(new Intent(this, ShareActivity.class));
            }
        }
    }

    public void onClick(View view) {
        int id = view.getId();
        // Any id other than edit or share falls through to the bare return and does nothing.
        if (id != R.id.edit_img) {
            if (id == R.id.share_img) {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("image/*");
                // The shared stream is the URI kept in MainActivity, so it must be set before this
                // screen opens.
                intent.putExtra("android.intent.extra.STREAM", MainActivity.imageUri);
                Log.e("QQQQQQQQQQQQQQ", "QQQQQQQQQQQQQQQQQQQQQ" + MainActivity.imageUri);
                startActivity(Intent.createChooser(intent, "Share Image using"));
                return;
            }
            return;
        }
        Intent intent2 = new Intent(this, MainActivity2.class);
        intent2.setData(MainActivity.imageUri);
        // Started for a result so the reply comes back to onActivityResult with code 12.
        startActivityForResult(intent2, 12);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.gallery_activity);
        this.galleryImage = findViewById(R.id.gallery_img);
        this.editLayout = findViewById(R.id.edit_img);
        this.shareLayout = findViewById(R.id.share_img);
        Glide.with(this).load(MainActivity.imageUri).into(this.galleryImage);
        this.shareLayout.setOnClickListener(this);
        this.editLayout.setOnClickListener(this);
    }
}
