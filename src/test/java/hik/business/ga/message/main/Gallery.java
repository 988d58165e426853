package hik.business.ga.message.main;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * The device's media store for the tests, as the app (target SDK 28, legacy storage) sees it:
 * rows carry the file path (_data), which Robolectric's own FakeMediaProvider refuses as a scoped
 * storage store does. A provider of the "media" authority keeping the image and video rows in an
 * in-memory database, and a gallery app that saves files under DCIM and enters them there.
 */
public class Gallery extends ContentProvider {

    private SQLiteDatabase db;

    static void install() {
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /** Saves a picture of the given size and enters it as a JPEG; the newest goes first in lists. */
    static File addImage(String folder, String name, int bytes) throws IOException {
        File file = save(folder, name, bytes);
        add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, "image/jpeg", 0);
        return file;
    }

    static File addVideo(String folder, String name, long durationMs) throws IOException {
        File file = save(folder, name, 4096);
        add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, name.endsWith(".3gp") ? "video/3gpp" : "video/mp4",
                durationMs);
        return file;
    }

    private static long clock = System.currentTimeMillis() - 3600_000;

    private static File save(String folder, String name, int bytes) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + folder);
        dir.mkdirs();
        File file = new File(dir, name);
        byte[] data = new byte[bytes];
        new Random(name.hashCode()).nextBytes(data);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        clock += 60_000;
        file.setLastModified(clock);
        return file;
    }

    private static void add(Uri uri, File file, String mime, long durationMs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.DURATION, durationMs);
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                    + " _size INTEGER, date_modified INTEGER, mime_type TEXT, duration INTEGER)");
        }
        return true;
    }

    // content://media/external/images/media or .../video/media
    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
