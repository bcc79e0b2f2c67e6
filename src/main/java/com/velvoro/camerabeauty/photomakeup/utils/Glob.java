/*
 * Holds app-wide static values and a shared list of image paths, which collectImages fills by
 * scanning one folder for result images.
 */
package com.velvoro.camerabeauty.photomakeup.utils;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class Glob {
    public static ArrayList<String> imagePaths = new ArrayList<String>();
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=com.velvoro.camerabeauty.photomakeup";
    public static String appShareUrl = "https://play.google.com/store/apps/details?id=com.velvoro.camerabeauty.photomakeup";
    public static String appName = "PicCam";
    public static String termsUrl = "https://getterms.io/g/?product_name=Example%20Studio%20Ltd.&name=Example%20Studio%20Ltd.&location=Springfield&effective_date=27%20January%202020&language=en-us";




    /**
     * Walks the folder's entries from last to first, skipping files of 1024 bytes or less and
     * adding names that start with result_ and whose path contains .jpg, .png or .jpeg. Paths are
     * appended without clearing the list, so a second call on the same folder adds them again.
     */
    public static void collectImages(File folder) {
        File[] files = folder.listFiles();
        // listFiles gives null when the folder is not a directory or cannot be read, which falls
        // through to the Empty Folder message.
        if (files != null) {
            for (int i = files.length - 1; i >= 0; i--) {
                File file = files[i];
                String path = file.toString();
                Log.d(file.length() + "", file.length() + "");
                if (file.length() <= 1024) {
                    Log.i("Invalid Image", "Delete Image");
                } else if (file.getName().startsWith("result_")) {
                    if (file.toString().contains(".jpg") || file.toString().contains(".png") || file.toString().contains(".jpeg")) {

                        imagePaths.add(path);
                        Log.e("XXXXXXXXXX", "XXXXXXXXXXXXXXX" + Glob.imagePaths);
                    }
                }


                System.out.println(path);
            }
            return;
        }
        System.out.println("Empty Folder");
    }

}
