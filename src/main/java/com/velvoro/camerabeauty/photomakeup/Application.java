/*
 * Initializes the ImgLy SDK with the application context when the app process starts, before any
 * activity uses it.
 */
package com.velvoro.camerabeauty.photomakeup;

import ly.img.android.ImgLySdk;

public class Application extends android.app.Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        ImgLySdk.init(this);
    }
}
