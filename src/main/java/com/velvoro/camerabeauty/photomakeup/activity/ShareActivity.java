package com.velvoro.camerabeauty.photomakeup.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.velvoro.camerabeauty.photomakeup.MainActivity2;
import com.velvoro.camerabeauty.photomakeup.Network.NativeBanner;
import com.velvoro.camerabeauty.photomakeup.R;
import com.velvoro.camerabeauty.photomakeup.gcm_notification.PreferencesUtils;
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
        // A content URI from the FileProvider authority is needed because raw file URIs cannot be
        // handed to other apps.
        Uri shareFileUriCode = FileProvider.getUriForFile(this, "com.velvoro.camerabeauty.photomakeup.provider", new File(MainActivity2.imagePath));

        Intent share1 = new Intent("android.intent.action.SEND");
        share1.setType("image/*");
        // The text and the stream go together, so targets that accept both receive a caption with
        // the image.
        share1.putExtra("android.intent.extra.TEXT", Glob.appName + " Create By : " + Glob.appShareUrl);
        share1.putExtra("android.intent.extra.STREAM", shareFileUriCode);


        switch (view.getId()) {
            case R.id.home:
                Intent intent = new Intent(this, MainActivity.class);
                // 268468224 is FLAG_ACTIVITY_NEW_TASK together with FLAG_ACTIVITY_CLEAR_TASK, so
                // home starts a fresh task and drops this back stack.
                intent.setFlags(268468224);
                intent.putExtra("ToHome", true);
                startActivity(intent);
                finish();
                return;

            case R.id.ic_back:
                finish();
                return;

            case R.id.iv_Share_More:
                Uri shareFileUriCode2 = FileProvider.getUriForFile(this, "com.velvoro.camerabeauty.photomakeup.provider", new File(MainActivity2.imagePath));
                Intent share2 = new Intent("android.intent.action.SEND");
                share2.setType("image/*");
                share2.putExtra("android.intent.extra.TEXT", Glob.appName + " Create By : " + Glob.appShareUrl);
                share2.putExtra("android.intent.extra.STREAM", shareFileUriCode2);
                startActivity(Intent.createChooser(share2, "Share Image using"));

                return;

            case R.id.iv_facebook:
                try {
                    // Pinning the package sends the share only to that app; if it is not
                    // installed, startActivity throws and the toast below is shown.
                    share1.setPackage("com.facebook.katana");
                    startActivity(share1);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }

            case R.id.iv_whatsapp:
                try {
                    // Same pattern as the Facebook case, pinned to the WhatsApp package.
                    share1.setPackage("com.whatsapp");
                    startActivity(share1);
                    return;
                } catch (Exception e2) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1024 is FLAG_FULLSCREEN.
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_share);
        new PreferencesUtils();

        LinearLayout ad_layout = findViewById(R.id.ad_view);
        new NativeBanner(ShareActivity.this, ad_layout);

        initViews();
    }

    private void initViews() {
        this.backButton = (ImageView) findViewById(R.id.ic_back);
        this.backButton.setOnClickListener(this);
        TextView pathText = (TextView) findViewById(R.id.ic_path);
        this.homeButton = (ImageView) findViewById(R.id.home);
        this.homeButton.setOnClickListener(this);
        this.whatsappButton = (ImageView) findViewById(R.id.iv_whatsapp);
        this.whatsappButton.setOnClickListener(this);
        this.facebookButton = (ImageView) findViewById(R.id.iv_facebook);
        this.facebookButton.setOnClickListener(this);
        this.shareMoreButton = (ImageView) findViewById(R.id.iv_Share_More);
        this.shareMoreButton.setOnClickListener(this);
        this.finalImage = (ImageView) findViewById(R.id.finalimg);
        // Shows the saved result from the static path set by MainActivity2, which must be filled
        // before this screen opens.
        Glide.with(this).load(MainActivity2.imagePath).into(this.finalImage);
        Log.e("AAAAAAAAAAAAAAAAAA", "AAAAAAAAAAAAAAA" + MainActivity2.imagePath);
    }
}
