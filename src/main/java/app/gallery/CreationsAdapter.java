/*
 * Fills a grid with one thumbnail row per file path, loaded with Glide from the path itself. Every
 * getView call inflates a new row, stores its views in the adapter's fields, and shows or hides
 * the two overlay layouts together based on the shared selection list.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cr.maxvideoplayer.player.videoplayer.R;

import java.util.ArrayList;
import java.util.List;

import utils.MediaUtils;
import com.bumptech.glide.Glide;

/**
 * Grid of thumbnails for file paths. Selection is read by position from the shared
 * MediaUtils.selectedItems.
 */
public class CreationsAdapter extends BaseAdapter {
    /**
     * These fields always point at the views of the row built by the most recent getView call.
     */
    RelativeLayout deleteCheckLayout;
    RelativeLayout selectedLayout;
    public ImageView thumbnail;
    private View view;
    private Context context;
    private List<String> paths;
    LayoutInflater inflater;

    public CreationsAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
        inflater= LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is exposed; rows are identified only by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        view= inflater.inflate(R.layout.mycreation_item,null );
        thumbnail = view.findViewById(R.id.thumbnail);
        selectedLayout = view.findViewById(R.id.selected_layout);
        deleteCheckLayout = view.findViewById(R.id.delete_check_layout);
        String filePath = paths.get(position);
        // image_thumb is shown until the file's image loads.
        Glide.with(context).load(filePath).placeholder(R.drawable.image_thumb).into(thumbnail);
        // Selected positions show the delete-check overlay.
        if (MediaUtils.selectedItems.size() > 0) {
            // A position counts as selected when it occurs in the shared list; e.g. with 2 and 5
            // in it, rows 2 and 5 show both overlays and all other rows hide them.
            int index = MediaUtils.selectedItems.indexOf(position);
            if (index != -1) {
                int selectedPosition = MediaUtils.selectedItems.get(index);
                if (selectedPosition == position) {
                    deleteCheckLayout.setVisibility(View.VISIBLE);
                    selectedLayout.setVisibility(View.VISIBLE);
                } else {
                    deleteCheckLayout.setVisibility(View.GONE);
                    selectedLayout.setVisibility(View.GONE);
                }
            } else {
                deleteCheckLayout.setVisibility(View.GONE);
                selectedLayout.setVisibility(View.GONE);
            }
        } else {
            deleteCheckLayout.setVisibility(View.GONE);
            selectedLayout.setVisibility(View.GONE);
        }
        return view;
    }
}
