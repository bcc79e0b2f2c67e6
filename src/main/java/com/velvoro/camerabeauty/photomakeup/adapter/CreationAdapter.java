package com.velvoro.camerabeauty.photomakeup.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.velvoro.camerabeauty.photomakeup.R;
import com.velvoro.camerabeauty.photomakeup.utils.Glob;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Grid adapter over image file paths; each cell shows one image and opens a full-screen dialog
 * with share, set-as-wallpaper and delete actions.
 */
public class CreationAdapter extends BaseAdapter {




    ArrayList<String> images = new ArrayList<>();
    public Activity activity;

    public CreationAdapter(Activity activity, ArrayList<String> images) {
        this.activity = activity;
        // The list is held by reference, not copied, so deletions here also change the caller's
        // list.
        this.images = images;
        final LayoutInflater mInflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
        SparseBooleanArray selectedImages = new SparseBooleanArray(this.images.size());
    }


    /**
     * The title argument is not used; only the path is decoded and applied.
     */
    public void setAsWallpaper(String title, String path) {
        WallpaperManager instance = WallpaperManager.getInstance(this.activity);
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
            instance.setBitmap(bitmap);
            // Suggests half the screen size in each dimension, e.g. 1080x1920 becomes 540x960.
            instance.suggestDesiredDimensions(width / 2, height / 2);
            Toast.makeText(this.activity, "Wallpaper Set", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this.activity, "Wallpaper Not Set", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the path, so callers must index images themselves.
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
        if (view == null) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.list_gallary, parent, false);
            viewHolder = new ViewHolder();

            FrameLayout frm =(FrameLayout)view.findViewById(R.id.frm);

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
                double height = (double) displayMetrics.heightPixels;
                Double.isNaN(height);
                double width = (double) displayMetrics.widthPixels;
                Double.isNaN(width);
                // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before
                // setContentView.
                dialog.requestWindowFeature(1);
                // Flag 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, which hides the status
                // bar while the preview is open.
                dialog.getWindow().setFlags(1024, 1024);
                dialog.setContentView(R.layout.layout_fullscreen_image);
                // The 1.0 factor keeps the dialog at the full screen size in pixels.
                dialog.getWindow().setLayout((int) (width * 1.0d), (int) (height * 1.0d));
                dialog.setCanceledOnTouchOutside(true);
                ImageView ivDeleteGalleryBrowse = dialog.findViewById(R.id.imgDelete);
                ImageView ivShareGalleryBrowse = dialog.findViewById(R.id.imgShare);
                ImageView ivWallpaperGalleryBrowse = dialog.findViewById(R.id.imgSetAs);
                ImageView ivImagePreviewGalleryBrowse = dialog.findViewById(R.id.imgDisplay);
                Glide.with(activity).load(images.get(position)).into(ivImagePreviewGalleryBrowse);
                ivShareGalleryBrowse.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The authority must match the FileProvider declared in the manifest, or
                        // getUriForFile throws IllegalArgumentException.
                        Uri uriForFile = FileProvider.getUriForFile(activity, "com.velvoro.camerabeauty.photomakeup.provider", new File(images.get(position)));
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("image/*");
                        intent.putExtra("android.intent.extra.TEXT", Glob.appName + " Create By : " + Glob.playStoreUrl);
                        intent.putExtra("android.intent.extra.STREAM", uriForFile);
                        activity.startActivity(Intent.createChooser(intent, "Share Image using"));
                        dialog.dismiss();
                    }
                });
                ivWallpaperGalleryBrowse.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        setAsWallpaper("Diversity", images.get(position));
                        dialog.dismiss();
                    }
                });
                ivDeleteGalleryBrowse.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        final Dialog dialog2 = new Dialog(activity, android.R.style.Theme_Translucent);
                        dialog2.requestWindowFeature(1);
                        dialog2.setContentView(R.layout.delete_confirmation);
                        // Colour 0 is fully transparent, so only the confirmation layout is
                        // visible.
                        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        dialog2.setCanceledOnTouchOutside(true);
                        ((TextView) dialog2.findViewById(R.id.delete_yes)).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // Deletion goes by position, which stays valid only because
                                // notifyDataSetChanged below rebinds every cell with fresh
                                // positions.
                                File file = new File(images.get(position));
                                if (file.exists()) {
                                    file.delete();
                                }
                                // The entry is removed from the list even when the file was
                                // already missing, so the grid cannot keep a dead path.
                                images.remove(position);
                                // Asks the media scanner to drop the deleted path so gallery apps
                                // stop showing it.
                                activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(file + ""))));
                                notifyDataSetChanged();
                                // Runs after the removal, so it fires when the last image has just
                                // been deleted.
                                if (images.size() == 0) {
                                    Toast.makeText(activity, "No Image Found..", Toast.LENGTH_LONG).show();
                                }
                                dialog2.dismiss();
                                // Both dialogs are closed, because the preview would otherwise
                                // still show the deleted image.
                                dialog.dismiss();
                            }
                        });
                        ((TextView) dialog2.findViewById(R.id.delete_no)).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog2.dismiss();
                            }
                        });
                        dialog2.show();
                    }
                });
                dialog.show();
            }
        });

        Glide.with(activity).load(images.get(position)).into(viewHolder.imageView);
        System.gc();

        return view;
    }

    static class ViewHolder {

        ImageView imageView;

    }
}
