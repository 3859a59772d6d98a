// Stand-in for the platform's MediaStore provider (the "media" authority), a host part Robolectric lacks;
// for runs and tests only: register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
// Backed by an in-memory platform SQLite database (SQLiteOpenHelper with no file name) holding one table,
// media, whose kind column is 'image' or 'video'. Paths served:
//   content://media/<volume>/images/media[/id]  rows of kind image
//   content://media/<volume>/video/media[/id]   rows of kind video
//   content://media/<volume>/file[/id]          rows of any kind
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
import java.util.Locale;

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

    /** What a URI addresses: a kind ('image', 'video', or null for any) and maybe one row id. */
    private static final class Target {
        final String kind;
        final Long id;
        final Uri base;

        Target(String kind, Long id, Uri base) {
            this.kind = kind;
            this.id = id;
            this.base = base;
        }
    }

    private static Target target(Uri uri) {
        List<String> seg = uri.getPathSegments();
        String kind;
        int size;
        if (seg.size() >= 3 && seg.get(1).equals("images") && seg.get(2).equals("media")) {
            kind = "image";
            size = 3;
        } else if (seg.size() >= 3 && seg.get(1).equals("video") && seg.get(2).equals("media")) {
            kind = "video";
            size = 3;
        } else if (seg.size() >= 2 && seg.get(1).equals("file")) {
            kind = null;
            size = 2;
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Long id = null;
        if (seg.size() == size + 1) {
            id = Long.parseLong(seg.get(size));
        } else if (seg.size() != size) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Uri.Builder base = new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority());
        for (int i = 0; i < size; i++) {
            base.appendPath(seg.get(i));
        }
        return new Target(kind, id, base.build());
    }

    /** The caller's selection, limited to the URI's kind and row; every value goes in as a ? parameter. */
    private static String where(Target t, String selection, String[] selectionArgs, List<String> args) {
        List<String> clauses = new ArrayList<>();
        if (t.kind != null) {
            clauses.add("kind = ?");
            args.add(t.kind);
        }
        if (t.id != null) {
            clauses.add("_id = ?");
            args.add(String.valueOf(t.id));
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
        Target t = target(uri);
        List<String> args = new ArrayList<>();
        String where = where(t, selection, selectionArgs, args);
        return helper.getReadableDatabase().query(TABLE, projection, where,
                args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target t = target(uri);
        if (t.id != null) {
            throw new IllegalArgumentException("Cannot insert into a row URI " + uri);
        }
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        if (t.kind != null) {
            row.put("kind", t.kind);
        } else if (!row.containsKey("kind")) {
            row.put("kind", guessKind(row.getAsString("_data")));
        }
        long id = helper.getWritableDatabase().insertOrThrow(TABLE, null, row);
        notifyChange(uri);
        return ContentUris.withAppendedId(t.base, id);
    }

    /** Files inserted through the file URI without a kind: video for video file names, image otherwise. */
    private static String guessKind(String path) {
        String p = path == null ? "" : path.toLowerCase(Locale.ROOT);
        for (String ext : new String[] {".mp4", ".3gp", ".mkv", ".webm", ".mov"}) {
            if (p.endsWith(ext)) {
                return "video";
            }
        }
        return "image";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = target(uri);
        List<String> args = new ArrayList<>();
        String where = where(t, selection, selectionArgs, args);
        int count = helper.getWritableDatabase().delete(TABLE, where, args.toArray(new String[0]));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private void notifyChange(Uri uri) {
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
