/*
 * Application class holding a static instance of itself, a stack of live BaseActivity objects, and
 * helpers for page config and banner ads. onCreate sets the instance, registers LifecycleHandler,
 * creates the stack and loads app_page_config.json. BaseActivity then pushes itself on create and
 * removes itself on destroy. loadBanner is a static helper that adds a banner to a container and
 * empties the container if loading fails.
 */
package cr.maxvideoplayer.player.videoplayer.other;

import android.app.Application;
import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.multidex.MultiDex;

import aderrors.AdError;
import adlisteners.BannerListener;
import ads.AdManager;
import ads.BannerLayout;
import ads.BannerSize;

import config.PageConfigLoader;

import java.util.Iterator;
import java.util.Stack;

public class VideoApp extends Application {
    /**
     * Null until onCreate creates it, so no activity may push or remove before then.
     */
    public static Stack<BaseActivity> activityStack;
    private static VideoApp instance;

    /**
     * Returns null before onCreate has run.
     */
    public static VideoApp getInstance() {
        return instance;
    }

    /**
     * Before adding the new activity, calls unregisterQuietly on every activity already on the
     * stack.
     */
    public void pushActivity(BaseActivity activity) {
        if (activityStack.size() > 0) {
            Iterator<BaseActivity> it = activityStack.iterator();
            while (it.hasNext()) {
                it.next().unregisterQuietly();
            }
        }
        // add appends at the top of the Stack.
        activityStack.add(activity);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, before onCreate, so classes from secondary dex files
        // load during startup.
        MultiDex.install(this);
    }

    /**
     * Puts an ad banner into the container; the container is emptied when the banner fails.
     */
    public static void loadBanner(final Activity activity, final FrameLayout container) {
        AdManager.init(activity, "YOUR_APP_KEY", AdManager.AdType.BANNER);
        BannerLayout banner = AdManager.createBanner(activity, BannerSize.STANDARD);
        // Index 0 places the banner beneath any children already in the container, full width and
        // its own height.
        container.addView(banner, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onAdLoadFailed(AdError adError) {
                // The failure callback may arrive off the main thread, so the view change is
                // posted to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clears every child of the container, not only the banner.
                        container.removeAllViews();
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
        AdManager.loadBanner(banner);
    }

    public void loadPageConfig() {
        PageConfigLoader.getInstance().load(getBaseContext(), "app_page_config.json");
    }

    /**
     * Removes the instance passed in; other entries of the same class stay.
     */
    public void removeActivity(BaseActivity activity) {
        // Finds the entry by identity; if the activity is not on the stack, nothing changes.
        BaseActivity oldA = null;
        if (activityStack.size() > 0) {
            Iterator<BaseActivity> it = activityStack.iterator();
            while (it.hasNext()) {
                BaseActivity a = it.next();
                if (a == activity) {
                    oldA = a;
                    break;
                }
            }
            if (oldA != null) {
                activityStack.remove(oldA);
                return;
            }
            return;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because LifecycleHandler and BaseActivity reach the app through getInstance.
        instance = this;
        registerActivityLifecycleCallbacks(new LifecycleHandler());
        //活动管理器
        activityStack = new Stack<>();
        // Runs after the stack exists, and uses the base context to load app_page_config.json.
        loadPageConfig();
    }
}
