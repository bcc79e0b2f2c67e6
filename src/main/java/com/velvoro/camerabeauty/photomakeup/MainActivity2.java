package com.velvoro.camerabeauty.photomakeup;

import android.app.Activity;

public class MainActivity2 extends Activity {
    public static String imagePath;
}
