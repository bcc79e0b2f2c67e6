package com.velvoro.camerabeauty.photomakeup.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.velvoro.camerabeauty.photomakeup.Network.NativeBanner;
import com.velvoro.camerabeauty.photomakeup.R;
import com.velvoro.camerabeauty.photomakeup.adapter.CreationAdapter;
import com.velvoro.camerabeauty.photomakeup.utils.Glob;

import java.io.File;
import java.util.Collections;

public class MyCreationActivity extends AppCompatActivity {
    public ImageView backButton;
    public CreationAdapter creationAdapter;
    public GridView gridView;
    public ImageView noVideoImage;
    /** Set when the user denies storage; this screen then does not ask again until it is reopened. */
    private boolean permissionDenied;

    public void onBackPressed() {
        finish();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 1024 is FLAG_FULLSCREEN, which hides the status bar.
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_my_creation);

        LinearLayout ad_layout = findViewById(R.id.ad_view);
        new NativeBanner(MyCreationActivity.this, ad_layout);
    }

    /**
     * Request code 5 matches the storage request made in this class.
     */
    @TargetApi(23)
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        if (i != 5) {
            return;
        }
        // An empty result means the request was interrupted, and it counts as a denial.
        if (iArr.length > 0 && iArr[0] == 0) {
            loadCreations();
        } else {
            permissionDenied = true;
        }
    }

    /**
     * Views and the list are rebuilt on every resume, so files saved elsewhere show up on return.
     */
    public void onResume() {
        super.onResume();
        initViews();
    }

    private void initViews() {
        this.noVideoImage = (ImageView) findViewById(R.id.novideoimg);
        this.gridView = (GridView) findViewById(R.id.lstList);
        checkStoragePermission();
        // Visibility 0 is VISIBLE and 8 is GONE; an empty list shows the placeholder image instead
        // of the grid.
        if (Glob.imagePaths.size() <= 0) {
            this.noVideoImage.setVisibility(0);
            this.gridView.setVisibility(8);
        } else {
            this.noVideoImage.setVisibility(8);
            this.gridView.setVisibility(0);
        }
        this.backButton = (ImageView) findViewById(R.id.back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyCreationActivity.this.finish();
            }
        });
        // Sorting and then reversing puts paths in descending order, newest first when names grow
        // with time.
        Collections.sort(Glob.imagePaths);
        Collections.reverse(Glob.imagePaths);
        this.creationAdapter = new CreationAdapter(this, Glob.imagePaths);
        this.gridView.setAdapter(this.creationAdapter);
    }

    private void loadCreations() {
        // The shared list is cleared first so repeated loads do not add duplicates.
        Glob.imagePaths.clear();
        Glob.collectImages(new File("/mnt/sdcard/DCIM/ImgLy/"));
    }

    private void checkStoragePermission() {
        // Runtime permission checks exist only from API 23; older versions were granted storage
        // access at install.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0) {
                loadCreations();
            } else if (!permissionDenied) {
                requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 5);
            }
        } else {
            loadCreations();
        }
    }
}
