/*
 * Lists the files of WhatsApp's status folder on external storage and keeps either the images or
 * the .mp4 videos, according to the "kind" argument set by newInstance. It sorts them newest first
 * and shows them three per row through ImageAdapter or VideoAdapter. Create instances with
 * newInstance, because onCreateView reads the kind from getArguments and would fail on a fragment
 * built without arguments.
 */
package cr.maxvideoplayer.player.videoplayer.whatappintegration;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.media.ImageAdapter;
import app.media.VideoAdapter;
import cr.maxvideoplayer.player.videoplayer.R;

/**
 * One tab of WhatsappActivity: a grid of the status images or of the status videos.
 */
public class StatusFragment extends Fragment {
    public static final String KIND_IMAGES = "images";
    public static final String KIND_VIDEOS = "videos";

    public static StatusFragment newInstance(String kind) {
        Bundle args = new Bundle();
        args.putString("kind", kind);
        StatusFragment fragment = new StatusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status, container, false);
        // Any kind other than KIND_IMAGES shows videos, and so does a missing kind.
        boolean images = KIND_IMAGES.equals(getArguments().getString("kind"));
        ArrayList<File> files = listStatuses(images);

        RecyclerView recyclerView = view.findViewById(R.id.rv_status);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        if (images) {
            recyclerView.setAdapter(new ImageAdapter(files, getActivity()));
        } else {
            recyclerView.setAdapter(new VideoAdapter(files, getActivity()));
        }
        return view;
    }

    /**
     * The images (.jpg, .jpeg, .png) or the videos (.mp4) of WhatsApp/Media/.Statuses under
     * external storage, newest first.
     */
    private ArrayList<File> listStatuses(boolean images) {
        ArrayList<File> files = new ArrayList<>();
        // listFiles gives null when the folder is missing or unreadable; the null check then
        // leaves the list empty instead of throwing.
        File[] listFile = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses").listFiles();
        if (listFile != null) {
            for (File file : listFile) {
                // Lowercasing makes the suffix test ignore case, so "A.JPG" counts as an image.
                String name = file.getName().toLowerCase();
                boolean image = name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                // In image mode only the three image suffixes pass and in video mode only .mp4
                // does, so any other file is dropped in both modes.
                if (images ? image : name.endsWith(".mp4")) {
                    files.add(file);
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // b is compared before a, so larger timestamps come first: a file modified at 2000
                // sorts ahead of one modified at 1000.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return files;
    }
}
