/*
 * Wraps a plain View and the window manager so that the view can be removed from its window.
 */
package cr.maxvideoplayer.player.videoplayer.popup1;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class OverlayView {
    private final View view;
    private final WindowManager windowManager;

    public OverlayView(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = new View(context);
    }

    public void removeOverlay(){
        // Before KitKat isAttachedToWindow does not exist, so removal is tried without the check.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || view.isAttachedToWindow()){
            windowManager.removeView(view);
        }
    }
}
