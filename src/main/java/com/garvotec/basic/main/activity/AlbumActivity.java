/*
 * Shows video folders as a one-column list of albums, plus a card for the most recently played
 * video, and shows interstitial ads around navigation. onCreate loads a banner and prepares two
 * interstitial sources: a static ad object and AdManager. Once storage write permission is held,
 * it runs initViews, which fills the recent card from RecentVideoStore, wires the buttons and
 * starts a scan. The VideoLoader reports back through onVideoListReady, which refills the
 * repository's live collections from their backups and calls loadFolders to rebuild AppData.albums
 * and a fresh AlbumAdapter. The recent card's popup menu plays, describes, shares or deletes the
 * entry held in recentInfo. onResume rescans and refreshes that card from saved position keys.
 */
package com.garvotec.basic.main.activity;

import model.Album;
import model.VideoItem;
import model.VideoRepository;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvotec.basic.LockPatternActivity;
import com.garvotec.basic.SettingsActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import cr.maxvideoplayer.player.videoplayer.other.VideoApp;
import cr.maxvideoplayer.player.videoplayer.R;
import cr.maxvideoplayer.player.videoplayer.activity.VideoPlayActivity;
import cr.maxvideoplayer.player.videoplayer.activity.Video_Activity;
import cr.maxvideoplayer.player.videoplayer.other.BaseActivity;
import cr.maxvideoplayer.player.videoplayer.ui.LauncherActivity;
import cr.maxvideoplayer.player.videoplayer.whatappintegration.WhatsappActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ads.AdManager;

import com.bumptech.glide.Glide;

import adlisteners.InterstitialListener;

import data.RecentVideoStore;

import app.gallery.AlbumAdapter;

import data.AppData;
import prefs.PrefHelper;

import data.VideoLoadListener;
import data.VideoLoader;

import lock.LockStorage;

import data.VideoListSerializer;

import aderrors.AdError;

/**
 * Listens for scan results as a VideoLoadListener and handles clicks on items in the recent card's
 * popup menu.
 */
public class AlbumActivity extends BaseActivity implements VideoLoadListener, PopupMenu.OnMenuItemClickListener {
    LinearLayout settingsButton;
    LinearLayout creationButton;
    private RecyclerView recyclerView;
    /**
     * Static so that the static showInterstitial can reach it from any caller; it is created in
     * loadInterstitial during onCreate.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Set only by onVideoListReady, so loadFolders depends on a scan callback having already
     * arrived.
     */
    static VideoRepository videoRepository;
    /**
     * Filled by showVideoInfo from file metadata; if extraction throws they keep their earlier
     * values, which are null before the first success.
     */
    private Integer videoWidth, videoHeight;
    private Dialog deleteDialog;
    private ProgressBar loader;
    /**
     * Starts at 0, so the first popup reads recentInfo index 0; showPopupMenu then sets it to 1
     * for later opens.
     */
    private int popupPosition;
    /**
     * Created empty in initViews only when recent info exists; the share branch checks its size
     * before refreshing another screen's adapter.
     */
    private ArrayList<VideoItem> recentVideos;
    /**
     * Static and replaced on each scan, because initRecycler creates one adapter and loadFolders
     * creates another.
     */
    public static AlbumAdapter albumAdapter;
    VideoLoader videoLoader;
    ArrayList<VideoItem> videos;
    /**
     * Holds the last intent started from the settings or creation button.
     */
    private Intent pendingIntent;
    private AlertDialog.Builder alertBuilder;
    /**
     * Request codes that route results back: 101 is matched in onActivityResult, and 102 is
     * matched as a literal in onRequestPermissionsResult.
     */
    private int overlayRequestCode = 101;
    private int storageRequestCode = 102;
    /**
     * Rebuilt from the folder map's keys on every loadFolders call.
     */
    ArrayList<String> folderNames = new ArrayList<>();
    TextView timeText;
    /**
     * Entries read by index: 0 thumbnail source, 1 name, 2 duration text, 3 file path.
     */
    ArrayList<String> recentInfo = new ArrayList<>();
    ImageView videoImage, menuIcon;
    TextView nameText, pathText;
    private LinearLayout recentItem, recentItem1;
    private View recentView;
    RecentVideoStore recentStore;

    /**
     * Runs only once storage write permission is held, either from onCreate or after the grant
     * arrives in onRequestPermissionsResult.
     */
    private void initViews() {

        recentItem = findViewById(R.id.recentviditem);
        recentItem1 = findViewById(R.id.recentviditem1);
        recentStore = new RecentVideoStore(this);
        timeText = findViewById(R.id._time);
        settingsButton = findViewById(R.id.iv_setting);
        creationButton = findViewById(R.id.iv_creation);
        videoImage = findViewById(R.id.video_img);
        menuIcon = findViewById(R.id.ic_menu);
        nameText = findViewById(R.id.video_name);
        pathText = findViewById(R.id.path);
        recentView = findViewById(R.id.viewid);

        // The card stays hidden unless the store returns entries; when it does, at least four are
        // expected, because indexes up to 3 are read below.
        recentInfo = recentStore.getRecentInfo();
        recentItem1.setVisibility(View.GONE);
        recentView.setVisibility(View.GONE);
        if (recentInfo.size() != 0) {
            recentItem1.setVisibility(View.VISIBLE);
            recentView.setVisibility(View.VISIBLE);
            // Glide errors are swallowed so that a missing thumbnail does not stop the rest of the
            // setup.
            try {
                Glide.with(this).load(recentInfo.get(0)).into(videoImage);
            } catch (Exception ex) {
            }
            nameText.setText(recentInfo.get(1));
            timeText.setText(recentInfo.get(2));
            pathText.setText(recentInfo.get(3));

            recentVideos = new ArrayList<VideoItem>();

            recentItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Replays only when both saved keys are non-empty; LAST_POSITON1 must parse as
                    // an integer, or Integer.valueOf throws NumberFormatException, while the group
                    // key is passed on as a string.
                    if (!PrefHelper.getValue(AlbumActivity.this, "LAST_POSITON1").isEmpty() && !PrefHelper.getValue(AlbumActivity.this, "LAST_GROUP_POSITON1").isEmpty()) {
                        Intent intent = new Intent(AlbumActivity.this, VideoPlayActivity.class);
                        intent.putExtra("position", Integer.valueOf(PrefHelper.getValue(AlbumActivity.this, "LAST_POSITON1")));
                        intent.putExtra("group", PrefHelper.getValue(AlbumActivity.this, "LAST_GROUP_POSITON1"));
                        Log.e("print", "onClick: LAST_GROUP_POSITON1");
                        intent.putExtra("type", "lastplay");
                        intent.putExtra("loadad", true);
                        startActivityForResult(intent, 200);
                    }
                    // The fade transition is applied even when no activity was started.
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            });

            menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Data", recentVideos);
                    // popupPosition is 0 on the first open, so showPopupMenu reads
                    // recentInfo.get(0).
                    showPopupMenu(view, popupPosition, 0, bundle);
                }
            });


        }
        // Reset here only; loadFolders appends the repository's new-video list to it on each scan.
        videos = new ArrayList<>();
        // initRecycler creates the adapter and starts the scan, so this hands it whatever
        // AppData.albums holds from an earlier scan until onVideoListReady replaces it.
        initRecycler();
        albumAdapter.setAlbums(AppData.albums);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingIntent = new Intent(AlbumActivity.this, SettingsActivity.class);
                startActivity(pendingIntent);
                // The settings button shows an AdManager interstitial, while the creation button
                // below uses the static ad object from loadInterstitial.
                AdManager.showInterstitial("DefaultInterstitial");
            }
        });

        creationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingIntent = new Intent(AlbumActivity.this, WhatsappActivity.class);
                startActivity(pendingIntent);
                AlbumActivity.showInterstitial();
            }
        });

        // When a lock is enabled, the pattern screen opens on top with request code 10001.
        if (LockStorage.isLockEnabled()) {
            Intent intent = new Intent(this, LockPatternActivity.class);
            startActivityForResult(intent, 10001);
        }

    }

    /**
     * Builds a one-column grid with a fixed size and 20 cached item views, then starts the scan
     * whose results arrive in onVideoListReady.
     */
    @SuppressLint("WrongConstant")
    private void initRecycler() {
        loader = findViewById(R.id.images_loader);
        LinearLayout noMediaLayout = findViewById(R.id.noMediaLayout);


        recyclerView = findViewById(R.id.album_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        albumAdapter = new AlbumAdapter(this);
        startVideoScan();
    }


    /**
     * Converts bytes to megabytes rounded to two decimals: 3,000,000 bytes becomes 2.861 MB, times
     * 100 gives 286.1, which rounds to 286, shown as "2.86 MB". A missing file has length 0 and
     * gives "0.0 MB".
     */
    private String formatSize(File file) {
        double size = file.length();
        double roundedSize = Math.round((size / 1024 / 1024) * 100);
        return "" + (roundedSize / 100) + " MB";
    }

    /**
     * Splits milliseconds into zero-padded fields. 3,725,000 ms gives 3725 % 60 = 5 seconds, 62 %
     * 60 = 2 minutes and 1 hour, so "01:02:05". Hours do not wrap, and a value of -1 gives
     * "00:00:00" because of integer division.
     */
    private String formatDuration(int durationInMillis) {
        int seconds = (durationInMillis / 1000) % 60;
        int minutes = ((durationInMillis / (1000 * 60)) % 60);
        int hours = (durationInMillis / (1000 * 60 * 60));

        StringBuffer sb = new StringBuffer();

        sb.append(String.format("%02d", hours)).append(":").
                append(String.format("%02d", minutes)).append(":").
                append(String.format("%02d", seconds));
        return sb.toString();
    }

    /**
     * Creates the static ad with a unit id taken from LauncherActivity.instance, which must
     * already exist. It requests no ad itself; onCreate calls reloadInterstitial right after this.
     */
    private void loadInterstitial(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(LauncherActivity.instance.getAdMobInter());
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {

                // A new ad is requested after each close, so the next showInterstitial call finds
                // one loaded.
                reloadInterstitial();
            }


            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });

    }

    private void initAds() {

        // Sets up the second interstitial path, through AdManager, separately from the static ad
        // object.
        AdManager.init(this, "YOUR_IRONSOURCE_APP_KEY", AdManager.AdType.INTERSTITIAL);
        AdManager.setInterstitialListener(new InterstitialListener() {
            @Override

            public void onInterstitialAdLoaded() {
            }

            @Override
            public void onInterstitialAdLoadFailed(AdError error) {
                Log.e("print", "onInterstitialAdLoadFailed: " + error.getErrorMessage());
            }

            @Override
            public void onInterstitialAdShown() {
            }

            @Override
            public void onInterstitialAdShowFailed(AdError error) {
            }

            @Override
            public void onInterstitialAdClicked() {
            }

            @Override
            public void onInterstitialAdClosed() {
                // Loads again after each close so an ad is ready for the next settings-button tap.
                AdManager.loadInterstitial();

            }

            @Override
            public void onInterstitialAdImpression() {
            }
        });
        // The first load starts here; later loads come from the close callback.
        AdManager.loadInterstitial();

    }

    /**
     * Requests an ad only when the object exists and holds no loaded ad, so no second request is
     * made while one is ready.
     */
    private void reloadInterstitial() {
        if (interstitialAd != null) {
            if (!interstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        }
    }

    /**
     * Cannot be dismissed without pressing OK, which opens the system screen that lets this
     * package change system settings.
     */
    private void showWriteSettingsDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Important!");
        builder.setCancelable(false);
        builder.setMessage("Need write setting permission to set screen brightnes, screen rotation, sound profile in video plyer & cutter");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent in = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                in.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(in, 124);
            }
        });
        builder.show();
    }

    /**
     * Does nothing unless an ad is loaded, so callers need no checks of their own.
     */
    public static void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }


    /**
     * MediaPlayer.create returns null for an unplayable source, and the outer catch absorbs the
     * resulting exception along with any metadata failure, so the dialog still opens. The
     * retriever is released in finally even when a metadata parse throws.
     */
    @SuppressLint("ResourceType")
    private void showVideoInfo() {
        try {
            MediaPlayer player = MediaPlayer.create(this, Uri.parse(recentInfo.get(3)));
            int vidDuration = player.getDuration();
            player.release();
            formatDuration(vidDuration);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(recentInfo.get(3));
                videoWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                videoHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } finally {
                retriever.release();
            }

        } catch (Exception ex) {

        }
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.video_info_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        final TextView txtname = dialog.findViewById(R.id.txtname);
        final TextView txtsize = dialog.findViewById(R.id.txtsize);
        final TextView txtformat = dialog.findViewById(R.id.txtformat);
        final TextView txtresolution = dialog.findViewById(R.id.txtresolution);
        final TextView txtduration = dialog.findViewById(R.id.txtduration);
        final TextView txtpath = dialog.findViewById(R.id.txtpath);
        TextView txtOk = dialog.findViewById(R.id.tvOk);


        // Every row comes from recentInfo; the size is read from the file on disk, and the
        // duration row shows the stored text at index 2.
        txtname.setText(recentInfo.get(1));
        txtsize.setText(formatSize(new File(recentInfo.get(3))));
        txtformat.setText(getFileExtension(recentInfo.get(3)));
        txtpath.setText(recentInfo.get(3));
        txtresolution.setText(videoWidth + "x" + videoHeight);
        txtduration.setText(recentInfo.get(2));
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Turns the folder map into albums, one per key, taking bucket id and name from the first
     * video, so each list must be non-empty. Order follows HashMap iteration, not any sort.
     */
    public void loadFolders() {
        folderNames = new ArrayList<>();
        folderNames.addAll(videoRepository.getFolderListHashMap().keySet());

        HashMap<String, List<VideoItem>> listHashMap = videoRepository.getFolderListHashMap();
        ArrayList<Album> AllVideofolder = new ArrayList<>();
        int adPosition = 0;
        for (String key : listHashMap.keySet()) {
            List<VideoItem> videoItems = listHashMap.get(key);
            ArrayList<VideoItem> albumVideos = new ArrayList<>();
            albumVideos.addAll(videoItems);
            Album album = new Album();
            album.setFolderPath(key);
            album.setPathlist(albumVideos);
            album.setBucket_id(videoItems.get(0).bucket_id);
            album.setId(videoItems.get(0).bucket_id);
            album.setSize(String.valueOf(videoItems.size()));
            album.setFolderName(videoItems.get(0).bucket_name);
            AllVideofolder.add(album);
            // With 13 folders, nulls follow the 6th and 12th albums, giving 15 entries; stored
            // group positions index this padded list.
            adPosition++;
            // a null placeholder entry follows every sixth album
            if (adPosition % 6 == 0) {
                AllVideofolder.add(null);
            }
        }


        // The shared list's contents are replaced in place so other holders of AppData.albums see
        // the new albums.
        AppData.albums.clear();
        AppData.albums.addAll(AllVideofolder);

        loader.setVisibility(View.GONE);

        // A new adapter is built over the shared list rather than updating the one made in
        // initRecycler.
        albumAdapter = new AlbumAdapter(this, AppData.albums);
        recyclerView.setAdapter(albumAdapter);
        albumAdapter.notifyDataSetChanged();
        videos.addAll(videoRepository.getNewVideoList());

    }

    /**
     * The path is URL-encoded so spaces and other characters do not stop MimeTypeMap from parsing
     * it: "/sdcard/My Clip.MP4" becomes "%2Fsdcard%2FMy%20Clip.MP4" after the plus sign is
     * replaced, which yields "mp4". The result is empty when there is no extension.
     */
    public String getFileExtension(String url) {
        try {
            url = URLEncoder.encode(url, "UTF-8");
            url = url.replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
        }
        return MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase();
    }

    /**
     * Each call creates a new loader with this activity as listener; it returns true in every
     * case.
     */
    public boolean startVideoScan() {
        videoLoader = new VideoLoader(this, 3);
        videoLoader.load(this);
        return true;
    }

    public void requestOverlayPermission() {
        // Below Android M this does nothing; the result comes back to onActivityResult under
        // overlayRequestCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // check if we already  have permission to draw over other apps
            if (!Settings.canDrawOverlays(this)) {
                // if not construct intent to request permission
                String pkg = getPackageName();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + pkg));
                // request permission via start activity for result
                startActivityForResult(intent, overlayRequestCode);
            }
        }
    }

    /**
     * The positive button is labelled CANCEL and only closes the dialog, and SETTINGS asks for
     * overlay permission. The dialog cannot be dismissed any other way, and the title is optional.
     */
    public void showDialog(final Activity context, String title, CharSequence message) {
        alertBuilder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        if (title != null) alertBuilder.setTitle(title);
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertBuilder.setNegativeButton("SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestOverlayPermission();
            }
        });
        alertBuilder.setCancelable(false);
        alertBuilder.show();
    }


    /**
     * Menu clicks go to onMenuItemClick. recentInfo must have more than groupPosition entries, or
     * get throws; popupPosition is then fixed at 1 for later opens.
     */
    public void showPopupMenu(final View view, final int groupPosition, final int childPosition, final Bundle bundle) {

        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_popup, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show();
        String path = recentInfo.get(groupPosition);
        popupPosition = 1;
    }

    @Override
    public void onVideoListReady(VideoRepository videoRepository) {
        // Stored statically so that loadFolders and other code can read the latest scan.
        AlbumActivity.videoRepository = videoRepository;
        // Each live collection is emptied and then refilled from its backup, so it mirrors the
        // last scan instead of growing across scans.
        if (videoRepository.getVideosList() != null) {
            videoRepository.getVideosList().clear();
        }

        videoRepository.getVideosList().addAll(videoRepository.getVideoListBackUp());

        if (videoRepository.getFolderListHashMap() != null) {
            videoRepository.getFolderListHashMap().clear();
        }

        videoRepository.getFolderListHashMap().putAll(videoRepository.getFolderListHashMapBackUp());

        if (videoRepository.getNewVideoList() != null) {
            videoRepository.getNewVideoList().clear();
        }

        videoRepository.getNewVideoList().addAll(videoRepository.getNewVideoListBackUp());
        // The folder map is serialized into the repository's saved list before albums are rebuilt
        // from it.
        videoRepository.setSavedVideoList(VideoListSerializer.serialize(videoRepository.getFolderListHashMap()));
        loadFolders();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This handles the return from the overlay screen: if overlay access is granted but
        // writing system settings is not, the next prompt follows, completing the chain from
        // storage to overlay to write settings.
        if (requestCode == overlayRequestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                if (!Settings.System.canWrite(getApplicationContext())) {
                    showWriteSettingsDialog();
                }
            } else {
                Toast.makeText(this, "Permission not granted", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        PrefHelper.getValue(getApplicationContext(), "AUTO_POPUP").equals("1");
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_album);
        // The layout must be set first because the banner lookup uses findViewById.
        VideoApp.loadBanner(this, findViewById(R.id.adMobView));
        loadInterstitial(this);
        reloadInterstitial();
        initAds();

        // When permission is still needed, initViews waits for onRequestPermissionsResult; below
        // Android M it runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
            } else {
                initViews();
            }
        } else {
            initViews();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // Mirrors the recent card's click handler, returning true whether or not playback
            // starts.
            case R.id.play:
                if (!PrefHelper.getValue(this, "LAST_POSITON1").isEmpty() && !PrefHelper.getValue(this, "LAST_GROUP_POSITON1").isEmpty()) {
                    Intent intent = new Intent(this, VideoPlayActivity.class);
                    intent.putExtra("position", Integer.valueOf(PrefHelper.getValue(this, "LAST_POSITON1")));
                    intent.putExtra("group", PrefHelper.getValue(this, "LAST_GROUP_POSITON1"));

                    intent.putExtra("type", "lastplay");
                    intent.putExtra("loadad", true);
                    startActivityForResult(intent, 200);
                }
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                return true;

            case R.id.details:
                // break falls through to the final return true.
                showVideoInfo();
                break;

            case R.id.share:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");

                Uri uri;
                // From Android M on, a content URI is built through the FileProvider authority
                // "<package>.provider"; older versions use a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    uri = FileProvider.getUriForFile(getApplicationContext(),
                            getApplicationContext().getPackageName() + ".provider", new File(recentInfo.get(3)));
                } else {
                    uri = Uri.fromFile(new File(recentInfo.get(3)));
                }

                String p = recentInfo.get(3);
                File file = new File(p);
                ArrayList<Uri> uris = new ArrayList<>();
                Uri uri1 = Uri.fromFile(file);
                uris.add(uri1);
                // Both values use the EXTRA_STREAM key, so the later single-URI putExtra replaces
                // this list in the intent.
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intent, "share Video!"));

                // Refreshes the other screen's static adapter only when recentVideos holds items.
                if (recentVideos.size() > 0) {
                    Video_Activity.adapter.refresh();
                }


                return true;


            case R.id.delete:
                deleteDialog = new Dialog(this);
                deleteDialog.setContentView(R.layout.delete_dialog);
                deleteDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                deleteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                TextView cancel = deleteDialog.findViewById(R.id.txt_cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteDialog.dismiss();
                    }
                });
                TextView ok = deleteDialog.findViewById(R.id.txt_ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clears the in-memory info, deletes store entry 1 and hides the card, so
                        // the popup has no entry to act on afterwards.
                        recentInfo.clear();
                        recentInfo.remove("LAST_POSITON1");
                        deleteDialog.dismiss();
                        recentInfo.clear();
                        recentInfo.remove("LAST_POSITON1");
                        recentStore.delete(1);
                        recentItem1.setVisibility(View.GONE);
                        recentView.setVisibility(View.GONE);
                        getFragmentManager().popBackStack();
                    }
                });
                deleteDialog.show();
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = deleteDialog.getWindow();
                lp.copyFrom(window.getAttributes());
                // dialog takes seven eighths of the screen width
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenWidth = metrics.widthPixels;
                // On a 1080-pixel-wide screen: 1080 / 8 = 135, so the width becomes 945 pixels.
                int reducedWidth = screenWidth / 8;
                lp.width = screenWidth - reducedWidth;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);

                return true;

            default:
                return false;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards lifecycle events to AdManager, paired with the onResume call.
        AdManager.onPause(this);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 102 is storageRequestCode. When granted, views are built and the overlay explanation
            // follows; when denied or the results are empty, the screen closes.
            case 102:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initViews();
                    showDialog(this, "Permission needed", getString(R.string.System_permission_dialog_message));
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AdManager.onResume(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Without storage permission, nothing is scanned or refreshed until permission is
                // granted.
                return;
            }
            // This runs on every resume, including the first, so onCreate and onResume each start
            // a scan.
            startVideoScan();
            try {
                // The saved group indexes the padded AppData.albums list, which still holds the
                // previous scan because the new scan is asynchronous. Empty keys, indexes out of
                // range or a null placeholder all throw, and the catch leaves the card unchanged.
                ArrayList<VideoItem> videoItems = AppData.albums.get(Integer.parseInt(PrefHelper.getValue(getApplicationContext(), "LAST_GROUP_POSITON1"))).getPathlist();
                Glide.with(this).load(videoItems.get(Integer.parseInt(PrefHelper.getValue(getApplicationContext(), "LAST_POSITON1"))).path).into(videoImage);
                nameText.setText(videoItems.get(Integer.parseInt(PrefHelper.getValue(getApplicationContext(), "LAST_POSITON1"))).title);
                timeText.setText(videoItems.get(Integer.parseInt(PrefHelper.getValue(getApplicationContext(), "LAST_POSITON1"))).duration);

            } catch (Exception ex) {

            }

        } else {
            // Same refresh as above, but without a permission check, since permission is granted
            // at install time below Android M.
            startVideoScan();
            try {
                ArrayList<VideoItem> videoItems = AppData.albums.get(Integer.parseInt(PrefHelper.getValue(getApplicationContext(), "LAST_GROUP_POSITON1"))).getPathlist();
                Glide.with(this).load(videoItems.get(Integer.parseInt(PrefHelper.getValue(getApplicationContext(), "LAST_POSITON1"))).path).into(videoImage);
                nameText.setText(videoItems.get(Integer.parseInt(PrefHelper.getValue(getApplicationContext(), "LAST_POSITON1"))).title);
                timeText.setText(videoItems.get(Integer.parseInt(PrefHelper.getValue(getApplicationContext(), "LAST_POSITON1"))).duration);

            } catch (Exception ex) {

            }

        }

    }

}
