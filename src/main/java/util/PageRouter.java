package util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import config.PageConfigLoader;

/**
 * Opens the app's pages: the launch page and the named pages of the page config, or an activity
 * class with extras.
 */
public class PageRouter {
    public static final String LAUNCH_PAGE = "Launch";
    private static final PageRouter instance = new PageRouter();

    public static PageRouter getInstance() {
        return instance;
    }

    public void launch(Context context) {
        openPage(context, LAUNCH_PAGE, new Bundle(), 0);
    }

    public void launch(Context context, Class<?> page, Bundle extras) {
        Intent intent = new Intent(context, page);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    public void openPage(Context context, String page, Bundle extras, int flags) {
        String className = PageConfigLoader.getInstance().getPage(page);
        if (className == null) {
            throw new IllegalArgumentException("No page " + page + " in the page config");
        }
        Intent intent = new Intent().setClassName(context, className);
        intent.putExtras(extras);
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
