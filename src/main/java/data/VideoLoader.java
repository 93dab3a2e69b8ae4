package data;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import model.VideoRepository;
import model.VideoItem;

/**
 * Scans the MediaStore videos into a VideoRepository: grouped by folder (the parent directory
 * path), and the ones added in the last newDays days as new.
 */
public class VideoLoader {
    private Activity activity;
    private int newDays;

    public VideoLoader(Activity activity, int newDays) {
        this.activity = activity;
        this.newDays = newDays;
    }

    /**
     * Fills the BackUp lists of a new repository and posts it to the listener on the main thread,
     * so the listener runs after this returns.
     */
    public void load(final VideoLoadListener listener) {
        DataLoader dataLoader = new DataLoader(activity);
        ArrayList<VideoItem> videos = dataLoader.load();
        long newSince = System.currentTimeMillis() / 1000 - newDays * 24L * 60 * 60;
        final VideoRepository repository = new VideoRepository();
        for (VideoItem video : videos) {
            repository.getVideoListBackUp().add(video);
            List<VideoItem> folder = repository.getFolderListHashMapBackUp().get(video.folderpath);
            if (folder == null) {
                folder = new ArrayList<>();
                repository.getFolderListHashMapBackUp().put(video.folderpath, folder);
            }
            folder.add(video);
            if (dataLoader.addedDates.get(video.path) >= newSince) {
                repository.getNewVideoListBackUp().add(video);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoListReady(repository);
            }
        });
    }
}
