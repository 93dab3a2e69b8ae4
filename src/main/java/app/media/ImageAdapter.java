/*
 * Shows a grid of image files as square thumbnails and opens a tapped image in a preview screen.
 * The caller passes in a list of files, and the adapter keeps that same list, so the row count
 * always matches the list's current size. Each time a row is bound, its cell is sized to a third
 * of the screen width, Glide loads the image into it, and a click listener is set that starts the
 * preview activity with the file's path and name.
 */
package app.media;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cr.maxvideoplayer.player.videoplayer.R;
import cr.maxvideoplayer.player.videoplayer.whatappintegration.WAPreviewpix;

import java.io.File;
import java.util.ArrayList;

import app.ads.AdDisplay;
import com.bumptech.glide.Glide;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private ArrayList<File> files;
    public Activity activity;

    public ImageAdapter(ArrayList<File> files, Activity activity) {
        this.files = files;
        this.activity = activity;

    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // getMetrics fills this object with the default display's current size, so the width
        // matches the screen even after rotation.
        DisplayMetrics displaymetrics = activity.getResources().getDisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The cell is square, with its side equal to a third of the screen width. On a 1080 px
        // wide screen each cell is 360 by 360 px, so three fit in a row.
        int height = displaymetrics.widthPixels / 3;
        holder.container.setLayoutParams(new ViewGroup.LayoutParams(height, height));
        final File file = files.get(position);
        Glide.with(activity).load(file.getAbsolutePath()).into(holder.thumbnail);
        holder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same absolute path goes into "video_url", the path as the File was built
                // goes into "CurrentFile", and the bare file name goes into "FileName". Whatever
                // the receiving screen reads depends on these exact keys.
                Intent i = new Intent(activity, WAPreviewpix.class);
                i.putExtra("video_url", file.getAbsolutePath().toString());
                i.putExtra("CurrentFile", file.toString());
                i.putExtra("FileName", file.getName().toString());
                activity.startActivity(i);
                // Runs right after the preview screen is started, once for each tap.
                AdDisplay.onItemOpened();
            }
        });

    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pictures_item_view, parent, false));
    }

    /**
     * Keeps the thumbnail, the button and the sizing container found in the inflated row, so each
     * bind can reuse them without looking the views up again.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView saveButton;
        private LinearLayout container;

        public ImageViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.pictures_thumbnail);
            saveButton = v.findViewById(R.id.save_picture);
            container = v.findViewById(R.id.llPhoto);
        }
    }
}
