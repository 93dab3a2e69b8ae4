package cr.maxvideoplayer.player.videoplayer.popup1;

/**
 * Callbacks from SystemDialogWatcher, called on the main thread from the receiver's onReceive.
 */
public interface HomeKeyListener {

    /**
     * Home Key被点击时触发
     */
    void onHomeKeyPressed();

    /**
     * Recent Apps Key被点击时触发
     */
    void onRecentAppsPressed();
}
