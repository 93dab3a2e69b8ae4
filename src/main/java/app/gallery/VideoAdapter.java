/*
 * Lists the videos of one album from a static list shared by every instance, binding only rows of
 * view type 1. Each bind loads a thumbnail when the preference allows, reads the duration by
 * opening the file with a MediaPlayer, trims the title by the extension preference, and wires tap,
 * long tap and menu. A tap either toggles selection or asks the hosting Video_Activity to play the
 * row and records it in RecentVideoStore; the menu hands the row's details to that activity first.
 * Selection mode follows whether any position is selected.
 */
package app.gallery;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cr.maxvideoplayer.player.videoplayer.R;
import cr.maxvideoplayer.player.videoplayer.activity.Video_Activity;

import model.VideoItem;
import com.bumptech.glide.Glide;
import data.RecentVideoStore;
import prefs.PrefHelper;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Iterator;
import java.util.Locale;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so each new adapter replaces the list for all instances, and listeners read it at
     * click time rather than at bind time.
     */
    public static ArrayList<VideoItem> videos;
    /**
     * Passed unchanged to playVideo and showPopupMenu.
     */
    int groupPosition = 0;
    private Context context;
    Activity activity;
    RecentVideoStore recentStore;
    /**
     * Duration in milliseconds of the row bound last; bind sets it and then formats it for that
     * row's listeners.
     */
    private int duration;
    private String lastTitle;
    public boolean inSelectionMode = false;
    private SparseBooleanArray selectedItems;

    public static class VideoHolder extends RecyclerView.ViewHolder {
        TextView pathView;
        TextView durationView;
        private final LinearLayout mainLayout;
        ImageView thumbView;
        ImageView menuButton;
        TextView nameView;

        public VideoHolder(View view) {
            super(view);
            this.durationView = view.findViewById(R.id._time);
            this.mainLayout = view.findViewById(R.id.mainlayout);
            this.thumbView = view.findViewById(R.id.video_img);
            this.menuButton = view.findViewById(R.id.ic_menu);
            ImageView defaultImage = view.findViewById(R.id.default_img);
            this.nameView = view.findViewById(R.id.video_name);
            this.pathView = view.findViewById(R.id.path);
        }
    }

    public VideoAdapter(Activity activity, Context context, ArrayList<VideoItem> videos, int groupPosition) {
        this.context = context;
        VideoAdapter.videos = videos;
        this.groupPosition = groupPosition;
        this.activity = activity;
        this.selectedItems = new SparseBooleanArray();
        // Ids are the positions themselves, as getItemId shows.
        setHasStableIds(true);
    }

    /**
     * Re-binds every row from the shared list.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public boolean isSelectionMode() {
        return this.inSelectionMode;
    }

    /**
     * A new empty map replaces the old one before all rows redraw and selection mode ends.
     */
    public void clearSelection() {
        this.selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
        this.inSelectionMode = false;
    }

    /**
     * Any call turns selection mode on, then turns it off again when the count drops to 0.
     */
    public void setSelected(int pos, boolean value) {
        if (value) {
            this.selectedItems.put(pos, value);
        } else {
            this.selectedItems.delete(pos);
        }
        notifyDataSetChanged();
        if (!this.inSelectionMode) {
            this.inSelectionMode = true;
        }
        if (getSelectedCount() <= 0) {
            this.inSelectionMode = false;
        }
    }

    public void toggleSelection(int pos) {
        setSelected(pos, !this.selectedItems.get(pos));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        if (videos == null) {
            return 0;
        }
        return videos.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return videos.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int position) {
        VideoItem videoItem = videos.get(position);
        // A new RecentVideoStore is created on every bind, and click listeners use whichever was
        // created last.
        this.recentStore = new RecentVideoStore(this.context);
        // The store is created even for rows of other types, which are then left unbound.
        if (viewholder.getItemViewType() != 1) {
            return;
        }
        final VideoItem videonew = videos.get(position);
        String mimeType = videonew.mime_type;
        VideoHolder itemViewholder = (VideoHolder) viewholder;
        // With the "thumbnail" preference at anything but 0, no image is loaded and the view keeps
        // what it showed before.
        if (PrefHelper.getInt(this.context, "thumbnail") == 0) {
            try {
                Glide.with(this.context).load(videonew.path).into(itemViewholder.thumbView);
            } catch (Exception e) {}
        }
        itemViewholder.durationView.setVisibility(View.VISIBLE);
        try {
            // MediaPlayer.create returns null when it fails. The exception is swallowed, and the
            // row then shows a zero duration, not the one of an earlier bind.
            MediaPlayer player = MediaPlayer.create(this.context, Uri.parse(videos.get(position).path));
            // The player is released right after reading; e.g. 75000 ms are shown as "01:15".
            int videoDuration = player.getDuration();
            player.release();
            itemViewholder.durationView.setText(formatDuration(videoDuration));
            this.duration = videoDuration;
        } catch (Exception e2) {
            this.duration = 0;
            itemViewholder.durationView.setText(formatDuration(0));
        }
        // Setting 2 keeps the extension (only a leading dot is dropped); otherwise the extension is cut off.
        String title;
        if (PrefHelper.getInt(this.context, "file_extention") == 2) {
            title = videos.get(position).title;
            if (title.startsWith(".")) {
                // replaceFirst takes a regex, and "." matches any character, so this removes the
                // first character, here the leading dot: ".clip.mp4" becomes "clip.mp4".
                title = title.replaceFirst(".", "");
            }
        } else {
            title = videos.get(position).title;
            // Only a dot after index 0 counts, and the last one is used: "trip.final.mp4" becomes
            // "trip.final", while ".hidden" stays whole.
            if (title.indexOf(".") > 0) {
                title = title.substring(0, title.lastIndexOf("."));
            }
        }
        itemViewholder.nameView.setText(title);
        this.lastTitle = title;
        // The listeners keep this row's own title and duration.
        final String rowTitle = title;
        final String rowDuration = formatDuration(this.duration);
        itemViewholder.pathView.setText(videos.get(position).path);
        Log.i("print", "onBindViewHolder: " + videos.get(position).folderpath);
        itemViewholder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode a tap only toggles the bind-time position.
                if (VideoAdapter.this.inSelectionMode) {
                    VideoAdapter.this.toggleSelection(position);
                    return;
                }
                VideoAdapter.this.inSelectionMode = false;
                ArrayList<VideoItem> playList = new ArrayList<>();
                Iterator iterator = VideoAdapter.videos.iterator();
                while (iterator.hasNext()) {
                    VideoItem current = (VideoItem) iterator.next();
                    if (current.path != null) {
                        playList.add(current);
                    }
                }
                Bundle args = new Bundle();
                // The whole shared list goes along, including items with a null path.
                args.putSerializable("Data", VideoAdapter.videos);
                ((Video_Activity) VideoAdapter.this.activity).playVideo(position, VideoAdapter.this.groupPosition, args);
                if (VideoAdapter.this.recentStore.getAll().size() != 0) {
                    VideoAdapter.this.recentStore.delete(1);
                }
                // The fourth argument reads the shared list at click time, so it can differ from
                // videonew.path if the list was replaced after binding.
                VideoAdapter.this.recentStore.insert(videonew.path, rowTitle, rowDuration, VideoAdapter.videos.get(position).path, args.toString());
            }
        });
        itemViewholder.mainLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press toggles selection even outside selection mode, which is how that
                // mode is turned on.
                VideoAdapter.this.toggleSelection(position);
                return true;
            }
        });
        itemViewholder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putSerializable("Data", VideoAdapter.videos);
                ((Video_Activity) VideoAdapter.this.activity).setPlayParams(videonew.path, rowTitle, rowDuration, videos.get(position).path);
                ((Video_Activity) VideoAdapter.this.activity).showPopupMenu(v, position, VideoAdapter.this.groupPosition, args);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                // Inflated against the parent without attaching, so the row gets layout params
                // from the RecyclerView.
                return new VideoHolder(inflater.inflate(R.layout.item_videoss, parent, false));
            default:
                return null;
        }
    }

    // Formats milliseconds as h:mm:ss, or mm:ss below one hour.
    public static String formatDuration(int d) {
        // Division truncates; e.g. 3725000 ms give 3725 s, which is 1 h, 2 min and 5 s, shown as
        // "1:02:05", and 59999 ms give "00:59".
        int totalSeconds = d / 1000;
        int secondsleft = totalSeconds % 60;
        int minutesleft = totalSeconds / 60 % 60;
        int hoursleft = totalSeconds / 3600;
        StringBuilder builder = new StringBuilder();
        Formatter formatter = new Formatter(builder, Locale.getDefault());
        builder.setLength(0);
        if (hoursleft > 0) {
            return formatter.format("%d:%02d:%02d", Integer.valueOf(hoursleft), Integer.valueOf(minutesleft), Integer.valueOf(secondsleft)).toString();
        }
        // Remainders keep their sign in Java, so only inputs from -1999 to -1000 ms reach -1 here
        // and give an empty string.
        if (secondsleft == -1) {
            return formatter.format("").toString();
        }
        return formatter.format("%02d:%02d", Integer.valueOf(minutesleft), Integer.valueOf(secondsleft)).toString();
    }

    public int getSelectedCount() {
        return this.selectedItems.size();
    }

    /**
     * The live map is returned, so changes by the caller act on this adapter's selection.
     */
    public SparseBooleanArray getSelectedItems() {
        return this.selectedItems;
    }
}
