package cr.maxvideoplayer.player.videoplayer.popup1;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import model.VideoItem;
import prefs.PrefHelper;

import cr.maxvideoplayer.player.videoplayer.R;
import cr.maxvideoplayer.player.videoplayer.activity.VideoPlayActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class VideoPlayer1 extends Service implements SeekBar.OnSeekBarChangeListener, MediaPlayer.OnInfoListener,
        View.OnClickListener {
    /**
     * Read by both completion listeners: 2 advances to the next entry and wraps to index 0 after
     * the last, 1 replays currentIndex, and any other value stops on the play icon. A list start
     * in onStartCommand overwrites it from the "repeatCounter" extra, defaulting to 0.
     */
    static int repeatMode = 1;//0-> No Repeat
    /**
     * Static so it outlives the service instance that minimizePopup stops; setupPopupView copies
     * it back into currentIndex when playbackState is 200.
     */
    static int savedIndex;
    /**
     * minimizePopup sets 100, which makes the call listener drive audioPlayer and stops the home
     * key from toggling fullscreen. 200 makes setupPopupView and onStartCommand restore the saved
     * state, and onStartCommand then moves it to 3 so later starts take the normal path.
     */
    public static int playbackState;
    /**
     * Static path of the entry now playing; the notifications and updateTitle build a File from
     * it, so it must be non-null when they run. closePopup and the last-entry error case set it to
     * null.
     */
    public static String currentPath;
    /**
     * Milliseconds captured by minimizePopup. startAudioOnly seeks the audio player to it, a
     * restore seeks the video to it and then sets it back to 0, and a list start also seeks to it.
     */
    public static int savedPlaybackPosition;
    /**
     * Set with videoWidth from the MediaPlayer in each prepare; videoHeight > videoWidth is the
     * portrait test used by the sizing, pinch and control-visibility code.
     */
    public static int videoHeight;
    public static int videoWidth;
    public static Context currentContext;
    /**
     * Loaded in onCreate and read in setupPopupView and onStartCommand for the background-audio,
     * subtitle and popup-limit settings.
     */
    public static VideoSettings playerPrefs;
    /**
     * Flipped only in the prepared listener that toggleSound installs; every later prepare, and
     * the background audio player, reapplies it.
     */
    public boolean muted;
    static boolean savedSubtitlesOn;
    static boolean savedSubtitleEnabled;
    NotificationManager notificationManager;
    MediaPlayer audioPlayer;
    MediaPlayer trackMediaPlayer;
    /**
     * Number of audio and video tracks seen by onInfo, used as an offset between MediaPlayer track
     * indices and positions in the subtitle dialog (worked example in onInfo).
     */
    int trackCount = 0;
    String channelId = "my_channel_01";
    /**
     * From the "mode" extra: "popup" plays PopupLauncher.currentPath, and any other value plays
     * the playlist entry at PopupLauncher.selectedIndex.
     */
    String mode = "";
    /**
     * Same list object as PopupLauncher.playlist, reassigned on each start; an entry whose
     * getFlag() is true is stepped over by next, previous and repeat-all.
     */
    ArrayList<VideoItem> videoList;
    ArrayList<String> subtitleTrackNames = new ArrayList<>();
    /**
     * When true, minimizing keeps the sound going through audioPlayer instead of stopping the
     * service; it is read from prefs on a fresh start and kept across a restore.
     */
    boolean audioModeEnabled = false;
    /**
     * Set true when the background player fails to start; a restore puts it back to false and
     * rereads audioModeEnabled, and while it is true the call listener leaves audioPlayer alone.
     */
    static Boolean audioUnsupported = false;
    Notification notification;
    private ScaleGestureDetector scaleDetector;
    ImageView minimizeButton;
    ImageView fullscreenIcon;
    ImageView closeIcon;
    Button playButtonPortrait;
    Button rewindButtonPortrait;
    Button forwardButtonPortrait;
    Button fullscreenButtonPortrait;
    Button subtitleButton;
    Button soundButtonPortrait;
    SeekBar seekBarPortrait;
    TextView subtitleText;
    RelativeLayout bottomControlsPortrait;
    SubtitleTextView subtitleView;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private View popupView;
    OverlayView controlHelper;
    SystemDialogWatcher homeKeyWatcher;
    RelativeLayout videoFrame;
    LinearLayout bottomControls;
    RelativeLayout topControls;
    Thread progressThread;
    ProgressUtils timeFormatter;
    VodView videoView;
    SeekBar seekBar;
    ImageView playIcon;
    TextView videoNameText;
    TextView currentPositionText;
    TextView maxPositionText;
    ImageView forwardIcon;
    ImageView rewindIcon;
    ImageView soundIcon;
    /**
     * Width divided by height, set in each prepare. Non-fullscreen layouts derive height as width
     * / aspectRatio, e.g. 1920x1080 gives 1.778, so a 600 px wide window is 337 px tall.
     */
    float aspectRatio;
    /**
     * Both edges are read once in onCreate: screenShortEdge takes the display width in landscape
     * and the height in portrait, and screenLongEdge takes the other one. The drag clamps, pinch
     * limit and fullscreen sizing use these values.
     */
    int screenShortEdge;
    int screenLongEdge;
    /**
     * Notification id and PendingIntent request code for the reopen notification, separate from
     * foreground ids 400 and 11.
     */
    protected int notificationId = 1;
    /**
     * Both Handlers are created when the service is constructed on the main thread, so their
     * runnables touch views on that thread.
     */
    private Handler uiHandler = new Handler();
    private Handler hideHandler = new Handler();
    /**
     * Built in setupPopupView; posted 20 s after each start and 5 s after each single tap, and it
     * only hides the controls while they are showing.
     */
    Runnable hideControlsTask;
    private TextView debugText, positionText, durationText;
    private GestureDetector gestureDetector;
    private int scaledWidth;
    private int scaledHeight;
    private String durationString;
    private MediaPlayer.OnPreparedListener preparedListener;
    /**
     * Polls the VodView and reposts itself every 100 ms until a removeCallbacks in minimize,
     * close, onDestroy or a seek-bar touch ends the chain.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            long maxDuration = videoView.getDuration();
            long currentPosition = videoView.getCurrentPosition();
            maxPositionText.setText(timeFormatter.formatTime(maxDuration) + "");
            currentPositionText.setText(timeFormatter.formatTime(currentPosition) + "");
            durationText.setText(timeFormatter.formatTime(maxDuration) + "");
            positionText.setText(timeFormatter.formatTime(currentPosition) + "");
            // The seek bars run 0 to 100, so progress is the position as a percentage of the
            // duration from ProgressUtils.
            int progress = timeFormatter.getPercent(currentPosition, maxDuration);
            seekBar.setProgress(progress);
            seekBarPortrait.setProgress(progress);
            uiHandler.postDelayed(this, 100);
        }
    };
    /**
     * Set by toggleSound so that only the next prepare flips the mute state; any other prepare
     * just reapplies the current state.
     */
    boolean pendingMuteToggle = false;
    /**
     * Index into videoList of the entry playing; the error listener can move it one past the entry
     * that failed (see navigationMode).
     */
    private int currentIndex = 0;
    int navigationMode = 1; // set to 2 after a playback error
    boolean isFullscreen = false;
    int selectedSubtitleIndex = 0;
    boolean subtitleEnabled = false;
    boolean subtitlesOn = false;
    private String currentVideoPath = "";
    private PhoneStateListener phoneStateListener;
    boolean resumeAfterCall = false; // set when a call pauses playback
    /**
     * The watcher is registered with this service as context and unregistered in onDestroy.
     */
    private void startHomeKeyWatcher() {

        homeKeyWatcher = new SystemDialogWatcher(this);
        homeKeyWatcher.setListener(new HomeKeyListener() {
            @Override
            public void onHomeKeyPressed() {

                // While the popup is shown, a home key press calls toggleFullscreen; when not
                // fullscreen that only makes the controls clickable and opaque again.
                if (playbackState != 100)
                    toggleFullscreen();
            }

            @Override
            public void onRecentAppsPressed() {

            }
        });
        homeKeyWatcher.register();
    }

    /**
     * Runs from onCreate so the service is in the foreground from the start, with id 400. On
     * Android O and later the channel must exist before a notification can be posted to it, and
     * its null sound keeps it silent.
     */
    private void setupForegroundNotification() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(channelId, "Video Popup PLayer(1)", NotificationManager.IMPORTANCE_HIGH);
                mChannel.setSound(null, new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build());

                notificationManager.createNotificationChannel(mChannel);

                Notification notification = new Notification.Builder(getApplicationContext(),channelId)
                        .setSmallIcon(R.mipmap.ic_launcher_foreground)
                        .setContentTitle("Video Popup PLayer(1)")
                        .setChannelId(channelId)

                        .build();
                notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;
                // Id 400 is replaced as the foreground notification when startAudioOnly calls
                // showForegroundNotification with id 11.
                startForeground(400, notification);
            } else {
                Notification notification = new Notification.Builder(getApplicationContext())
                        .setSmallIcon(R.mipmap.ic_launcher_foreground)
                        .setContentTitle("Video Popup PLayer(1)")
                        .build();
                notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;
                startForeground(400, notification);
            }
        }
    }

    /**
     * Captures everything needed to resume (position, index, subtitle flags, playbackState 100)
     * before the overlay is removed, since the statics outlive the service. In audio mode it hands
     * off to startAudioOnly, which seeks to the saved position; otherwise it posts the reopen
     * notification and stops the service. Any exception is swallowed, so a failure part-way leaves
     * the remaining steps undone.
     */
    private void minimizePopup(){


        // A restore starts the updater again in onStartCommand.
        uiHandler.removeCallbacks(progressUpdater);
        // Cancels a pending auto-hide that would otherwise run against views about to leave the
        // window.
        hideHandler.removeCallbacks(hideControlsTask);
        try{
            if(isFullscreen)controlHelper.removeOverlay();
            savedPlaybackPosition = videoView.getCurrentPosition();
            // From here the call listener and home key treat the service as minimized.
            playbackState = 100;
            savedIndex = currentIndex;
            savedSubtitlesOn = subtitlesOn;
            savedSubtitleEnabled = subtitleEnabled;
            // Detaches the subtitle view so it stops following the player behind the removed
            // video.
            if(subtitleView!=null)
                subtitleView.setPlayer(null);
            if(audioModeEnabled){
                windowManager.removeView(popupView);
                startAudioOnly();
            }
            else{
                // The notification posted next opens OpenVideoPlayer1 when tapped.
                Toast.makeText(getApplicationContext(), "You can reopen the Popup From Notifications", Toast.LENGTH_LONG).show();
                showNotification(1);
                windowManager.removeView(popupView);
                stopSelf();
            }
        }catch(Exception e){}

    }



    /**
     * Reuses the existing audioPlayer: reset, then a synchronous prepare of the entry at position,
     * which also becomes currentIndex and currentPath. A failed prepare is only logged, so start
     * still runs and the isPlaying test below decides the outcome. An index out of range throws
     * before any field changes and is swallowed by the outer catch.
     */
    private void playAudioAt(int position){
        try {
            String path = currentVideoPath = videoList.get(position).path;
            currentIndex = position;
            currentPath = path;
            try {
                audioPlayer.reset();
                audioPlayer.setDataSource(currentPath);
                audioPlayer.prepare();

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            // A player that fails to start reports not playing; that is treated as an unsupported
            // format, and the service posts the reopen notification, releases the player and
            // stops.
            audioPlayer.start();
            if (audioPlayer.isPlaying()) {
                try {
                    if (muted) {
                        audioPlayer.setVolume(0, 0);
                    }
                } catch (Exception e) {
                    showForegroundNotification(11);
                }
            } else {
                audioUnsupported = true;
                showNotification(1);
                Toast.makeText(getApplicationContext(), "Audio Format Not Supported in background for this video.", Toast.LENGTH_LONG).show();
                audioPlayer.release();
                stopSelf();
            }
        }catch(Exception e){}
    }

    /**
     * Each icon shows the action its next press will perform: the play icon while paused, the
     * pause icon while playing.
     */
    private void togglePlayPause(){

        if (videoView.isPlaying()) {
            playIcon.setImageResource(R.drawable.ic_play);
            playButtonPortrait.setBackgroundResource(R.drawable.ic_play);
            videoView.pause();
        } else {
            playIcon.setImageResource(R.drawable.ic_pause);
            playButtonPortrait.setBackgroundResource(R.drawable.ic_pause);
            videoView.start();
        }
    }


    /**
     * Loads the entry at position into the VodView and resets the state that follows it: index,
     * paths, navigationMode, both seek bars, the title and the progress updater. start is called
     * straight after setVideoURI, before the source is prepared. videoList.get runs first, so an
     * index out of range throws before anything changes and the catch leaves the previous entry
     * playing.
     */
    private void playVideoAt(int position) {
        try {
            String url = videoList.get(position).path;
            currentVideoPath = url;
            currentIndex = position;
            navigationMode = 1; // the index no longer sits past a failed entry
            currentPath = url;
            videoView.setVideoURI(Uri.parse(url));
            // The landscape bar starts from an int stored in PrefHelper under the "duration"
            // extra's value, while the portrait bar starts at 0.
            seekBar.setProgress(PrefHelper.getInt(getApplicationContext(),durationString));
            seekBar.setMax(100);
            seekBarPortrait.setProgress(0);
            seekBarPortrait.setMax(100);
            videoView.start();
            updateTitle();
            startProgressUpdates();
            playIcon.setImageResource(R.drawable.ic_pause);
            playButtonPortrait.setBackgroundResource(R.drawable.ic_pause);

        }catch(Exception e){}
    }


    /**
     * Ringing and off-hook both pause whichever player is active (audioPlayer when playbackState
     * is 100, else the VodView) and set resumeAfterCall only if it was actually playing. Idle then
     * resumes that same player.
     */
    private void registerPhoneListener() {
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

                // audioUnsupported is a boxed Boolean, so each branch checks it for null before
                // unboxing.
                if (state == TelephonyManager.CALL_STATE_RINGING) {

                    if (playbackState == 100) {
                        if (audioUnsupported != null) {
                            if (!audioUnsupported) {
                                if (audioPlayer != null) {
                                    try {
                                        if (audioPlayer.isPlaying()) {
                                            audioPlayer.pause();
                                            resumeAfterCall = true;
                                        }
                                    } catch (Exception e) {
                                        super.onCallStateChanged(state, incomingNumber);
                                    }
                                }
                            }
                        }
                    } else {
                        if (videoView != null) {
                            if (videoView.isPlaying()) {
                                videoView.pause();
                                playIcon.setImageResource(R.drawable.ic_play);
                                playButtonPortrait.setBackgroundResource(R.drawable.ic_play);
                                resumeAfterCall = true;
                            }
                        }
                    }
                } else if (state == TelephonyManager.CALL_STATE_IDLE && resumeAfterCall) {
                    // Idle resumes only playback that a call paused.
                    resumeAfterCall = false;
                    if (playbackState != 100) {
                        videoView.start();
                        playIcon.setImageResource(R.drawable.ic_pause);
                        playButtonPortrait.setBackgroundResource(R.drawable.ic_pause);
                    } else {
                        if (audioUnsupported != null) {
                            if (!audioUnsupported) {
                                if (audioPlayer != null)
                                    audioPlayer.start();
                            }
                        }
                    }
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    // Off-hook repeats the ringing logic for calls that are placed or answered
                    // without a ringing state first.
                    if (playbackState == 100) {
                        if (audioUnsupported != null) {
                            if (!audioUnsupported) {
                                if (audioPlayer != null)
                                    if (audioPlayer.isPlaying()) {
                                        audioPlayer.pause();
                                        resumeAfterCall = true;
                                    }
                            }

                        }
                    } else {
                        if (videoView != null) {
                            if (videoView.isPlaying()) {
                                playIcon.setImageResource(R.drawable.ic_play);
                                playButtonPortrait.setBackgroundResource(R.drawable.ic_play);
                                videoView.pause();
                                resumeAfterCall = true;
                            }
                        }
                    }
                }
            }
        };
        // A null TelephonyManager leaves the listener unregistered; onDestroy removes it with
        // LISTEN_NONE.
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Hides the controls and detaches the subtitles first, so none of them stay on screen from the
     * previous entry.
     */
    private void playNext() {

        bottomControls.setVisibility(View.GONE);
        bottomControlsPortrait.setVisibility(View.GONE);
        topControls.setVisibility(View.GONE);
        if(subtitleView!=null) {
            subtitleView.setText("");
            subtitleView.setVisibility(View.GONE);
            subtitleView.setPlayer(null);
        }
        // Only the immediate neighbour's flag is checked. With 5 entries: from 2 with entry 3
        // flagged it plays 4; from 3 with entry 4 flagged it plays 0; from 4 it wraps to 0.
        if (currentIndex < videoList.size() - 1) {
            if (!videoList.get(currentIndex + 1).getFlag()) {
                playVideoAt(currentIndex + 1);
            } else {
                if (currentIndex < videoList.size() - 2)
                    playVideoAt(currentIndex + 2);
                else
                    playVideoAt(0);
            }
        } else {
            playVideoAt(0);
        }
    }


    /**
     * Reloads the same URI and seeks back to the current position, so that the next prepare hands
     * a MediaPlayer to the listener below, where the volume is set. Exceptions from the reload are
     * swallowed and the listener is still installed.
     */
    private void toggleSound(){


        pendingMuteToggle = true;
        try {
            int currentPosition = videoView.getCurrentPosition();
            Uri videoUri = Uri.parse(currentPath);
            if (subtitleView!=null)
                subtitleView.setPlayer(null);
            videoView.setVideoURI(videoUri);
            videoView.seekTo(currentPosition);
            playIcon.setImageResource(R.drawable.ic_pause);
            playButtonPortrait.setBackgroundResource(R.drawable.ic_pause);
            videoView.start();
        } catch (Exception e) {

        }

        // Replaces the listener from onStartCommand but runs it first, so later prepares are still
        // sized and titled, then applies the volume, until onStartCommand sets its own again.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                preparedListener.onPrepared(mp);
                if(subtitlesOn&&currentPath!=null) {
                    if (FileUtils.fileExists(getSubtitlePath(currentPath))) {
                        subtitleView.setVisibility(View.VISIBLE);
                        subtitleView.setPlayer(mp);
                        subtitleView.setSource(getSubtitlePath(currentPath), "application/x-subrip");
                    } else {
                        subtitleView.setText("");
                        subtitleView.setVisibility(View.GONE);
                        subtitleView.setPlayer(mp);
                        subtitleView.setSource(null, "application/x-subrip");
                    }
                }


                // Only a prepare triggered by toggleSound flips the state; the flag is cleared
                // first so later prepares (next, seek, completion) just reapply muted. The
                // portrait button icon is kept in step with soundIcon.
                if (pendingMuteToggle) {
                    pendingMuteToggle = false;
                    if (muted) {
                        soundIcon.setImageResource(R.drawable.volume_on);
                        soundButtonPortrait.setBackgroundResource(R.drawable.volume_on);
                        mp.setVolume(100, 100);
                        muted = false;
                    } else {
                        mp.setVolume(0, 0);
                        soundIcon.setImageResource(R.drawable.volume_off);
                        soundButtonPortrait.setBackgroundResource(R.drawable.volume_off);
                        muted = true;
                    }
                } else {
                    if (muted) {
                        mp.setVolume(0, 0);
                        soundIcon.setImageResource(R.drawable.volume_off);
                        soundButtonPortrait.setBackgroundResource(R.drawable.volume_off);

                    } else {
                        soundIcon.setImageResource(R.drawable.volume_on);
                        soundButtonPortrait.setBackgroundResource(R.drawable.volume_on);
                        mp.setVolume(100, 100);
                    }
                }
            }
        });
    }


    /**
     * Mirrors playNext in the other direction, also stepping over a flagged neighbour and wrapping
     * around.
     */
    private void playPrevious() {
        bottomControls.setVisibility(View.GONE);
        bottomControlsPortrait.setVisibility(View.GONE);
        topControls.setVisibility(View.GONE);
        if(subtitleView!=null) {
            subtitleView.setText("");
            subtitleView.setVisibility(View.GONE);
            subtitleView.setPlayer(null);
        }
        if (navigationMode == 2) {
            // onError moves currentIndex past the entry that failed. This step takes it back to
            // that entry, so previous skips it.
            currentIndex = currentIndex - 1;
        }
        // Example with 5 entries: from 3 with entry 2 flagged it plays 1; from 1 with entry 0
        // flagged it wraps to 4 without checking that entry's flag. playVideoAt puts
        // navigationMode back to 1.
        if (currentIndex > 0) {
            try {
                if (!videoList.get(currentIndex - 1).getFlag())
                    playVideoAt(currentIndex - 1);
                else {
                    if (currentIndex > 1)
                        playVideoAt(currentIndex - 2);
                    else
                        playVideoAt(videoList.size() - 1);

                }


            } catch (Exception e) {

            }
        } else {
            // From index 0 it wraps to the last entry, or to the one before it if the last is
            // flagged.
            int playPosition = videoList.size() - 1;
            if (videoList.get(playPosition).getFlag()) {
                playPosition = videoList.size() - 2;
            }
            playVideoAt(playPosition);

        }
    }




    /**
     * Ends the popup without saving anything for a restore: it clears currentPath and updates the
     * PopupLauncher statics, then removes the overlay and stops the service. The updater and the
     * auto-hide are cancelled first because both reach into the views being removed.
     */
    private void closePopup(){


        uiHandler.removeCallbacks(progressUpdater);
        hideHandler.removeCallbacks(hideControlsTask);
        try {
            if(subtitleView!=null)
                subtitleView.setPlayer(null);
            // popupEnabled goes back to true here, undoing the false that setupPopupView set.
            PopupLauncher.popupEnabled = true;
            currentPath = null;

            PopupLauncher.lastSelected = 2;
            PopupLauncher.launchCount--;
            windowManager.removeView(popupView);
            stopSelf();
        }catch(Exception e){}

    }



    // Show notification with a context title and info
    protected Notification showNotification(int id) {
        Intent intent = new Intent(this, OpenVideoPlayer1.class);

        // FLAG_UPDATE_CURRENT makes a PendingIntent with the same request code replace the extras
        // of an earlier one instead of keeping them.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder;
        // Only the file name is used, as the content text, so currentPath must be non-null here.
        File videoFile=new File(currentPath);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelId, "Video PLayer(1)", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setSound(null, new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build());
            notificationManager.createNotificationChannel(mChannel);

            builder = new Notification.Builder(this, channelId)

                    .setContentTitle("Video PLayer(1)")
                    .setContentText(videoFile.getName())
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.mipmap.ic_launcher_foreground)
                    .setChannelId(channelId);

        } else {
            builder = new Notification.Builder(this)
                    .setContentTitle("Video PLayer(1)")
                    .setContentText(videoFile.getName())
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.mipmap.ic_launcher_foreground);
        }

        notification = builder.build();
        // The flags are ORed in after build, so FLAG_AUTO_CANCEL ends up set even though the
        // builder asked for no auto-cancel, and a tap dismisses the notification.
        notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Posted under notificationId 1, so it does not replace foreground notification 400 or 11.
        notificationManager.notify(notificationId, notification);

        return notification;

    }

    @Override
    @SuppressLint("NewApi")
    public boolean onInfo(MediaPlayer player, int arg1, int arg2) {
        // The name list is built and the first text track selected at the first info event of each
        // player, so a track the user picks later stays.
        if (subtitleEnabled && player != trackMediaPlayer) {
            trackMediaPlayer = player;
            // Walks all tracks in order, counting audio and video tracks in trackCount and placing
            // each timed-text track into subtitleTrackNames after the "Disable" entry.
            MediaPlayer.TrackInfo[] trackInfo = player.getTrackInfo();
            if (!subtitleTrackNames.isEmpty())
                subtitleTrackNames.clear();
            selectedSubtitleIndex = 0;
            subtitleTrackNames.add(0, "Disable");
            trackCount=0;
            boolean flagValue = true;
            for (int i = 0; i < trackInfo.length; i++) {
                if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    trackCount++;
                }
                if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    // Example: tracks [video, audio, text, text]. At i=2 trackCount is 2, so the
                    // entry goes to slot 2-1=1 as "Track 1"; at i=3 it goes to slot 2. The video
                    // track is counted after the text checks for its own index, so the offset
                    // reflects the tracks before the current one.
                    subtitleTrackNames.add((i - (trackCount - 1)), "Track " + (i - (trackCount - 1)) + " - [" + trackInfo[i].getLanguage() + "]");
                    // Only the first text track found is selected, and its raw track index is
                    // stored in selectedSubtitleIndex.
                    if(flagValue) {
                        player.selectTrack(i);
                        selectedSubtitleIndex=i;
                        flagValue=false;

                    }
                }
                if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                    trackCount++;
                }
            }

            // A selectedSubtitleIndex still at 0 is read as no text track, and the subtitle text
            // and button stay hidden.
            if (selectedSubtitleIndex != 0) {
                subtitleText.setVisibility(View.VISIBLE);
                subtitleButton.setVisibility(View.VISIBLE);
            } else {
                subtitleText.setVisibility(View.GONE);
                subtitleButton.setVisibility(View.GONE);
            }
        }
        // Returning true marks every info event as handled.
        return true;
    }


    /**
     * Nothing happens while dragging; the seek is applied once in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Only started, never bound, so no binder is returned.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each landscape control and its portrait twin share one handler through fall-through cases.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.minimize:{
                minimizePopup();
                break;}
            case R.id.cross:{
                closePopup();
                break;}
            case R.id.forword_btn:
            case R.id.forword_btn_portrait: {
                playNext();
                 break;              }
            case R.id.play_btn:
            case R.id.play_btn_portrait: {
                togglePlayPause();
                break;           }
            case R.id.backword_btn:
            case R.id.backword_btn_portrait: {
                playPrevious();
                break;           }
            case R.id.sound_btn:
            case R.id.sound_btn_portrait: {
                toggleSound();
                break;           }
            // closePopup runs first, so the overlay and service are gone whether or not the
            // activity starts; the activity opens only when the AUTO_POPUP pref is "1".
            case R.id.fullscreenplayer:
            case R.id.fullscreenplayer_portrait:
                closePopup();
                String popup = PrefHelper.getValue(getApplicationContext(), "AUTO_POPUP");
                if(popup.equals("1")) {
                    Bundle args = new Bundle();
                    // The whole playlist goes to the activity as a Serializable extra under
                    // "Data", next to the index of the entry playing.
                    args.putSerializable("Data", videoList);
                    Intent fullIntent = new Intent(VideoPlayer1.this, VideoPlayActivity.class);
                    // A service has no task of its own, so the activity needs a new one.
                    fullIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The entry the popup is playing.
                    fullIntent.putExtra("position", currentIndex);
                    fullIntent.putExtra("group", PrefHelper.getValue(VideoPlayer1.this, "LAST_GROUP_POSITON1"));
                    fullIntent.putExtra("type", "folder");
                    fullIntent.putExtra("comefromservice", true);
                    fullIntent.putExtras(args);
                    startActivity(fullIntent);
                    Log.e("print", "onClick222: "+args);
                }

                break;

            case R.id.subtitle_btn: {

                showSubtitleDialog();
                break;
            }
        }
    }


    /**
     * Order matters here: the foreground notification comes first, and the screen edges,
     * layoutParams and windowManager must all be set before setupPopupView uses them to size and
     * add the overlay.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        timeFormatter = new ProgressUtils();
        playerPrefs = VideoSettings.getInstance(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        setupForegroundNotification();
        // The edges are read once, so later rotations do not update the drag clamps or the
        // fullscreen sizing.
        WindowManager display = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenShortEdge = display.getDefaultDisplay().getWidth();
            screenLongEdge = display.getDefaultDisplay().getHeight();
        } else {
            screenLongEdge = display.getDefaultDisplay().getWidth();
            screenShortEdge = display.getDefaultDisplay().getHeight();
        }
        controlHelper = new OverlayView(this);
        gestureDetector=new GestureDetector(this, new GestureListener());

        // TYPE_APPLICATION_OVERLAY is required for overlays from Android O onward; older releases
        // use TYPE_SYSTEM_ALERT.
        int layoutType;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // FLAG_NOT_FOCUSABLE keeps key input with the app underneath and lets touches outside the
        // popup pass through. The limit-popup pref chooses between keeping the window inside the
        // screen and letting it extend past the edges.
        if (playerPrefs.isLimitPopup())
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    layoutType,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        else
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    layoutType,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

        // With CENTER gravity, layoutParams.x and y are offsets from the middle of the screen,
        // which the drag clamps rely on.
        layoutParams.gravity = Gravity.CENTER;
        windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);

        // setupPopupView inflates and adds the overlay and then reads restore state, before any
        // onStartCommand has run.
        setupPopupView();
        startHomeKeyWatcher();
        registerPhoneListener();
    }

    /**
     * Undoes the three registrations made at creation: the home-key watcher, the progress updater
     * and the call listener.
     */
    @Override
    public void onDestroy() {
        if (homeKeyWatcher != null) {
            homeKeyWatcher.unregister();
        }
        uiHandler.removeCallbacks(progressUpdater);
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    /**
     * Stops the updater so it does not move the thumb while the user drags it.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        uiHandler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        uiHandler.removeCallbacks(progressUpdater);
        // Converts the 0 to 100 thumb position back to milliseconds against the current duration,
        // then restarts the updater that onStartTrackingTouch stopped.
        videoView.seekTo(timeFormatter.percentToMillis(seekBar.getProgress(), videoView.getDuration()));
        startProgressUpdates();
    }


    /**
     * Lists the names onInfo collected. Dialog positions map to track indices by adding trackCount
     * - 1, the reverse of the offset used to build the list.
     */
    @SuppressLint("InlinedApi")
    protected void showSubtitleDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                R.style.AlertDialogCustom));
        builder.setTitle("Subtitle track");
        String[] trackNamesArray = new String[subtitleTrackNames.size()];
        subtitleTrackNames.toArray(trackNamesArray);

        // Example from onInfo: selectedSubtitleIndex 2 with trackCount 2 checks item 1; picking
        // item 2 selects track 2+1=3 on trackMediaPlayer.
        builder.setSingleChoiceItems(trackNamesArray
                , (selectedSubtitleIndex - (trackCount - 1)),
                new DialogInterface.OnClickListener() {

                    @Override
                    @SuppressLint("NewApi")
                    public void onClick(DialogInterface dialog,
                                        int item) {
                        selectedSubtitleIndex = (trackCount - 1) + item;
                        // Item 0 ("Disable") only hides subtitleText; it does not deselect the
                        // track on the player.
                        if (item == 0) {
                            subtitleText.setVisibility(View.GONE);
                        } else {
                            subtitleText.setVisibility(View.VISIBLE);
                            trackMediaPlayer.selectTrack(item + (trackCount - 1));
                        }
                        dialog.dismiss();
                    }
                });
        AlertDialog audioTrackDialog = builder.create();
        // A Service has no activity window, so the dialog is given the popup window's overlay type.
        audioTrackDialog.getWindow().setType(layoutParams.type);
        // The dialog can be dismissed by touching outside it; it also closes itself after any
        // choice.
        audioTrackDialog.setCanceledOnTouchOutside(true);
        audioTrackDialog.show();

    }

    /**
     * Gives the popup tap detection; a single tap is reported only once it cannot be the start of
     * a double tap.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {

            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // Every tap re-arms the auto-hide, so the controls vanish 5 s after the last tap.
            hideHandler.removeCallbacks(hideControlsTask);
            hideHandler.postDelayed(hideControlsTask, 5000);
            toggleControls();
            return true;
        }
    }

    /**
     * Pinch-to-resize: onScaleBegin seeds scaledWidth and scaledHeight from the current video
     * size, and each onScale multiplies them by the step factor and applies the result if it stays
     * within limits.
     */
    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The compound assignment truncates to int on each step, e.g. 400 * 1.05 gives 420.
            scaledWidth *= detector.getScaleFactor();

            scaledHeight *= detector.getScaleFactor();
            bottomControls.setVisibility(View.GONE);
            bottomControlsPortrait.setVisibility(View.GONE);
            topControls.setVisibility(View.GONE);

            // A portrait video needs a width above the popupHeight size in dp, a landscape one a
            // width above popupWidth; either way the height must stay below screenShortEdge. The
            // fields are updated before these checks, so they keep following the gesture while the
            // window stays at its last accepted size.
            if (videoHeight > videoWidth) {

                if(scaledWidth<=dpToPx(FileUtils.popupHeight)){
                    return true;
                }
                if (scaledHeight >=screenShortEdge)
                {
                    return true;
                }
                layoutParams.width = scaledWidth;
                layoutParams.height = scaledHeight;
                videoView.setVideoSize(layoutParams.width, layoutParams.height);
                videoFrame.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height));
                videoFrame.requestLayout();
                videoFrame.invalidate();
                windowManager.updateViewLayout(popupView, layoutParams);

            } else {

                if(scaledWidth<=dpToPx(FileUtils.popupWidth)){
                    return true;
                }
                if (scaledHeight >=screenShortEdge)
                {
                    return true;
                }
                layoutParams.width = scaledWidth;
                layoutParams.height = scaledHeight;
                videoView.setVideoSize(layoutParams.width, layoutParams.height);
                videoFrame.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height));
                videoFrame.requestLayout();
                videoFrame.invalidate();
                windowManager.updateViewLayout(popupView, layoutParams);

            }
            return true;
        }




        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            videoFrame.setBackgroundResource(R.color.popup_background_transparent);
            bottomControls.setVisibility(View.GONE);
            bottomControlsPortrait.setVisibility(View.GONE);
            topControls.setVisibility(View.GONE);
            // Starting from the VodView's real size means each pinch continues from what is on
            // screen.
            scaledWidth = videoView.getWidth();
            scaledHeight = videoView.getHeight();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    }


    /**
     * Swaps the extension for ".srt": "/sdcard/a/movie.mp4" gives "/sdcard/a/movie.srt". Null,
     * empty, or a path with no dot gives "". The last dot anywhere is used, so "/a.b/movie" gives
     * "/a.srt".
     */
    protected String getSubtitlePath(String videoPath) {
        if(videoPath==null)
            return "";
        int length = videoPath.length();
        String retFile="";
        if(length < 1)
            return retFile;
        int index = videoPath.lastIndexOf(".");
        if(videoPath.contains(".")){
            retFile = videoPath.substring(0,index)+".srt";
        }
        return retFile;
    }


    // Inflates the popup, binds its controls and adds it to the window
    public void setupPopupView(){
        // Inflated with no parent because the view becomes the root of its own overlay window.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.pop_xml, null);
        scaleDetector = new ScaleGestureDetector(VideoPlayer1.this, new ScaleListener());

        videoView = popupView.findViewById(R.id.videoView);
        seekBar = popupView.findViewById(R.id.mplayer_seekbar);
        positionText = popupView.findViewById(R.id.mplayer_pos);
        durationText = popupView.findViewById(R.id.mplayer_dur);
        currentPositionText = popupView.findViewById(R.id.mplayer_curpos);
        maxPositionText = popupView.findViewById(R.id.mplayer_maxpos);
        videoNameText = popupView.findViewById(R.id.videoname);
        videoNameText.setSelected(true);
        soundIcon = popupView.findViewById(R.id.sound_btn);
        playIcon = popupView.findViewById(R.id.play_btn);
        bottomControls = popupView.findViewById(R.id.bottom_layout);
        topControls = popupView.findViewById(R.id.up_layout);
        forwardIcon = popupView.findViewById(R.id.forword_btn);
        rewindIcon = popupView.findViewById(R.id.backword_btn);
        videoFrame = popupView.findViewById(R.id.video_frame);
        fullscreenIcon = popupView.findViewById(R.id.fullscreenplayer);
        subtitleView = popupView.findViewById(R.id.subs_box);
        subtitleText = popupView.findViewById(R.id.SubtitleTextView);
        subtitleButton = popupView.findViewById(R.id.subtitle_btn);
        minimizeButton = popupView.findViewById(R.id.minimize);
        closeIcon = popupView.findViewById(R.id.cross);
        bottomControlsPortrait = popupView.findViewById(R.id.bottom_layout_portrait);
        playButtonPortrait = popupView.findViewById(R.id.play_btn_portrait);
        rewindButtonPortrait = popupView.findViewById(R.id.backword_btn_portrait);
        forwardButtonPortrait = popupView.findViewById(R.id.forword_btn_portrait);
        fullscreenButtonPortrait = popupView.findViewById(R.id.fullscreenplayer_portrait);
        soundButtonPortrait = popupView.findViewById(R.id.sound_btn_portrait);
        seekBarPortrait = popupView.findViewById(R.id.mplayer_seekbar_portrait);
        // Both bars use this service as listener and share the 0 to 100 scale that progressUpdater
        // and onStopTrackingTouch assume.
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setProgress(PrefHelper.getInt(getApplicationContext(),durationString));
        seekBar.setMax(100);
        seekBarPortrait.setOnSeekBarChangeListener(this);
        seekBarPortrait.setProgress(0);
        seekBarPortrait.setMax(100);

        // No source is loaded yet, so these labels show the VodView's values before any video is
        // set.
        long maxDuration = videoView.getDuration();
        long currentPosition = videoView.getCurrentPosition();
        currentPositionText.setText(timeFormatter.formatTime(currentPosition)+"");
        maxPositionText.setText(timeFormatter.formatTime(maxDuration)+"");
        durationText.setText(timeFormatter.formatTime(currentPosition)+"");
        positionText.setText(timeFormatter.formatTime(maxDuration)+"");
        Log.e("helll", "inflateview: " + debugText);

        // Hides only when the top bar and at least one bottom bar are showing, so toggleControls
        // never turns hidden controls back on here.
        hideControlsTask = new Runnable() {
            @Override
            public void run() {
                if (!topControls.isShown())
                    return;
                if (bottomControls.isShown() || bottomControlsPortrait.isShown())
                    toggleControls();
            }
        };

        // Restore (200) takes back the index and subtitle flags saved at minimize; a fresh start
        // reads them from prefs and PopupLauncher and also loads audioModeEnabled.
        if (playbackState == 200) {
            currentIndex = savedIndex;
            subtitlesOn = savedSubtitlesOn;
            subtitleEnabled=savedSubtitleEnabled;
        } else {
            audioModeEnabled = VideoPlayer1.playerPrefs.isBackgroundPlayingPopup();
            subtitlesOn = playerPrefs.isSubtitle();
            currentIndex = PopupLauncher.selectedIndex;
            subtitleEnabled=playerPrefs.isInternalSubtitle();
        }
        if(subtitlesOn)
            subtitleView.setVisibility(View.VISIBLE);

        fullscreenIcon.setOnClickListener(this);
        forwardIcon.setOnClickListener(this);
        rewindIcon.setOnClickListener(this);
        subtitleButton.setOnClickListener(this);
        soundIcon.setOnClickListener(this);
        playIcon.setOnClickListener(this);
        minimizeButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        bottomControlsPortrait.setOnClickListener(this);
        fullscreenButtonPortrait.setOnClickListener(this);
        playButtonPortrait.setOnClickListener(this);
        rewindButtonPortrait.setOnClickListener(this);
        forwardButtonPortrait.setOnClickListener(this);
        soundButtonPortrait.setOnClickListener(this);


        // Errors auto-advance: currentIndex moves to the next entry and navigationMode 2 lets
        // playPrevious step back over the one that failed. Returning true marks the error as
        // handled so playback goes on.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int arg1, int arg2) {

                navigationMode = 2;
                // There is no flag check here; the very next entry is tried, whatever its flag.
                if (currentIndex < videoList.size() - 1) {
                    try {
                        // currentIndex moves on, and the URI below is built from that next entry.
                        currentIndex = currentIndex + 1;
                        currentVideoPath = videoList.get(currentIndex).path;
                        Uri videoUri = Uri.parse(currentVideoPath);
                        currentPath = currentVideoPath;
                        videoView.setVideoURI(videoUri);
                        seekBar.setProgress(PrefHelper.getInt(getApplicationContext(),durationString));
                        seekBar.setMax(100);
                        seekBarPortrait.setProgress(0);
                        seekBarPortrait.setMax(100);
                        videoView.start();
                        updateTitle();
                        startProgressUpdates();
                        return true;
                    } catch (Exception e) {
                        return true;
                    }
                }
                // At the last entry there is nothing to advance to, so the popup shuts down:
                // PopupLauncher is marked free, the service stops and the overlay is removed.
                currentPath = null;
                PopupLauncher.popupEnabled = true;
                stopSelf();
                currentContext = null;
                windowManager.removeView(popupView);
                return false;
            }
        });

        // Applies repeatMode when a video ends, with the same neighbour-skipping and wrap-to-0
        // rule as playNext.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                if (repeatMode == 2) {
                    if (currentIndex < videoList.size() - 1) {
                        if (!videoList.get(currentIndex + 1).getFlag()) {
                            playVideoAt(currentIndex + 1);
                        } else {
                            if (currentIndex < videoList.size() - 2)
                                playVideoAt(currentIndex + 2);
                            else
                                playVideoAt(0);
                        }
                    } else {
                        playVideoAt(0);
                    }
                } else if (repeatMode == 1) {
                    // Repeat-one replays by reloading the same entry through playVideoAt, which
                    // also restarts the updater and the title.
                    playVideoAt(currentIndex);
                } else {
                    playIcon.setImageResource(R.drawable.ic_play);
                    playButtonPortrait.setBackgroundResource(R.drawable.ic_play);
                }
            }
        });
        // Drags the whole overlay. params refers to the same object as layoutParams, so sizes set
        // elsewhere and positions set here are written to one set of window params.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            WindowManager.LayoutParams params = layoutParams;
            double startX;
            double startY;
            double downX;
            double downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both detectors see every event before the drag logic, so pinches and taps work
                // on the same view that moves.
                scaleDetector.onTouchEvent(event);
                gestureDetector.onTouchEvent(event);
                switch (event.getAction()) {
                    // Raw screen coordinates are used because the window itself moves during the
                    // drag, so view-relative coordinates would shift under the finger.
                    case MotionEvent.ACTION_DOWN: {

                        //remember the initial position.
                        startX= params.x;
                        startY =params.y;

                        //get the touch location
                        downX=event.getRawX();
                        downY=event.getRawY();


                        break;
                    }


                    case MotionEvent.ACTION_MOVE: {

                        // New offset = offset at touch-down + finger travel; e.g. start x 0 and a
                        // 120 px move right gives x 120.
                        params.x= (int) (startX +  (event.getRawX() - downX));
                        params.y= (int) (startY + (event.getRawY() - downY));

                        // keep the popup within half a screen of the centre
                        if (isFullscreen) {
                            // Each offset is clamped to half the stored edge. Example: with
                            // screenLongEdge 1080 in non-fullscreen, a drag to x 700 is held at
                            // 540.
                            if(params.y>screenLongEdge/2){
                                params.y=screenLongEdge/2;
                            }
                            if(params.y<-screenLongEdge/2){
                                params.y=-screenLongEdge/2;
                            }
                            if(params.x>screenShortEdge/2){
                                params.x=screenShortEdge/2;
                            }
                            if(params.x<-screenShortEdge/2){
                                params.x=-screenShortEdge/2;
                            }
                        } else {

                            if(params.y>screenShortEdge/2){
                                params.y=screenShortEdge/2;
                            }
                            if(params.y<-screenShortEdge/2){
                                params.y=-screenShortEdge/2;
                            }
                            if(params.x>screenLongEdge/2){
                                params.x=screenLongEdge/2;
                            }
                            if(params.x<-screenLongEdge/2){
                                params.x=-screenLongEdge/2;
                            }
                        }

                        windowManager.updateViewLayout(popupView, params);
                        break;
                    }

                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
        // A BadTokenException, raised when the overlay window cannot be added, is swallowed, and
        // the PopupLauncher flags below are set either way.
        try {
            windowManager.addView(popupView, layoutParams);
        }catch(WindowManager.BadTokenException e){
        }
        PopupLauncher.popupEnabled= false;
        PopupLauncher.popupVisible= true;
        PopupLauncher.popupPaused= false;
    }

    /**
     * Hides all bars if the top bar and either bottom bar are showing; otherwise shows the top bar
     * and the bottom bar that suits the current size.
     */
    public void toggleControls(){
        if (topControls.isShown() && (bottomControls.isShown() || bottomControlsPortrait.isShown())) {
            topControls.setVisibility(View.GONE);
            bottomControls.setVisibility(View.GONE);
            bottomControlsPortrait.setVisibility(View.GONE);
        } else {
            if ((videoHeight > videoWidth)) {
                // A portrait video gets the wide bar only when pinched wider than the popupWidth
                // size in dp. scaledWidth is 0 until the first pinch, so before that the portrait
                // bar is chosen.
                if(scaledWidth>dpToPx(FileUtils.popupWidth)) {
                    bottomControls.setVisibility(View.VISIBLE);
                    bottomControlsPortrait.setVisibility(View.GONE);
                }
                else {
                    bottomControls.setVisibility(View.GONE);
                    bottomControlsPortrait.setVisibility(View.VISIBLE);
                }
            }


            else {

                // For landscape video only the wide bar is shown; the portrait bar keeps whatever
                // visibility it had.
                bottomControls.setVisibility(View.VISIBLE);
                bottomControls.invalidate();
            }
            topControls.setVisibility(View.VISIBLE);
            topControls.invalidate();
        }
    }

    // Starts the periodic progress and time updates
    public void startProgressUpdates(){
        // Starts one 100 ms chain; the caller is responsible for stopping any chain already
        // running, as onStopTrackingTouch does.
        uiHandler.postDelayed(progressUpdater, 100);
    }

    /**
     * When isFullscreen is true it returns the window to a centred popup sized from the dp
     * constants and aspectRatio. Otherwise it only re-enables the controls, and isFullscreen stays
     * false.
     */
    @SuppressLint("NewApi")
    public void toggleFullscreen() {

        if (isFullscreen) {

            isFullscreen = false;
            videoFrame.setBackgroundResource(R.color.popup_background_transparent);
            fullscreenIcon.setImageResource(R.drawable.ic_fullscreen);
            fullscreenButtonPortrait.setBackgroundResource(R.drawable.ic_fullscreen);
            // The portrait branch applies a popupHeight-based width first; an
            // IllegalArgumentException from updateViewLayout, thrown when the view is not
            // attached, ends the method.
            if ((videoHeight > videoWidth)) {

                layoutParams.x=0;
                layoutParams.y=0;
                layoutParams.gravity=Gravity.CENTER;
                layoutParams.width = dpToPx(FileUtils.popupHeight);
                layoutParams.screenOrientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                layoutParams.height = (int) (layoutParams.width / aspectRatio);
                videoView.setVideoSize(layoutParams.width, layoutParams.height);

                try
                {   windowManager.updateViewLayout(popupView, layoutParams);}
                catch (IllegalArgumentException e){
                    return;
                }

            }
            // The popupWidth sizing runs after the portrait branch as well, with height again
            // derived as width / aspectRatio.
            layoutParams.x=0;
            layoutParams.y=0;
            layoutParams.gravity=Gravity.CENTER;
            layoutParams.width=dpToPx(FileUtils.popupWidth);
            layoutParams.screenOrientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            layoutParams.height=(int)(layoutParams.width/aspectRatio);

            videoView.setVideoSize(layoutParams.width, layoutParams.height);
            windowManager.updateViewLayout(popupView,layoutParams);
            }




        else {

            // Restores every control, landscape and portrait, to clickable and fully opaque.
            fullscreenIcon.setClickable(true);
            minimizeButton.setClickable(true);
            rewindIcon.setClickable(true);
            forwardIcon.setClickable(true);
            playIcon.setClickable(true);
            soundIcon.setClickable(true);
            closeIcon.setClickable(true);
            fullscreenIcon.setAlpha(1f);
            minimizeButton.setAlpha(1f);
            rewindIcon.setAlpha(1f);
            forwardIcon.setAlpha(1f);
            playIcon.setAlpha(1f);
            soundIcon.setAlpha(1f);
            closeIcon.setAlpha(1f);
            fullscreenButtonPortrait.setClickable(true);
            rewindButtonPortrait.setClickable(true);
            forwardButtonPortrait.setClickable(true);
            playButtonPortrait.setClickable(true);
            soundButtonPortrait.setClickable(true);
            fullscreenButtonPortrait.setAlpha(1f);
            rewindButtonPortrait.setAlpha(1f);
            forwardButtonPortrait.setAlpha(1f);
            playButtonPortrait.setAlpha(1f);
            soundButtonPortrait.setAlpha(1f);

            if (progressThread != null && progressThread.isAlive()) {

            } else {

            }

        }
    }

//Function to Start audio in background
    protected void startAudioOnly() {
        // A new MediaPlayer is created on each minimize; a restore in onStartCommand stops and
        // releases it.
        audioPlayer = new MediaPlayer();

        try {
            // It plays currentPath, the entry the video was on. A failed prepare is only logged
            // and the isPlaying test below decides the outcome.
            audioPlayer.setDataSource(currentPath);
            audioPlayer.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Continues from the position minimizePopup saved, then pauses straight away if the video
        // was paused, so minimizing does not start playback.
        audioPlayer.seekTo(savedPlaybackPosition);
        audioPlayer.start();
        if (audioPlayer.isPlaying()) {
            try {
                if (muted) {
                    audioPlayer.setVolume(0, 0);
                }
                if (!videoView.isPlaying())
                    audioPlayer.pause();
            } catch (Exception e) {

            }
            // Makes notification 11, which names the file and reopens the popup, the foreground
            // notification in place of 400.
            showForegroundNotification(11);
            Toast.makeText(getApplicationContext(), "You can reopen the Popup From Notifications", Toast.LENGTH_LONG).show();
            // Drives the playlist in the background through playAudioAt with the same repeatMode
            // rules as the video; for other repeat values it simply stops.
            audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {

                    if (repeatMode == 2) {
                        if (currentIndex < videoList.size() - 1) {
                            Log.e("GridViewAds", "flag==" + videoList.get(currentIndex + 1).getFlag() + "and position==" + currentIndex + "1");
                            if (!videoList.get(currentIndex + 1).getFlag()) {
                                playAudioAt(currentIndex + 1);
                            } else {
                                if (currentIndex < videoList.size() - 2)
                                    playAudioAt(currentIndex + 2);
                                else
                                    playAudioAt(0);
                            }
                        } else {
                            playAudioAt(0);
                        }
                    } else if (repeatMode == 1) {
                        playAudioAt(currentIndex);
                    }
                }
            });
        } else {
            // A player that does not start is treated as an unsupported format: the reopen
            // notification is posted, the player released and the service stopped.
            audioUnsupported = true;
            showNotification(1);
            Toast.makeText(getApplicationContext(), "Audio Format Not Supported in background for this video.", Toast.LENGTH_LONG).show();
            audioPlayer.release();
            stopSelf();
        }

    }

    /**
     * Shows the file name of currentPath in the title, which setupPopupView set to marquee by
     * selecting it.
     */
    void updateTitle() {

        String nameFile = new File(currentPath).getName();
        if (currentPath != null) {
            String name = new File(currentPath).getName();
            videoNameText.setText(name+"");

        }
    }

    /**
     * Copies each timed-text cue into subtitleText; a cue without text clears it, and a null cue
     * is ignored.
     */
    @SuppressLint("NewApi")
    protected void setupTimedText(MediaPlayer mediaPlayer) {

        mediaPlayer.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
            @Override
            public void onTimedText(MediaPlayer mp, TimedText text) {
                if (text == null) {
                    return;
                }
                if (text.getText() != null)
                    subtitleText.setText(text.getText());
                else
                    subtitleText.setText("");
            }

        });

    }

    /**
     * Each start resets the subtitle view, rereads the playlist and extras, and loads a source.
     * Then it installs the info listener and the prepared listener that sizes the window. Each
     * block is wrapped in its own catch, so a failure in the source setup does not stop the
     * listeners from being installed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(subtitleView!=null) {
            subtitleView.setText("");
            subtitleView.setVisibility(View.GONE);
            subtitleView.setPlayer(null);
        }
        // Reassigned on every start, so next and previous always walk the list PopupLauncher holds
        // at that moment.
        videoList= PopupLauncher.playlist;
        // The intent is read without a null check; START_NOT_STICKY means the system does not
        // restart the service with a null intent.
        mode = intent.getStringExtra("mode");
        durationString = intent.getStringExtra("duration");
        Log.e("print", "onStartCommand: "+durationString );

        try {
            // Gives the controls 20 s on screen before the first auto-hide.
            hideHandler.postDelayed(hideControlsTask, 20000);
        } catch (Exception e) {
        }
        try {
            if (playbackState == 200){

                // Coming back from audio mode re-adds the overlay, takes the audio position as the
                // resume point, and releases the background player. It also resets a muted icon to
                // sound-on and leaves fullscreen.
                if (audioModeEnabled) {
                    try {
                        windowManager.addView(popupView, layoutParams);
                    }catch(WindowManager.BadTokenException e){}
                    savedPlaybackPosition = audioPlayer.getCurrentPosition();
                    audioPlayer.stop();
                    audioPlayer.release();
                    if (muted) {
                        soundIcon.setImageResource(R.drawable.volume_on);
                        muted = false;
                    }
                    if (isFullscreen) {
                        toggleFullscreen();
                    }
                }
                // The saved position is consumed and cleared, so a later start does not jump back
                // to it.
                Uri videoUri = Uri.parse(currentPath);
                videoView.setVideoURI(videoUri);
                videoView.seekTo(savedPlaybackPosition);
                playIcon.setImageResource(R.drawable.ic_pause);
                videoView.start();
                savedPlaybackPosition = 0;

                startProgressUpdates();
            } else {
                // In "popup" mode the path comes from PopupLauncher.currentPath; otherwise it is
                // the playlist entry at PopupLauncher.selectedIndex, and repeatMode is read from
                // the intent.
                if (mode.equals("popup")) {
                    currentPath = PopupLauncher.currentPath;
                    Uri videoUri = Uri.parse(currentPath);
                    videoView.setVideoURI(videoUri);

                } else {

                    currentPath = videoList.get(PopupLauncher.selectedIndex).path;

                    Log.e("VideoPlayer1", "url" + currentPath + " position==" + PopupLauncher.selectedIndex);
                    repeatMode = intent.getIntExtra("repeatCounter", 0);
                    Uri videoUri = Uri.parse(currentPath);
                    videoView.setVideoURI(videoUri);
                }
            }
        } catch (Exception e) {
        }

        try {
            // After a restore, playbackState 3 keeps later starts from being treated as restores,
            // and an unsupported-audio flag is cleared so the next minimize tries background audio
            // again.
            if (playbackState == 200){
                if (audioUnsupported != null) {
                    if (audioUnsupported){
                        audioModeEnabled=playerPrefs.isBackgroundPlayingPopup();
                        audioUnsupported=false;
                    }
                }
                playbackState = 3;
            } else {
                if (mode.equals("popup")) {
                    videoView.start();
                    seekBar.setProgress(PrefHelper.getInt(getApplicationContext(),durationString));
                    seekBar.setMax(100);
                } else {
                    // A list start seeks to savedPlaybackPosition, which is 0 unless something
                    // left a saved position.
                    videoView.seekTo(savedPlaybackPosition);

                    videoView.start();
                    seekBar.setProgress(PrefHelper.getInt(getApplicationContext(),durationString));
                    seekBar.setMax(100);
                }
                startProgressUpdates();
            }

        } catch (Exception e) {
        }
        // The info listener that collects subtitle tracks is only attached from API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoView.setOnInfoListener(this);
        }
        // Stored in preparedListener so that toggleSound's wrapper can run it before its own
        // volume handling.
        videoView.setOnPreparedListener(preparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Timed text is attached only when internal subtitles are enabled, from API 16
                // onward.
                if (subtitleEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    setupTimedText(mp);
                if (subtitlesOn&&currentPath!=null) {
                    if (FileUtils.fileExists(getSubtitlePath(currentPath))) {
                        subtitleView.setVisibility(View.VISIBLE);
                        subtitleView.setPlayer(mp);
                        subtitleView.setSource(getSubtitlePath(currentPath), "application/x-subrip");
                    } else {
                        subtitleView.setText("");
                        subtitleView.setVisibility(View.GONE);
                        subtitleView.setPlayer(mp);
                        subtitleView.setSource(null, "application/x-subrip");
                    }
                }
                // The video size is read from the prepared player and drives the aspect ratio and
                // the portrait choice below.
                videoHeight = mp.getVideoHeight();
                videoWidth = mp.getVideoWidth();
                aspectRatio = videoWidth / (float) videoHeight;
                // Fullscreen fills screenLongEdge in height and narrows if the width would pass
                // screenShortEdge. Example: 16:9 with screenLongEdge 1080 gives width 1920, kept
                // if screenShortEdge is 2340.
                if (isFullscreen) {
                    layoutParams.x = 0;
                    layoutParams.y = 0;
                    layoutParams.gravity = Gravity.CENTER;
                    layoutParams.height = screenLongEdge;
                    layoutParams.width = (int) (layoutParams.height * aspectRatio);
                    if (layoutParams.width > screenShortEdge) {
                        layoutParams.width = screenShortEdge;
                        layoutParams.height = (int) (layoutParams.width / aspectRatio);
                    }
                    videoView.setVideoSize(layoutParams.width, layoutParams.height);
                    fullscreenIcon.setImageResource(R.drawable.ic_fullscreen);
                    windowManager.updateViewLayout(popupView, layoutParams);
                } else if (videoHeight > videoWidth) {
                    // Portrait video: if popupHeight converts to 400 px, a 1080x1920 source
                    // (aspect 0.5625) gives a 400x711 window and the portrait control bar.
                    layoutParams.width = dpToPx(FileUtils.popupHeight);
                    layoutParams.height = (int) (layoutParams.width / aspectRatio);
                    videoView.setVideoSize(layoutParams.width, layoutParams.height);
                    windowManager.updateViewLayout(popupView, layoutParams);
                    bottomControls.setVisibility(View.GONE);
                    bottomControlsPortrait.setVisibility(View.VISIBLE);
                } else {
                    // Landscape video: if popupWidth converts to 600 px, a 1920x1080 source gives
                    // 600x337 and the wide control bar.
                    layoutParams.width = dpToPx(FileUtils.popupWidth);
                    layoutParams.height = (int) (layoutParams.width / aspectRatio);
                    videoView.setVideoSize(layoutParams.width, layoutParams.height);
                    windowManager.updateViewLayout(popupView, layoutParams);
                    bottomControls.setVisibility(View.VISIBLE);
                    bottomControlsPortrait.setVisibility(View.GONE);
                }
                // Every prepare through this listener resets the sound to full volume;
                // toggleSound's wrapper reapplies the mute after it.
                soundIcon.setImageResource(R.drawable.volume_on);
                mp.setVolume(100, 100);
                topControls.setVisibility(View.VISIBLE);
                updateTitle();
            }
        });
        // Not sticky: if the process is killed, the service is not recreated until something
        // starts it again.
        return Service.START_NOT_STICKY;
    }


    /**
     * Multiplies by the display density and adds 0.5 before truncating, so the result rounds to
     * the nearest pixel: 101 dp at density 1.5 is 151.5 and becomes 152.
     */
    public int dpToPx(int dp)
    {

        int px = (int) (dp * getResources().getDisplayMetrics().density + 0.5f);

        return px;

    }

    /**
     * Builds a notification that names currentPath's file and opens OpenVideoPlayer1, and makes it
     * the service's foreground notification under the given id. currentPath must be non-null.
     */
    protected Notification showForegroundNotification(int id) {
        Intent intent = new Intent(this, OpenVideoPlayer1.class);
        // A notification starts the activity from outside any task, so it needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 5 keeps this PendingIntent apart from the one showNotification makes with
        // notificationId.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 5, intent, 0);
        File videoFile=new File(currentPath);
        Notification.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelId, "Video PLayer(1)", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setSound(null, new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build());
            notificationManager.createNotificationChannel(mChannel);

            builder = new Notification.Builder(this,channelId)
                    .setContentTitle("Video PLayer(1)")
                    .setContentText(videoFile.getName())
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.mipmap.ic_launcher_foreground)
                    .setChannelId(channelId);

        } else {
            builder = new Notification.Builder(this)
                    .setContentTitle("Video PLayer(1)")
                    .setContentText(videoFile.getName())
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.mipmap.ic_launcher_foreground);
        }

        notification = builder.build();
        // Calling startForeground again with a new id replaces the notification the service was
        // showing as foreground.
        startForeground(id,notification);

        return notification;
    }

}
