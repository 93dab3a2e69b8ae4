/*
 * Tracks whether the app is in the foreground or visible by counting activity lifecycle events in
 * static counters. It also brings up the Unlock page when the user comes back to the app.
 * onActivityStopped sets pendingUnlock when no activity remains started or the screen is off. The
 * next onActivityResumed that finds the app in the foreground clears the flag and, if LockStorage
 * reports the lock enabled, routes to Unlock through PageRouter.
 */
package cr.maxvideoplayer.player.videoplayer.other;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import util.PageRouter;
import lock.LockStorage;

public class LifecycleHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * The counters only grow; each pair's difference is the number of activities currently resumed
     * or started.
     */
    private static int resumedCount;
    private static int pausedCount;
    private static int startedCount;
    private static int stoppedCount;
    private boolean pendingUnlock = false;

    /**
     * Indicates whether the app is in foreground.
     * @return true if app is in foreground, false otherwise
     */
    public static boolean isInForeground() {
        Log.i("LifeCycleHandler", "resumed:" + resumedCount);
        Log.i("LifeCycleHandler", "paused:" + pausedCount);
        // Example: resumed 3 and paused 2 means one activity is resumed, so this returns true.
        return resumedCount > pausedCount;
    }

    /**
     * Indicates whether the app is visible.
     * @return true if app is visible, false otherwise
     */
    public static boolean isVisible() {
        Log.i("LifeCycleHandler", "started:" + startedCount);
        Log.i("LifeCycleHandler", "stopped:" + stoppedCount);
        return startedCount > stoppedCount;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
        // Checked after the increment, so the resuming activity itself counts toward the
        // foreground test.
        if (pendingUnlock && isInForeground()) {
            pendingUnlock = false;
            if (LockStorage.isLockEnabled()) {
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing Unlock activity to the front
                // instead of stacking another.
                PageRouter.getInstance().openPage(activity, "Unlock", new Bundle(), Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pausedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stoppedCount++;
        // When moving from screen A to B, B starts before A stops, so started 2 and stopped 1
        // keeps the app visible and no unlock is armed.
        if (isVisible() && !isScreenOff()) {
            return;
        }
        pendingUnlock = true;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public boolean isScreenOff() {
        // Asks PowerManager whether the screen is on; VideoApp.getInstance must already be set,
        // which VideoApp.onCreate does.
        return !((PowerManager) VideoApp.getInstance().getSystemService(Context.POWER_SERVICE)).isScreenOn();
    }

}
