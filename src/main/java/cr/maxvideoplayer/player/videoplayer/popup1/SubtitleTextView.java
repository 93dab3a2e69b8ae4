package cr.maxvideoplayer.player.videoplayer.popup1;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows the cue of an .srt file that matches the position of a player. While the view is attached
 * the position is read every 100 ms; setSource(null, ...) or setPlayer(null) stops the reading.
 */
public class SubtitleTextView extends TextView implements Runnable {

    private final Handler handler = new Handler();
    private final ArrayList<Cue> cues = new ArrayList<>();
    private MediaPlayer player;
    private String source;

    public SubtitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(MediaPlayer player) {
        this.player = player;
        restart();
    }

    /**
     * Reads the cues of the .srt file at path. The mime type is not needed for that format.
     */
    public void setSource(String path, String mime) {
        source = path;
        cues.clear();
        if (path != null) {
            readCues(path);
        }
        restart();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    private void restart() {
        handler.removeCallbacks(this);
        if (player != null && source != null && isAttachedToWindow()) {
            handler.post(this);
        }
    }

    @Override
    public void run() {
        int position;
        try {
            position = player.getCurrentPosition();
        } catch (IllegalStateException e) {
            // The player was released (a new file is being prepared); the next setPlayer resumes.
            return;
        }
        String text = "";
        for (Cue cue : cues) {
            if (position >= cue.start && position < cue.end) {
                text = cue.text;
                break;
            }
        }
        if (!text.contentEquals(getText())) {
            setText(text);
        }
        handler.postDelayed(this, 100);
    }

    /**
     * An .srt file is blocks split by blank lines: a number, "00:01:02,500 --> 00:01:04,000", then
     * the text lines.
     */
    private void readCues(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            Cue cue = null;
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    cue = null;
                } else if (cue == null && line.contains("-->")) {
                    String[] times = line.split("-->");
                    cue = new Cue();
                    cue.start = toMillis(times[0]);
                    cue.end = toMillis(times[1]);
                    cue.text = "";
                    cues.add(cue);
                } else if (cue != null) {
                    cue.text = cue.text.isEmpty() ? line : cue.text + "\n" + line;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static int toMillis(String time) {
        String[] parts = time.trim().split("[:,.]");
        return ((Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1])) * 60
                + Integer.parseInt(parts[2])) * 1000 + Integer.parseInt(parts[3]);
    }

    private static class Cue {
        int start;
        int end;
        String text;
    }
}
