/*
 * Converts playback positions in milliseconds to whole percentages and clock text, and back.
 */
package cr.maxvideoplayer.player.videoplayer.popup1;

public class ProgressUtils {

    public int getPercent(long currentPos, long duration) {
        // Both values are cut to whole seconds first: 90500 of 181000 ms gives 90 of 181, about
        // 0.497, returned as 49. A duration under one second divides by zero.
        double percent = (double) ((int) (currentPos / 1000)) / ((int) (duration / 1000));
        return (int) (percent * 100.0);
    }

    public String formatTime(long time) {

        long inTimeMillis;

        int hhColon, hh, mm, ss, secPart, minPart, hourPart;
        String colon = ":";

        long hhInMillis = (1000 * 60 * 60);
        long mmInMillis = (1000 * 60);
        long ssInMillis = 1000;

        // Example: 3725000 ms is 1 hour with 125000 ms left, then 2 minutes, then 5 seconds,
        // giving 1:2:05; minutes are not padded.
        hourPart = (int) (time / hhInMillis);
        inTimeMillis = time % hhInMillis;
        minPart = (int) inTimeMillis / (int) mmInMillis;
        inTimeMillis = inTimeMillis % mmInMillis;
        secPart = (int) (inTimeMillis / ssInMillis);


        hhColon = (hourPart > 0) ? hourPart : 00;
        hh = (hourPart > 0) ? hourPart : 00;
        mm = minPart;
        ss = secPart;

        // Without hours the result is minutes and padded seconds, e.g. 65000 ms gives 1:05.
        return (hhColon > 0 ? hh + colon : "") + mm + colon + (ss < 10 ? ("0" + ss) : ("" + ss));

    }

    public int percentToMillis(int p, int d) {
        // The duration is cut to whole seconds before scaling: p 50 and d 181000 give 90.5 s,
        // truncated to 90, returned as 90000.
        return ((int) ((double) p / 100.0 * (d / 1000))) * 1000;
    }
}
