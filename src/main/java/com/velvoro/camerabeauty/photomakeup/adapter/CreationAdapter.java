/*
 * Backs an adapter view with a list of image file paths, loading each path into a cell's ImageView
 * through Glide. Tapping a cell opens a full-screen dialog that previews the same image and offers
 * share, set-as-wallpaper and delete actions, each reading the path at the tapped position. Delete
 * asks for confirmation, removes the file and its path from the list, sends a media scan broadcast
 * and calls notifyDataSetChanged so the view redraws from the shortened list.
 */
package com.velvoro.camerabeauty.photomakeup.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.velvoro.camerabeauty.photomakeup.R;
import com.velvoro.camerabeauty.photomakeup.utils.Glob;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CreationAdapter extends BaseAdapter {




    /**
     * After construction this holds the caller's own list, not a copy, so paths removed by delete
     * also vanish from the list the caller passed in.
     */
    ArrayList<String> images = new ArrayList<>();
    public Activity activity;

    public CreationAdapter(Activity activity, ArrayList<String> images) {
        this.activity = activity;
        this.images = images;
    }


    /**
     * Decodes the file into a 32-bit ARGB bitmap and hands it to WallpaperManager; an undecodable
     * file and a failing setBitmap both land in the catch and show the Not Set toast.
     */
    public void setAsWallpaper(String title, String path) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this.activity);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // If decoding fails, decodeFile returns null, and that is reported as a failed write.
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + path);
            }
            wallpaperManager.setBitmap(bitmap);
            // The hint is half the display size: a 1080 by 1920 display gives 540 by 960.
            wallpaperManager.suggestDesiredDimensions(width / 2, height / 2);
            Toast.makeText(this.activity, "Wallpaper Set", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this.activity, "Wallpaper Not Set", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public int getCount() {
        // One cell per path, so an empty list shows no cells.
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the path; code that needs the path reads images at that
        // index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        int widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is passed in; its ImageView is kept in a
        // ViewHolder tag so reused rows skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.list_gallary, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.imageView = view.findViewById(R.id.imgIcon);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Bound on every call so a recycled view opens its current image
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // The title feature must be dropped before setContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Full screen hides the status bar while the preview is open.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.setContentView(R.layout.layout_fullscreen_image);
                // The dialog takes the full screen size in pixels.
                dialog.getWindow().setLayout(displayMetrics.widthPixels, displayMetrics.heightPixels);
                dialog.setCanceledOnTouchOutside(true);
                ImageView ivDeleteGalleryBrowse = dialog.findViewById(R.id.imgDelete);
                ImageView ivShareGalleryBrowse = dialog.findViewById(R.id.imgShare);
                ImageView ivWallpaperGalleryBrowse = dialog.findViewById(R.id.imgSetAs);
                ImageView ivImagePreviewGalleryBrowse = dialog.findViewById(R.id.imgDisplay);
                Glide.with(activity).load(images.get(position)).into(ivImagePreviewGalleryBrowse);
                ivShareGalleryBrowse.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // getUriForFile needs this authority to match a provider declared in the
                        // manifest whose paths include the file, or it throws
                        // IllegalArgumentException; the content URI lets the receiving app read
                        // the file.
                        Uri uriForFile = FileProvider.getUriForFile(activity, "com.velvoro.camerabeauty.photomakeup.provider", new File(images.get(position)));
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_TEXT, Glob.appName + " Create By : " + Glob.playStoreUrl);
                        intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                        // The chooser lets the user pick a target app, and the preview closes
                        // right after the chooser is started.
                        activity.startActivity(Intent.createChooser(intent, "Share Image using"));
                        dialog.dismiss();
                    }
                });
                ivWallpaperGalleryBrowse.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Decoding and setting run inside this click, and the preview closes
                        // whatever the outcome.
                        setAsWallpaper("Diversity", images.get(position));
                        dialog.dismiss();
                    }
                });
                ivDeleteGalleryBrowse.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Confirmation runs in a second dialog over the preview; it closes on No,
                        // on Yes, or on a touch outside it.
                        final Dialog deleteDialog = new Dialog(activity, android.R.style.Theme_Translucent);
                        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        deleteDialog.setContentView(R.layout.delete_confirmation);
                        // A transparent background leaves only the confirmation layout visible.
                        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        deleteDialog.setCanceledOnTouchOutside(true);
                        deleteDialog.findViewById(R.id.delete_yes).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // The File is built before images.remove because removal shifts
                                // later paths down: with [a, b, c] and position 1, b is deleted
                                // and the list becomes [a, c].
                                File file = new File(images.get(position));
                                if (file.exists()) {
                                    // Deletion is tried only if the file is there; either way the
                                    // path is still removed from the list below.
                                    file.delete();
                                }
                                images.remove(position);
                                // The scan broadcast reuses the File built before removal, so it
                                // names the deleted file rather than the path now at this index.
                                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                                // Makes the view call getCount and getView again against the
                                // shortened list.
                                notifyDataSetChanged();
                                if (images.size() == 0) {
                                    Toast.makeText(activity, "No Image Found..", Toast.LENGTH_LONG).show();
                                }
                                deleteDialog.dismiss();
                                dialog.dismiss();
                            }
                        });
                        deleteDialog.findViewById(R.id.delete_no).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                deleteDialog.dismiss();
                            }
                        });
                        deleteDialog.show();
                    }
                });
                dialog.show();
            }
        });

        // Loaded on every call, recycled or not, so a reused row shows the image for its current
        // position rather than its earlier one.
        Glide.with(activity).load(images.get(position)).into(viewHolder.imageView);
        System.gc();

        return view;
    }

    /**
     * Caches a row's ImageView; stored as the row view's tag.
     */
    static class ViewHolder {

        ImageView imageView;

    }
}
