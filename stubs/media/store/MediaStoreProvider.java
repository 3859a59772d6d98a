// Stand-in for the platform's MediaStore provider (the "media" authority), a host part Robolectric lacks;
// for runs and tests only: register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
// Backed by an in-memory platform SQLite database (SQLiteOpenHelper with no file name) holding one table,
// media, whose kind column is 'image' or 'video'. Paths served:
//   content://media/<volume>/images/media  rows of kind image
//   content://media/<volume>/video/media   rows of kind video
//   content://media/<volume>/file          rows of any kind
package media.store;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    public static final String TABLE = "media";

    private SQLiteOpenHelper helper;

    /** In-memory database: each provider instance starts empty. */
    private static final class InMemoryMediaDatabase extends SQLiteOpenHelper {
        InMemoryMediaDatabase(Context context) {
            super(context, null, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "_data TEXT, "
                    + "_display_name TEXT, "
                    + "bucket_display_name TEXT, "
                    + "duration INTEGER, "
                    + "_size INTEGER, "
                    + "date_modified INTEGER, "
                    + "datetaken INTEGER, "
                    + "kind TEXT NOT NULL CHECK (kind IN ('image', 'video')))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /** The kind a URI addresses: 'image', 'video', or null for any. */
    private static String kind(Uri uri) {
        List<String> seg = uri.getPathSegments();
        if (seg.size() == 3 && seg.get(1).equals("images") && seg.get(2).equals("media")) {
            return "image";
        } else if (seg.size() == 3 && seg.get(1).equals("video") && seg.get(2).equals("media")) {
            return "video";
        } else if (seg.size() == 2 && seg.get(1).equals("file")) {
            return null;
        }
        // The platform MediaStore also serves single-row URIs ending in an id. This stub rejects
        // them, including the ones insert returns.
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    /** The caller's selection, limited to the URI's kind; every value goes in as a ? parameter. */
    private static String where(String kind, String selection, String[] selectionArgs, List<String> args) {
        List<String> clauses = new ArrayList<>();
        if (kind != null) {
            clauses.add("kind = ?");
            args.add(kind);
        }
        if (selection != null && !selection.trim().isEmpty()) {
            clauses.add("(" + selection + ")");
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        return clauses.isEmpty() ? null : String.join(" AND ", clauses);
    }

    @Override
    public boolean onCreate() {
        helper = new InMemoryMediaDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>();
        String where = where(kind(uri), selection, selectionArgs, args);
        return helper.getReadableDatabase().query(TABLE, projection, where,
                args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String kind = kind(uri);
        if (kind != null) {
            row.put("kind", kind);
        }
        long id = helper.getWritableDatabase().insertOrThrow(TABLE, null, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(kind(uri), selection, selectionArgs, args);
        return helper.getWritableDatabase().delete(TABLE, where, args.toArray(new String[0]));
    }

    @Override
    public String getType(Uri uri) {
        // Unlike the platform MediaStore, this gives no MIME type.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and returns 0, unlike the platform MediaStore, which updates the
        // matching rows.
        return 0;
    }
}
