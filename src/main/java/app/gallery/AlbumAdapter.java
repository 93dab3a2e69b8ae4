/*
 * Shows video albums in a RecyclerView, where a null entry in the list stands for an ad slot and
 * every other entry is an album row with its folder name and video count. Tapping an album does
 * one of two things. When selection mode is on, the tap toggles that album's selection. Otherwise
 * it marks the album as the last opened one and starts Video_Activity with the album's path list,
 * position, shown name and bucket id. Selection lives in a SparseBooleanArray keyed by position:
 * selecting turns selection mode on, and removing the last selected position turns it off.
 */
package app.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotec.basic.main.activity.AlbumActivity;

import cr.maxvideoplayer.player.videoplayer.R;
import cr.maxvideoplayer.player.videoplayer.activity.Video_Activity;

import model.Album;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two-argument constructor keeps the caller's list as given, so both share entries;
     * setAlbums instead copies into a new list.
     */
    ArrayList<Album> albums = new ArrayList();
    public boolean inSelectionMode = false;
    /**
     * Starts at 0, so on the first tap the flag is cleared on position 0 if that entry is an
     * album.
     */
    int lastOpenPosition = 0;
    Context context;
    AlbumActivity activity;
    /**
     * Holds only true values, because deselecting deletes the key, so size() is the number of
     * selected positions.
     */
    private SparseBooleanArray selectedItems;

    /**
     * Starts with an empty album list; selectedItems is only created by the other constructor or
     * by setAlbums.
     */
    public AlbumAdapter(Activity context) {

        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.albums.size();
    }

    // Null entries are ad slots (type 1), all others albums (type 2).
    @Override
    public int getItemViewType(int position) {
        if (this.albums.get(position) == null) {
            return 1;
        }
        return 2;
    }

    public AlbumAdapter(Context context, ArrayList<Album> items) {
        this.albums = items;
        this.context = context;
        this.activity = activity;
        this.selectedItems = new SparseBooleanArray();
    }

    /**
     * Album rows get labels and a click listener. Ad rows hide the placeholder at position 0 and
     * show it elsewhere.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == 2) {
            final AlbumHolder albumHolder = (AlbumHolder) holder;
            try {
                // A folder named "0", in any letter case, is shown as "Internal Memory", and a tap
                // sends that shown text as the album name.
                if (this.albums.get(position).getFolderName().equalsIgnoreCase("0")) {
                    albumHolder.folderName.setText("Internal Memory");
                } else {
                    albumHolder.folderName.setText(this.albums.get(position).getFolderName());
                }
                ArrayList temp = this.albums.get(position).getPathlist();
                // Both labels show the path count, e.g. 12 paths give "12 Videos" and "12". Any
                // exception in this block is swallowed, and the labels not yet set keep their old
                // text.
                albumHolder.noVideo.setText(temp.size() + " Videos");
                albumHolder.totalVideos.setText("" + temp.size());
            } catch (Exception e) {}
            this.selectedItems.get(position);
            albumHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured at bind time; in selection mode a tap only
                    // toggles it and opens nothing.
                    if (AlbumAdapter.this.inSelectionMode) {
                        AlbumAdapter.this.toggleSelection(position);
                        return;
                    }
                    AlbumAdapter.this.inSelectionMode = false;
                    // The last opened album's flag is cleared (an ad slot has none) before the
                    // tapped album is flagged and becomes the last opened one.
                    if (AlbumAdapter.this.albums.get(AlbumAdapter.this.lastOpenPosition) != null) {
                        AlbumAdapter.this.albums.get(AlbumAdapter.this.lastOpenPosition).setIsLastOpen(0);
                    }
                    AlbumAdapter.this.albums.get(position).setIsLastOpen(1);
                    AlbumAdapter.this.lastOpenPosition = position;
                    Bundle args = new Bundle();
                    args.putSerializable("FilesList", AlbumAdapter.this.albums.get(position).getPathlist());
                    args.putString("group_pos", String.valueOf(position));
                    args.putString("albumname", String.valueOf(albumHolder.folderName.getText()));
                    args.putString("bucket_id", AlbumAdapter.this.albums.get(position).getBucket_id());
                    // The cast below needs the context to be an Activity, since the fade
                    // transition is set on it after the new screen starts and the interstitial is
                    // requested.
                    Intent intent = new Intent(AlbumAdapter.this.context, Video_Activity.class);
                    intent.putExtras(args);
                    AlbumAdapter.this.context.startActivity(intent);
                    AlbumActivity.showInterstitial();
                    ((Activity) AlbumAdapter.this.context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            });
        } else if (getItemViewType(position) == 1) {
            ((AdPlaceholderHolder) holder).adPlaceholder.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 1 gets the ad layout and every other type an album row; both are inflated without a
        // parent view.
        if (viewType == 1) {
            return new AdPlaceholderHolder(inflater.inflate(R.layout.native_bottom, null));
        }
        return new AlbumHolder(inflater.inflate(R.layout.item_album, null));
    }

    /**
     * Copies the given list into a fresh one and drops every selection before redrawing all rows.
     */
    public void setAlbums(ArrayList<Album> list) {
        this.albums = new ArrayList();
        this.selectedItems = new SparseBooleanArray();
        this.albums.addAll(list);
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return this.selectedItems.size();
    }

    /**
     * Any call turns selection mode on, then turns it off again when no position remains selected;
     * e.g. selecting 3 and then deselecting 3 leaves the count at 0 and the mode off.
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
        // An absent key reads as false, so the first toggle of a position selects it.
        setSelected(pos, !this.selectedItems.get(pos));
    }

    public static class AlbumHolder extends RecyclerView.ViewHolder {
        LinearLayout rootView;
        TextView folderName;
        TextView noVideo;
        TextView totalVideos;

        public AlbumHolder(View itemView) {
            super(itemView);
            this.rootView = itemView.findViewById(R.id.rootview);
            this.folderName = itemView.findViewById(R.id.folder_name);
            this.noVideo = itemView.findViewById(R.id.no_video);
            this.totalVideos = itemView.findViewById(R.id.totalvid);
            ImageView folderimage = itemView.findViewById(R.id.folder_img);
        }
    }

    public class AdPlaceholderHolder extends RecyclerView.ViewHolder {
        FrameLayout adPlaceholder;

        public AdPlaceholderHolder(View itemView) {
            super(itemView);
            this.adPlaceholder = itemView.findViewById(R.id.adsnativ_placeholder);
        }
    }
}
