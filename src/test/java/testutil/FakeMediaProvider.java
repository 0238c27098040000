/*
 * Imitates the platform media store under the "media" authority: one in-memory SQLite database
 * holds images, video and audio tables with the same columns. Tests call install(), write files
 * with photo() or frame(), and record them with add(). Each provider call picks its table with
 * table() and, when the Uri ends in a numeric id, narrows to that row with where().
 */
package testutil;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * The device's media store for tests: an SQLite-backed provider for the "media" authority with
 * the images, video and audio tables the app queries, filled by the tests as the media scanner
 * would fill it.
 */
public class FakeMediaProvider extends ContentProvider {
    /**
     * One schema is shared by all three tables; is_music defaults to 1, and mime_type, date_added,
     * artist and album stay null unless a test inserts them.
     */
    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, bucket_display_name TEXT,"
            + " _display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER, duration INTEGER, datetaken INTEGER,"
            + " date_modified INTEGER, date_added INTEGER, artist TEXT, album TEXT, is_music INTEGER DEFAULT 1)";
    private SQLiteDatabase db;

    public static FakeMediaProvider install() {
        return Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
    }

    /** Adds a file as the media scanner would, under the table its Uri names. */
    public Uri add(Uri table, File file, long durationMs, long time) {
        // The file needs a parent directory, whose name becomes the bucket; a file that does not
        // exist records _size 0.
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("bucket_display_name", file.getParentFile().getName());
        values.put("_display_name", file.getName());
        // Drops only the last extension: "a.b.jpg" gives "a.b", and a name with no dot stays
        // whole.
        values.put("title", file.getName().replaceFirst("\\.[^.]+$", ""));
        values.put("_size", file.length());
        values.put("duration", durationMs);
        values.put("datetaken", time);
        // time is in milliseconds for datetaken and is cut to seconds here, so 5999 stores 5.
        values.put("date_modified", time / 1000);
        return insert(table, values);
    }

    /** Writes a test photo of the given size and colour with Debian's ffmpeg. */
    public static File photo(File file, int width, int height, String colour) throws IOException, InterruptedException {
        file.getParentFile().mkdirs();
        Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
                "color=c=" + colour + ":s=" + width + "x" + height, "-frames:v", "1", file.getAbsolutePath())
                .redirectErrorStream(true).start();
        // Drains ffmpeg's merged output before waitFor, so a full pipe cannot stall the process.
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) throw new IOException("ffmpeg failed for " + file);
        return file;
    }

    /** Writes a frame folder as the store leaves one: thumb.png and the frames image/d0.png onwards. */
    public static File frame(File dir, String colour, int frames) throws IOException, InterruptedException {
        // frames 3 writes thumb.png plus image/d0.png to image/d2.png; frames 0 writes only the
        // thumbnail.
        photo(new File(dir, "thumb.png"), 48, 48, colour);
        for (int i = 0; i < frames; i++) {
            photo(new File(dir, "image/d" + i + ".png"), 480, 480, colour);
        }
        return dir;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video", "audio"}) {
            db.execSQL("CREATE TABLE " + table + " " + COLUMNS);
        }
        return true;
    }

    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        for (String s : segments) {
            if (s.equals("images") || s.equals("video") || s.equals("audio")) return s;
        }
        return "images";
    }

    /**
     * A numeric last segment adds an id filter: ".../media/7" with "title=?" gives "(title=?) AND
     * _id=7"; otherwise the selection passes through, and null matches every row.
     */
    private static String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            String byId = "_id=" + last;
            return selection == null ? byId : "(" + selection + ") AND " + byId;
        }
        return selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    /** Opens the row's file (its _data column), as the media store serves content:// Uris. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // No matching row, or a _data path with no file behind it, ends in FileNotFoundException;
        // mode strings such as "r" or "rw" go through parseMode.
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new id is appended to the Uri as given, so the first insert into .../images/media
        // yields .../images/media/1; a failed insert appends -1.
        long id = db.insert(table(uri), null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, where(uri, selection), selectionArgs);
    }
}
