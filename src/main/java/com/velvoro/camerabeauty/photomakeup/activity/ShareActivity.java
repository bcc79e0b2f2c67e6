/*
 * Shows the finished image at MainActivity2.imagePath and offers home, back and share actions.
 * Every click first builds one ACTION_SEND intent that holds a FileProvider URI for that file and
 * a text line with the app name and share link. The switch then uses it for the chooser, Facebook
 * or WhatsApp. Home clears the task and restarts MainActivity, and back just finishes. A native
 * banner is loaded into the ad view when the screen is created.
 */
package com.velvoro.camerabeauty.photomakeup.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.velvoro.camerabeauty.photomakeup.MainActivity2;
import com.velvoro.camerabeauty.photomakeup.Network.NativeBanner;
import com.velvoro.camerabeauty.photomakeup.R;
import com.velvoro.camerabeauty.photomakeup.utils.Glob;

import java.io.File;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView finalImage;
    public ImageView backButton;
    public ImageView homeButton;
    public ImageView shareMoreButton;
    public ImageView whatsappButton;
    public ImageView facebookButton;

    public void onClick(View view) {
        // The URI is built on every click, even for home and back, and the authority string must
        // match the provider declared in the manifest.
        Uri shareFileUri = FileProvider.getUriForFile(this, "com.velvoro.camerabeauty.photomakeup.provider", new File(MainActivity2.imagePath));

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // The text is the app name followed by " Create By : " and the share URL.
        shareIntent.putExtra(Intent.EXTRA_TEXT, Glob.appName + " Create By : " + Glob.appShareUrl);
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareFileUri);


        switch (view.getId()) {
            case R.id.home:
                Intent intent = new Intent(this, MainActivity.class);
                // Home starts a fresh task and drops this back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // MainActivity receives a ToHome extra set to true.
                intent.putExtra("ToHome", true);
                startActivity(intent);
                // Finishing ends this screen right after the new task starts.
                finish();
                return;

            case R.id.ic_back:
                finish();
                return;

            case R.id.iv_Share_More:
                // The chooser lets the user pick any app that accepts an image.
                startActivity(Intent.createChooser(shareIntent, "Share Image using"));

                return;

            case R.id.iv_facebook:
                try {
                    // Setting the package sends the intent only to that app; if the app is
                    // missing, startActivity throws and the toast appears instead.
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(shareIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }

            case R.id.iv_whatsapp:
                try {
                    // Same as Facebook: a missing app throws, and the catch shows a toast.
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);

        LinearLayout adLayout = findViewById(R.id.ad_view);
        new NativeBanner(ShareActivity.this, adLayout);

        // Views are wired after the banner starts loading.
        initViews();
    }

    private void initViews() {
        this.backButton = findViewById(R.id.ic_back);
        this.backButton.setOnClickListener(this);
        this.homeButton = findViewById(R.id.home);
        this.homeButton.setOnClickListener(this);
        this.whatsappButton = findViewById(R.id.iv_whatsapp);
        this.whatsappButton.setOnClickListener(this);
        this.facebookButton = findViewById(R.id.iv_facebook);
        this.facebookButton.setOnClickListener(this);
        this.shareMoreButton = findViewById(R.id.iv_Share_More);
        this.shareMoreButton.setOnClickListener(this);
        this.finalImage = findViewById(R.id.finalimg);
        // Glide loads the image from the static file path held in MainActivity2.
        Glide.with(this).load(MainActivity2.imagePath).into(this.finalImage);
        Log.e("AAAAAAAAAAAAAAAAAA", "AAAAAAAAAAAAAAA" + MainActivity2.imagePath);
    }
}
