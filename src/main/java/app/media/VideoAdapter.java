/*
 * Shows a grid of video files as square thumbnails and opens a tapped video in a playback screen.
 * The adapter keeps the caller's list as it is, so the row count always follows that list. Each
 * time a row is bound, its cell is sized from the screen width, Glide loads the thumbnail from a
 * file URI, and a click listener is set that starts the playback activity with the file's path and
 * name.
 */
package app.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cr.maxvideoplayer.player.videoplayer.R;
import cr.maxvideoplayer.player.videoplayer.whatappintegration.WAStreamVideo;

import java.io.File;
import java.util.ArrayList;

import app.ads.AdDisplay;
import com.bumptech.glide.Glide;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    Activity activity;
    private ArrayList<File> files;

    public VideoAdapter(ArrayList<File> files, Activity activity) {
        this.files = files;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {

        DisplayMetrics displaymetrics = activity.getResources().getDisplayMetrics();
        // Fills the metrics with the default display's size, so the cell width is always worked
        // out from the screen as it is right now.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Each cell is a square a third of the screen wide. For example, a 720 px screen gives 240
        // px cells, with three in each row.
        int height = displaymetrics.widthPixels / 3;
        holder.container.setLayoutParams(new ViewGroup.LayoutParams(height, height));
        final File file = files.get(position);
        Glide.with(activity)
                .load(Uri.fromFile(new File(file.getAbsolutePath())))
                .into(holder.thumbnail);
        holder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same three extra keys as the image grid, so both kinds of screen get
                // their file information in the same way.
                Intent i = new Intent(activity, WAStreamVideo.class);
                i.putExtra("video_url", file.getAbsolutePath().toString());
                i.putExtra("CurrentFile", file.toString());
                i.putExtra("FileName", file.getName().toString());
                activity.startActivity(i);
                // Runs after the playback screen is started, once for each tap.
                AdDisplay.onItemOpened();
            }
        });
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.videos_item_view, parent, false));
    }

    /**
     * Keeps the row's thumbnail, its button and the container that gets resized, all found once
     * when the row is inflated.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView saveButton;
        LinearLayout container;

        public VideoViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.videos_thumbnail);
            saveButton = v.findViewById(R.id.save_video);
            container = v.findViewById(R.id.llPhoto);
        }
    }
}
