/*
 * VideoView that can also fix the pixel size of its drawing surface.
 */
package cr.maxvideoplayer.player.videoplayer.popup1;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class VodView extends VideoView {
    public VodView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(int width, int height) {
        // Sets the size of the surface buffer; the surface is then scaled to fit the view.
        this.getHolder().setFixedSize(width, height);
    }

}
