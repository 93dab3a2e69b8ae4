/*
 * Shows the image files kept in one folder on external storage as a grid, and lets the user
 * preview, share or delete one file, or delete several after a long press. videoPaths is handed to
 * the CreationsAdapter and changed in place, and the adapter is told to redraw after each change.
 * Selection state lives in the static selectionMode flag and in the shared
 * MediaUtils.selectedItems list of grid positions, and onCreate resets both. Files are listed at
 * start when the read permission is held or not needed; otherwise they are listed after it is
 * granted in onRequestPermissionsResult for request code 5.
 */
package cr.maxvideoplayer.player.videoplayer.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.gallery.CreationsAdapter;

import cr.maxvideoplayer.player.videoplayer.R;

import utils.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import ads.AdManager;
import ads.BannerSize;
import ads.BannerLayout;

import com.bumptech.glide.Glide;

import aderrors.AdError;

import adlisteners.BannerListener;

public class MyCreation extends AppCompatActivity {
    private GridView videoGrid;
    private LinearLayout backButton;
    private TextView noVideoText;
    /**
     * Paths of the listed image files, filled by collectImages. The code always clears and refills
     * this same list object, then calls notifyDataSetChanged on the adapter that was given it.
     */
    private ArrayList<String> videoPaths = new ArrayList<>();
    ImageView deleteIcon;
    /**
     * previewDialog holds whichever dialog was opened last, either from a grid tap or from the
     * bulk delete icon. deleteDialog is the confirmation opened from inside the preview.
     */
    private Dialog previewDialog, deleteDialog;
    private Button shareButton, deleteButton;
    /**
     * Static, so it outlives this instance and can be read from other classes. It is true while
     * the grid is in multi-select mode, which changes what a tap does.
     */
    public static boolean selectionMode;
    LinearLayout deleteLayout;
    private FrameLayout adContainer;

    /**
     * The static selection state is reset first because it survives from earlier visits. The
     * banner is set up before initViews, which may already send a permission request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        selectionMode = false;
        MediaUtils.selectedItems.clear();
        loadBannerAd();
        initViews();
    }

    /**
     * checkStoragePermission runs before the empty check below. On a first launch without
     * permission, the empty text therefore shows and the grid stays hidden until the permission
     * result arrives.
     */
    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        deleteLayout = findViewById(R.id.rel_delete);
        deleteIcon = findViewById(R.id.delete_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        noVideoText = findViewById(R.id.txtNoVideo);
        videoGrid = findViewById(R.id.rv_videolist);
        adContainer = findViewById(R.id.adMobView);

        checkStoragePermission();
        if (videoPaths.size() <= 0) {
            noVideoText.setVisibility(View.VISIBLE);
            videoGrid.setVisibility(View.GONE);
        } else {
            noVideoText.setVisibility(View.GONE);
            videoGrid.setVisibility(View.VISIBLE);
        }
        // One adapter instance is captured by every listener below, so each of them refreshes the
        // same grid.
        final CreationsAdapter adapter = new CreationsAdapter(this, videoPaths);
        videoGrid.setAdapter(adapter);
        // Long press starts multi-selection with the pressed item
        videoGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Any older selection is dropped, so a long press always starts a fresh selection
                // of exactly one item.
                MediaUtils.selectedItems.clear();
                selectionMode = true;
                MediaUtils.selectedItems.add(i);
                deleteLayout.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                if (selectionMode) {
                    // A tap toggles the item: a position not yet selected is added, and one
                    // already selected is removed at the index that indexOf found.
                    int index = MediaUtils.selectedItems.indexOf(position);
                    if (index == -1) {
                        MediaUtils.selectedItems.add(position);
                    } else {
                        MediaUtils.selectedItems.remove(index);
                    }
                    // Deselecting the last item leaves selection mode and hides the delete bar, so
                    // the next tap opens a preview again.
                    if (MediaUtils.selectedItems.size() <= 0) {
                        selectionMode = false;
                        deleteLayout.setVisibility(View.GONE);
                        MediaUtils.selectedItems.clear();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Outside selection mode, a tap opens a preview of that single file. position
                    // is final so the nested listeners below can still read it.
                    previewDialog = new Dialog(MyCreation.this);
                    previewDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    previewDialog.setCancelable(true);
                    previewDialog.setCanceledOnTouchOutside(true);
                    previewDialog.setContentView(R.layout.dialog_gif);

                    TextView txtfoldername = previewDialog.findViewById(R.id.txtFolderName);
                    shareButton = previewDialog.findViewById(R.id.btnshare);
                    deleteButton = previewDialog.findViewById(R.id.btndelete);
                    // Only the file name, not the full path, is shown as the title.
                    txtfoldername.setText(new File((videoPaths.get(position))).getName());

                    LinearLayout back = previewDialog.findViewById(R.id.iv_back);
                    back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            previewDialog.dismiss();
                        }
                    });
                    ImageView ivgif = previewDialog.findViewById(R.id.ivgif);
                    Glide.with(MyCreation.this)
                            .load(videoPaths.get(position))
                            .into(ivgif);

                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            deleteDialog = new Dialog(MyCreation.this);
                            deleteDialog.setContentView(R.layout.delete_dialog);
                            deleteDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            deleteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            TextView txt_cancel = deleteDialog.findViewById(R.id.txt_cancel);
                            txt_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    deleteDialog.dismiss();
                                }
                            });
                            TextView txt_ok = deleteDialog.findViewById(R.id.txt_ok);
                            txt_ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The file is deleted if present, and its entry is then
                                    // removed by position whether or not the file existed, so the
                                    // grid drops it without a rescan of the folder.
                                    File f = new File(videoPaths.get(position));
                                    if (f.exists()) {
                                        f.delete();
                                    }
                                    videoPaths.remove(position);
                                    adapter.notifyDataSetChanged();

                                    // A toast tells the user when the last file is gone. Both
                                    // dialogs are closed only after the list has changed.
                                    if (videoPaths.size() == 0) {
                                        Toast.makeText(MyCreation.this, "No Video Found..", Toast.LENGTH_LONG).show();
                                    }
                                    deleteDialog.dismiss();
                                    previewDialog.dismiss();
                                }
                            });
                            deleteDialog.show();

                            // After show, the window's current attributes are copied and the size
                            // is overridden. The width becomes seven eighths of the screen and the
                            // height fits the content; for a 1080 px wide screen that is 1080 -
                            // 135 = 945 px. This replaces the MATCH_PARENT size set before.
                            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                            Window window = deleteDialog.getWindow();
                            layoutParams.copyFrom(window.getAttributes());

                            DisplayMetrics metrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            int screenWidth = metrics.widthPixels;

                            layoutParams.width = screenWidth - (screenWidth / 8);
                            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            window.setAttributes(layoutParams);
                        }
                    });
                    // Sharing goes through shareFile, which first has the file scanned so that a
                    // content Uri exists for it.
                    shareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String file_path = videoPaths.get(position);
                            String title = "Share Video";
                            shareFile(title, file_path);
                        }
                    });
                    previewDialog.show();
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    Window window = previewDialog.getWindow();
                    layoutParams.copyFrom(window.getAttributes());

                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int screenWidth = metrics.widthPixels;

                    // The same sizing as the delete confirmation applies: the screen width minus
                    // its integer eighth, e.g. 1000 - 125 = 875 px.
                    layoutParams.width = screenWidth - (screenWidth / 8);
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(layoutParams);
                }
            }
        });

        // The delete bar's icon deletes every selected file after confirmation, and the
        // confirmation reuses the previewDialog field.
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previewDialog = new Dialog(MyCreation.this);
                previewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                previewDialog.setContentView(R.layout.delete_dialog);
                previewDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                previewDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                TextView txtcancel = previewDialog.findViewById(R.id.txt_cancel);
                txtcancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        previewDialog.dismiss();
                    }
                });
                TextView txtok = previewDialog.findViewById(R.id.txt_ok);
                txtok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Selection mode is left before the files are removed, so the next tap
                        // opens a preview again.
                        selectionMode = false;
                        deleteLayout.setVisibility(View.GONE);
                        // The loop runs once per selected item, each time taking the head of the
                        // selection list and removing it, so the list ends empty. videoPaths is
                        // not changed inside the loop, so every stored position still points at
                        // the right path.
                        for (int i = MediaUtils.selectedItems.size(); i > 0; i--) {
                            File f = new File(videoPaths.get(MediaUtils.selectedItems.get(0)));
                            MediaUtils.selectedItems.remove(0);
                            if (f.exists()) {
                                f.delete();
                            }
                        }
                        previewDialog.dismiss();
                        // The folder is rescanned rather than entries being removed one by one,
                        // since each removal would shift the positions of the later entries.
                        loadVideos();
                        adapter.notifyDataSetChanged();
                        // Visibility changes here only when the list is empty; the grid stays
                        // visible when files remain.
                        if (videoPaths.size() <= 0) {
                            noVideoText.setVisibility(View.VISIBLE);
                            videoGrid.setVisibility(View.GONE);
                        }
                    }
                });
                previewDialog.show();
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                Window window = previewDialog.getWindow();
                layoutParams.copyFrom(window.getAttributes());

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenWidth = metrics.widthPixels;

                layoutParams.width = screenWidth - (screenWidth / 8);
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
            }
        });
    }

    /**
     * Rebuilds videoPaths from disk. Clearing first matters because collectImages only appends.
     */
    private void loadVideos() {
        videoPaths.clear();
        // The scanned folder is MediaUtils.FOLDER_NAME under the external storage root.
        collectImages(new File((Environment.getExternalStorageDirectory().getAbsoluteFile()) + "/" + MediaUtils.FOLDER_NAME));
    }

    /**
     * On API 23 and above without read permission, the request is sent with code 5 and nothing is
     * listed yet. Otherwise the permission is already held or was granted at install, so the files
     * are listed now.
     */
    private void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5
                );
            }
        } else {
            loadVideos();
        }
    }

    /**
     * Adds a standard banner to bannerContainer and starts loading it. The listener reacts only to
     * a failed load.
     */
    private void loadBannerAd() {
        AdManager.init(this, "YOUR_APP_KEY", AdManager.AdType.BANNER);
        final FrameLayout bannerContainer = findViewById(R.id.bannerContainer);
        final BannerLayout bannerView = AdManager.createBanner(this, BannerSize.STANDARD);
        // Index 0 puts the banner before any other child of the container. It fills the width and
        // takes the height it needs.
        bannerContainer.addView(bannerView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        bannerView.setBannerListener(new BannerListener() {
            // Banner failed to load: remove it from the layout
            @Override
            public void onAdLoadFailed(AdError error) {
                // Clearing the container is posted to the UI thread whichever thread calls onAdLoadFailed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bannerContainer.removeAllViews();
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
        // Loading starts only after the listener is attached, so even an early failure still
        // clears the container.
        AdManager.loadBanner(bannerView);
    }

    /**
     * Appends to videoPaths every file in dir larger than 1024 bytes whose full path contains
     * .jpg, .jpeg or .png, then orders the whole list by descending path. A null listing, as for a
     * missing folder, adds nothing, but the list is still sorted.
     */
    public void collectImages(File dir) {
        File listFile[] = dir.listFiles();

        if (listFile != null) {
            // Walking backward does not affect the result, since the list is sorted afterwards.
            for (int i = listFile.length - 1; i >= 0; i--) {
                String data = listFile[i].toString();
                File video = new File(data);
                Log.d(video.length() + "", video.length() + "");
                // Files of 1024 bytes or less are skipped and only logged. The extension test
                // looks for the text anywhere in the path, not only at its end.
                if (video.length() > 1024) {
                    if (video.toString().contains(".jpg") || video.toString().contains(".jpeg") || video.toString().contains(".png")) {
                        videoPaths.add(data);
                    }
                } else {
                    Log.i("Invalid Video", "Delete Video");
                }
                System.out.println(data);
            }
        } else {
            System.out.println("Empty Folder");

        }

        // Sorting ascending and then reversing gives descending string order. For example, paths
        // ending a.jpg, c.png and b.jpg end up as c.png, b.jpg, a.jpg.
        Collections.sort(videoPaths);
        Collections.reverse(videoPaths);
    }

    /**
     * Handles the answer to request code 5, whether it came from checkStoragePermission or from
     * the repeat request below. Only the first result is read, as just one permission is asked
     * for.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] res) {
        if (requestCode == 5) {
            if (res[0] == PackageManager.PERMISSION_GRANTED) {
                // The grid was set up empty and hidden while the permission was asked for.
                loadVideos();
                ((CreationsAdapter) videoGrid.getAdapter()).notifyDataSetChanged();
                // Visibility changes here only when files were found, since the empty text is
                // already showing.
                if (videoPaths.size() > 0) {
                    noVideoText.setVisibility(View.GONE);
                    videoGrid.setVisibility(View.VISIBLE);
                }
            } else {
                String permission = Manifest.permission.READ_EXTERNAL_STORAGE;

                // Asks again only while the system still shows the request; once the user has
                // refused for good, a new request would be denied at once, over and over.
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED && shouldShowRequestPermissionRationale(permission)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5
                    );
                }
            }
        }
    }

    /**
     * Shares one image through the system chooser. The file is first passed to the media scanner,
     * and the intent is built in the completion callback because that is where the content Uri for
     * the file arrives.
     */
    public void shareFile(final String subject, String file_path) {
        MediaScannerConnection.scanFile(this,
                new String[]{file_path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        shareIntent.putExtra(Intent.EXTRA_TITLE, subject);
                        // The text carries the app name and a store link built from this package
                        // name.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        // FLAG_ACTIVITY_NEW_DOCUMENT lets the share target open as its own entry
                        // in recent tasks.
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        startActivity(Intent.createChooser(shareIntent, "share via"));
                    }
                });
    }
}
