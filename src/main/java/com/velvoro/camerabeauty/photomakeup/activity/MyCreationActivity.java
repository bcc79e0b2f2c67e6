/*
 * Lists saved images from a fixed DCIM folder in a grid, or shows a placeholder image when there
 * are none. Each onResume rebuilds the views. It checks storage permission and refills the shared
 * Glob.imagePaths list when access is allowed. It then picks grid or placeholder and binds a
 * CreationAdapter to that list. Paths are put in reverse string order before display, and the
 * permission callback only reloads the list.
 */
package com.velvoro.camerabeauty.photomakeup.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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
    public ImageView noCreationsImage;
    /** Set when the user denies storage; this screen then does not ask again until it is reopened. */
    private boolean permissionDenied;

    public void onBackPressed() {
        finish();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Full screen hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_creation);

        LinearLayout adLayout = findViewById(R.id.ad_view);
        // The banner loads on its own into ad_view.
        new NativeBanner(MyCreationActivity.this, adLayout);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 5 matches the request made in checkStoragePermission, and other codes are ignored.
        if (requestCode != 5) {
            return;
        }
        // An empty result means the request was interrupted, and it counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadCreations();
        } else {
            permissionDenied = true;
        }
    }

    public void onResume() {
        super.onResume();
        // Running setup on every resume refreshes the grid after returning from another screen or
        // from the permission dialog.
        initViews();
    }

    private void initViews() {
        this.noCreationsImage = findViewById(R.id.novideoimg);
        this.gridView = findViewById(R.id.lstList);
        // This has to come before the size check, because it may refill Glob.imagePaths.
        checkStoragePermission();
        // An empty list shows the placeholder image instead of the grid.
        if (Glob.imagePaths.size() <= 0) {
            this.noCreationsImage.setVisibility(View.VISIBLE);
            this.gridView.setVisibility(View.GONE);
        } else {
            this.noCreationsImage.setVisibility(View.GONE);
            this.gridView.setVisibility(View.VISIBLE);
        }
        this.backButton = findViewById(R.id.back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyCreationActivity.this.finish();
            }
        });
        // Sorting then reversing gives descending string order; for example a.jpg, c.jpg, b.jpg
        // become c.jpg, b.jpg, a.jpg.
        Collections.sort(Glob.imagePaths);
        Collections.reverse(Glob.imagePaths);
        // The adapter is handed Glob.imagePaths in the order just set.
        this.creationAdapter = new CreationAdapter(this, Glob.imagePaths);
        this.gridView.setAdapter(this.creationAdapter);
    }

    private void loadCreations() {
        // The list is emptied before each scan, so each load rebuilds it from the folder.
        Glob.imagePaths.clear();
        // The folder path is fixed, not looked up at run time.
        Glob.collectImages(new File("/mnt/sdcard/DCIM/ImgLy/"));
    }

    private void checkStoragePermission() {
        // Before Android 6.0 storage access is granted at install time, so the list loads
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                loadCreations();
            } else if (!permissionDenied) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
            }
        } else {
            loadCreations();
        }
    }
}
