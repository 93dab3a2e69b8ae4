package config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

/**
 * The app's page table: a JSON asset mapping page names to activity class names.
 */
public class PageConfigLoader {
    private static final PageConfigLoader instance = new PageConfigLoader();
    private final Map<String, String> pages = new HashMap<>();

    public static PageConfigLoader getInstance() {
        return instance;
    }

    public void load(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            pages.clear();
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String name = it.next();
                pages.put(name, json.getString(name));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read page config " + assetName, e);
        }
    }

    /** The activity class name of a page, or null when the config has no such page. */
    public String getPage(String name) {
        return pages.get(name);
    }
}
