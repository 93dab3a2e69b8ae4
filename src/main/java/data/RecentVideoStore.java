package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The last played video, kept in SQLite. Rows are keyed by an INTEGER PRIMARY KEY, so after
 * delete(1) on the only row the next insert takes id 1 again and one row is kept. Callers make a
 * new instance whenever they need one, so each call closes the database it opened.
 */
public class RecentVideoStore extends SQLiteOpenHelper {
    private static final String DB_NAME = "recent_video.db";
    private static final String TABLE = "recent";

    public RecentVideoStore(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, thumb TEXT, name TEXT, duration TEXT, path TEXT, extras TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void insert(String thumbPath, String name, String duration, String path, String extras) {
        ContentValues values = new ContentValues();
        values.put("thumb", thumbPath);
        values.put("name", name);
        values.put("duration", duration);
        values.put("path", path);
        values.put("extras", extras);
        getWritableDatabase().insert(TABLE, null, values);
        close();
    }

    // The path of every stored row.
    public List<String> getAll() {
        List<String> paths = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"path"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            paths.add(cursor.getString(0));
        }
        cursor.close();
        close();
        return paths;
    }

    public void delete(int id) {
        getWritableDatabase().delete(TABLE, "id=?", new String[]{String.valueOf(id)});
        close();
    }

    // [thumbnail path, name, duration text, path] of the newest row, empty if there is none.
    public ArrayList<String> getRecentInfo() {
        ArrayList<String> info = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"thumb", "name", "duration", "path"}, null, null, null, null, "id DESC", "1");
        if (cursor.moveToFirst()) {
            for (int i = 0; i < 4; i++) {
                info.add(cursor.getString(i));
            }
        }
        cursor.close();
        close();
        return info;
    }
}
