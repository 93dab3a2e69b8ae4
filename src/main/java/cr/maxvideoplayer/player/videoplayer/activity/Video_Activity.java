/*
 * Lists the videos of one album in a single-column grid and offers play, share, details and delete
 * from a popup menu on each row. The list, album name and album index arrive as intent extras;
 * after loading, the list is written back into AppData.albums at that index, or the album is
 * removed and the screen closes when the list is empty. showPopupMenu records the pressed row's
 * position, group and extras in fields that onMenuItemClick reads later, so it must run before any
 * menu choice is handled. Deletion removes the MediaStore rows for the chosen files, drops them
 * from the list and syncs AppData again. Playing starts VideoPlayActivity and stores a recent
 * entry built from the values last given to setPlayParams.
 */
package cr.maxvideoplayer.player.videoplayer.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cr.maxvideoplayer.player.videoplayer.other.VideoApp;
import cr.maxvideoplayer.player.videoplayer.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import model.VideoItem;
import app.gallery.VideoAdapter;
import ads.AdManager;
import ads.BannerLayout;
import ads.BannerSize;
import aderrors.AdError;
import data.AppData;
import data.DataLoader;
import data.RecentVideoStore;

public class Video_Activity extends AppCompatActivity  implements PopupMenu.OnMenuItemClickListener{
    /**
     * Static, so it is shared by every instance of this screen and replaced each time loadVideos
     * runs.
     */
    public static VideoAdapter adapter;
    public TextView folderNameText;
    Context context;
    DataLoader mediaLoader;
    RecentVideoStore recentStore;
    ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
    /**
     * Row index recorded by showPopupMenu; share and delete mark this row as selected before
     * acting.
     */
    private int selectedPosition;
    private RecyclerView videoRecyclerView;
    /**
     * Set by showPopupMenu and playVideo; the play menu item replays the video at these values.
     */
    private int playPosition, playGroup;
    /**
     * Kept as a string because it comes from the "group_pos" extra and is parsed with
     * Integer.parseInt when used as an album index; "0" is used when no extras are present.
     */
    String groupPosition = "0";
    private Dialog deleteDialog;
    /**
     * Filled by setPlayParams and used only when the play item writes an entry into recentStore.
     */
    private String recentThumb, recentTitle, recentDuration, recentPath;
    private String albumName;
    private VideoItem currentVideo;
    private Bundle playExtras;
    /**
     * Filled by showVideoInfo; as fields they keep the last values read, so a file whose metadata
     * cannot be read shows the previous video's duration and size, or null and 0x0 before any
     * success.
     */
    String durationText;
    int videoWidth;
    int videoHeight;

    private LinearLayout backButton;
    private TextView titleText;

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Hides the grid while the list is read from the extras, then builds the adapter over it and
     * shows the grid again.
     */
    private void loadVideos() {
        ProgressBar prgLoad;
        LinearLayout noMediaLayout;

        prgLoad = findViewById(R.id.images_loader);
        noMediaLayout = findViewById(R.id.noMediaLayout);
        folderNameText = findViewById(R.id.txtFolderName);
        videoRecyclerView = findViewById(R.id.Image_recyclerview2);

        videoRecyclerView.setVisibility(View.GONE);
        mediaLoader = new DataLoader(getApplicationContext());
        mediaLoader.load();

        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {

                // Replaces the empty default list with the album's videos passed in by the caller
                // under "FilesList".
                videos = (ArrayList<VideoItem>) bundle.getSerializable("FilesList");
                albumName = bundle.getString("albumname");
                folderNameText.setText(albumName);
                groupPosition = bundle.getString("group_pos");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        videoRecyclerView.setLayoutManager(new GridLayoutManager(context,1));
        // The adapter receives this activity along with the list and the album index parsed from
        // groupPosition.
        adapter = new VideoAdapter(Video_Activity.this,context,videos,Integer.valueOf(groupPosition));
        videoRecyclerView.setAdapter(adapter);
        videoRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Called once on start-up and again after every delete, so AppData.albums always holds the
     * list as it stands on this screen.
     */
    private void updateGroupData() {
        if (videos.size() == 0) {
            // groupPosition is blanked when every video was selected for deletion, so the
            // album's index is read from the extra that opened this screen.
            AppData.albums.remove(Integer.parseInt(getIntent().getStringExtra("group_pos")));
            finish();
            
        } else {
            // group_pos must be a numeric index into AppData.albums.
            AppData.albums.get(Integer.parseInt(groupPosition)).setPathlist(videos);
            adapter.refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    
    @Override
    protected void onPause() {
        super.onPause();

    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // In selection mode, back clears the selection instead of leaving; with an empty list
        // nothing happens.
        if (!adapter.isSelectionMode()) {
            super.onBackPressed();
        } else if (videos.size() > 0) {
            adapter.clearSelection();
        }
    }

    private void setupBannerAd() {
        // SDK initialize
        AdManager.init(this, "YOUR_APP_KEY", AdManager.AdType.BANNER);

        // Layout ka banner container
        FrameLayout bannerContainer = findViewById(R.id.bannerContainer);

        // Banner ad create
        BannerLayout bannerAd = AdManager.createBanner(this, BannerSize.STANDARD);
        // Index 0 puts the banner in front of any other children of the container, full width and
        // only as tall as the ad.
        bannerContainer.addView(bannerAd, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        // Listener add
        bannerAd.setBannerListener(new adlisteners.BannerListener() {
            @Override
            public void onAdLoadFailed(AdError adError) {
                // The removal is posted to the UI thread so the view change runs on the main
                // thread whatever thread the callback arrives on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bannerContainer.removeAllViews(); // ad fail → container clear
                    }
                });
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClicked() {
            }
        });

        // Load ad
        AdManager.loadBanner(bannerAd);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);
        // Runs before context is assigned; the banner setup uses this activity directly, not the
        // context field.
        setupBannerAd();
        context = getApplicationContext();
        recentStore = new RecentVideoStore(context);

        titleText = findViewById(R.id.txtFolderName);
        backButton = findViewById(R.id.ivBack);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        // The title is also set inside loadVideos from the same extra, since both lookups return
        // the same TextView.
        Intent i = getIntent();
        Bundle b = i.getExtras();
        if (b != null) {
            String albName = b.getString("albumname");
            titleText.setText(albName);
            Log.e("print", "onCreate: "+albumName);
        }
        loadVideos();
        // Must follow loadVideos, because it reads the list and adapter built there; an empty
        // incoming list removes the album at once and closes the screen.
        updateGroupData();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_filie_list_settings, menu);
        // Forces the my_move group visible on every rebuild, since menu.clear() above drops any
        // earlier state.
        menu.setGroupVisible(R.id.my_move, true);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Stores the values for the recent entry; the play item inserts whatever was last set here.
     */
    public void setPlayParams(String thumbPath, String title, String duration, String path) {
        recentThumb = thumbPath;
        recentTitle = title;
        recentDuration = duration;
        recentPath = path;
    }

    /**
     * Deletes the MediaStore row whose DATA column matches the file, first by canonical path, then
     * by absolute path if nothing matched and the two paths differ; for example a path reached
     * through a symbolic link has a different canonical form.
     */
    public void deleteFromMediaStore(File obj) {
        ContentResolver resolver = VideoApp.getInstance().getApplicationContext().getContentResolver();
        String filePath;
        try {
            filePath = obj.getCanonicalPath();
        } catch (Exception e) {
            // Falls back to the absolute path when the canonical one cannot be resolved, so the
            // query always gets a path.
            filePath = obj.getAbsolutePath();
        }
        
        Uri uri = MediaStore.Files.getContentUri("external");
        int result = resolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{
                        filePath
                });
        if (result == 0 && !obj.getAbsolutePath().equals(filePath)) {
            resolver.delete(uri,
                    MediaStore.Files.FileColumns.DATA + "=?", new String[]{
                            obj.getAbsolutePath()
                    });
        }
    }

    public void deleteMediaEntry(String str) {
        deleteFromMediaStore(new File(str));
        
    }

    /**
     * Percent-encodes the path so spaces become "%20" instead of "+", then takes the text after
     * the last dot in lower case; "/sdcard/My Clip.MP4" gives "mp4". If encoding fails the raw
     * string is used.
     */
    public String getFileExtension(String str) {
        try {
            str = URLEncoder.encode(str, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
        }
        return MimeTypeMap.getFileExtensionFromUrl(str).toLowerCase();
    }

    public void showPopupMenu(View view, int pos, int group, Bundle b) {
        PopupMenu popup = new PopupMenu(Video_Activity.this, view);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_popup, popup.getMenu());

        popup.setOnMenuItemClickListener(this);
        // The menu is shown before the row's state is stored, but its click listener only runs
        // later, after these fields are set.
        popup.show();
        currentVideo = videos.get(pos);
        selectedPosition = pos;
        playPosition = pos;
        this.playGroup = group;
        this.playExtras = b;
    }

    /**
     * Records the values and launches VideoPlayActivity with request code 200; group goes as a
     * string, type is fixed to "folder", and the caller's bundle is merged on top.
     */
    public void playVideo(int position, int group, Bundle b) {

        this.playPosition = position;
        this.playGroup = group;
        this.playExtras = b;

        Intent intent = new Intent(Video_Activity.this, VideoPlayActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("group", String.valueOf(group));
        intent.putExtra("type", "folder");
        intent.putExtras(b);
        startActivityForResult(intent, 200);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
    
        if (id == R.id.play) {
            playVideo(playPosition, playGroup, playExtras);
            // The stored entry uses the keys that the row's menu button handed to setPlayParams.
            if (recentStore.getAll().size() != 0) {
                recentStore.delete(1);
                recentStore.insert(recentThumb, recentTitle, recentDuration, recentPath, playExtras.toString());
            } else {
                recentStore.insert(recentThumb, recentTitle, recentDuration, recentPath, playExtras.toString());
            }
            return true;
    
        } else if (id == R.id.share) {
            // Marks the pressed row so it counts as selected even if the user never entered
            // selection mode.
            adapter.setSelected(selectedPosition, true);
            SparseBooleanArray checked = adapter.getSelectedItems();
            int[] selectedItemPositions = new int[checked.size()];
            List<VideoItem> selectedfiles = new ArrayList<VideoItem>();
            StringBuilder selectedsIds = new StringBuilder();
            for (int i = 0; i < checked.size(); i++) {
                if (checked.valueAt(i)) {
                    selectedItemPositions[i] = checked.keyAt(i);
                    selectedsIds.append(checked.keyAt(i)).append(":");
                    selectedfiles.add(videos.get(i));
                }
            }
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("video/*");
            Uri imageUri;
            ArrayList<Uri> arrayUris = new ArrayList<Uri>();
            // From Marshmallow on, a content URI from the FileProvider registered as
            // "<package>.provider" is used; older versions share a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", new File(currentVideo.path));
            } else {
                imageUri = Uri.fromFile(new File(currentVideo.path));
            }

            share.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
            // Only the video last opened in the popup is attached to the share intent, alongside a
            // store link built from the package name.
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(share, "share Video!"));

            if (videos.size() > 0) {
                adapter.clearSelection();
            }
            return true;
    
        } else if (id == R.id.details) {
            showVideoInfo();
            return true;
    
        } else if (id == R.id.delete) {
            // The pressed row joins any rows already selected, so the dialog acts on all of them
            // together.
            adapter.setSelected(selectedPosition, true);
            deleteDialog = new Dialog(Video_Activity.this);
            deleteDialog.setContentView(R.layout.delete_dialog);
            deleteDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            deleteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            
            TextView cancelButton = deleteDialog.findViewById(R.id.txt_cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (videos.size() > 0) {
                        adapter.clearSelection();
                    }
                    deleteDialog.dismiss();
                }
            });
    
            TextView okButton = deleteDialog.findViewById(R.id.txt_ok);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteDialog.dismiss();
                    SparseBooleanArray checkedArray = adapter.getSelectedItems();
                    int[] indices = new int[checkedArray.size()];
                    ArrayList<VideoItem> selectedVideos = new ArrayList<VideoItem>();
                    StringBuilder selectedIdBuilder = new StringBuilder();
                    for (int i = 0; i < checkedArray.size(); i++) {
                        if (checkedArray.valueAt(i)) {
                            indices[i] = checkedArray.keyAt(i);
                            selectedIdBuilder.append(checkedArray.keyAt(i)).append(":");
                            selectedVideos.add(videos.get(indices[i]));
                            Log.e("selecteditem", String.valueOf(videos.get(indices[i]).path));
                        }
                    }
                    // When every video is selected, the list will be empty afterwards; see
                    // updateGroupData for how the album is then found.
                    if (checkedArray.size() == videos.size()) {
                        groupPosition = "";
                    }
    
                    // Indices refer to positions in the list before deletion, so they are looked
                    // up in this copy while items are removed from videos by object, which keeps
                    // later indices valid.
                    List<VideoItem> updatedVideos = new ArrayList<VideoItem>();
                    updatedVideos.addAll(videos);
                    for (int i = 0; i < checkedArray.size(); i++) {
                        VideoItem videoItem = updatedVideos.get(indices[i]);
    try {
        File videoFile = new File(updatedVideos.get(indices[i]).path);
        // Only existing regular files have their MediaStore entry deleted; any exception is
        // ignored so the item still leaves the list.
        if (videoFile.exists() && videoFile.isFile()) {
            deleteMediaEntry(updatedVideos.get(indices[i]).path);
        }
    } catch (Exception e) {
    }
                        videos.remove(videoItem);
                    }
                    
                    // Writes the shortened list back into AppData, or removes the album and
                    // finishes when it is now empty.
                    updateGroupData();
                    
                    if (videos.size() > 0) {
                        adapter.clearSelection();
                    } else {
                        // Reached only when the list is empty, after updateGroupData has already
                        // called finish().
                        getFragmentManager().popBackStack();
                    }
                }
            });
            deleteDialog.show();
            
            // Sizing is applied after show(), using the window's current attributes as the base,
            // so only width and height change.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = deleteDialog.getWindow();
            layoutParams.copyFrom(window.getAttributes());
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int screenWidth = displayMetrics.widthPixels;
            // Seven eighths of the screen width: on a 1080-pixel screen, 1080 - 135 = 945 pixels.
            int dialogWidth = (screenWidth - (screenWidth / 8));
            layoutParams.width = dialogWidth;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            return true;
        }
        return false;
    }

    /**
     * Converts bytes to megabytes rounded to two decimals: 1,572,864 bytes gives 1536 KB, 1.5 MB,
     * round(150) = 150, shown as "1.5 MB".
     */
    private String formatFileSize(File file) {
        double bytes = file.length();
        double kilobytes = (bytes / 1024);
        double megabytes = (kilobytes / 1024);
        double result1 = (Math.round(megabytes * 100));
        return ((result1 / 100)) + " MB";
    }

    /**
     * Splits milliseconds into zero-padded hours, minutes and seconds: 3,725,000 ms gives 1 hour,
     * 125,000 ms left makes 2 minutes, 5,000 ms makes 5 seconds, shown as "01:02:05".
     */
    private String formatTime(int duration) {
        StringBuffer buf = new StringBuffer();
        int hours = duration / (1000 * 60 * 60);
        int minutes = (duration % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = ((duration % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        buf.append(String.format("%02d", hours).toString()).append(":").append(String.format("%02d", minutes).toString()).append(":").append(String.format("%02d", seconds).toString());
        return buf.toString();
    }

    @SuppressLint("ResourceType")
    private void showVideoInfo() {
        MediaMetadataRetriever retriever;
        File file = new File(currentVideo.path);
    
        try {
            // Duration comes from a MediaPlayer that is released right after reading; if it cannot
            // be created, the exception skips the whole metadata block and the dialog still opens.
            MediaPlayer mp = MediaPlayer.create(Video_Activity.this, Uri.parse(file.getAbsolutePath()));
            int duration = mp.getDuration();
            mp.release();
            durationText = formatTime(duration);
            retriever = new MediaMetadataRetriever();

            try {
                retriever.setDataSource(file.getAbsolutePath());
                // extractMetadata can return null, and Integer.valueOf then throws into the catch
                // below.
                videoWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                videoHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } finally {
                // Released in finally so the retriever is freed even when parsing the width or
                // height fails.
                retriever.release();
            }
        } catch (Exception e) {
        }
    
        final Dialog infoDialog = new Dialog(this);
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.setContentView(R.layout.video_info_dialog);
        infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView nameText = infoDialog.findViewById(R.id.txtname);
        TextView sizeText = infoDialog.findViewById(R.id.txtsize);
        TextView formatText = infoDialog.findViewById(R.id.txtformat);
        TextView resolutionText = infoDialog.findViewById(R.id.txtresolution);
        TextView durationTextView = infoDialog.findViewById(R.id.txtduration);
        TextView pathText = infoDialog.findViewById(R.id.txtpath);

        nameText.setText(file.getName());
        // Size, extension, path, resolution and duration all come from the same File built from
        // the popup's current video.
        sizeText.setText(formatFileSize(file.getAbsoluteFile()));
        String fileExtension = getFileExtension(file.getAbsolutePath());
        formatText.setText(fileExtension);
        pathText.setText(file.getAbsolutePath());
        resolutionText.setText(videoWidth + "x" + videoHeight);
        durationTextView.setText(durationText);

        TextView okTextView = infoDialog.findViewById(R.id.tvOk);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoDialog.dismiss();
            }
        });
        infoDialog.show();
    }

    /**
     * Only the base behaviour runs; the request code 200 result from the player is not read here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
