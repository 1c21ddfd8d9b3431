package calvivel.speed.cache.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's call log, SMS or contacts for the tests: rows in memory, selections "col < ?" and
 * "col = ?" on numbers.
 */
public class LogProvider extends ContentProvider {
    static final String[] COLS = {"_id", "number", "name", "type", "date", "address", "body"};
    final List<ContentValues> rows = new ArrayList<>();
    final List<Cursor> cursors = new ArrayList<>();
    /** Reading fails as it does without the permission. */
    boolean denied;
    private long nextId = 1;

    void add(Object... values) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < values.length; i += 2) {
            row.put((String) values[i], String.valueOf(values[i + 1]));
        }
        insert(null, row);
    }

    private List<ContentValues> match(String selection, String[] args) {
        List<ContentValues> out = new ArrayList<>();
        for (ContentValues row : rows) {
            String[] s = selection == null ? null : selection.split(" ");
            if (s == null || (s[1].equals("<") ? row.getAsLong(s[0]) < Long.parseLong(args[0])
                    : row.getAsLong(s[0]) == Long.parseLong(args[0]))) {
                out.add(row);
            }
        }
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        if (denied) {
            throw new SecurityException("Permission Denial: reading " + uri);
        }
        MatrixCursor cursor = new MatrixCursor(COLS);
        for (ContentValues row : match(selection, args)) {
            Object[] values = new Object[COLS.length];
            for (int i = 0; i < COLS.length; i++) {
                values[i] = row.get(COLS[i]);
            }
            cursor.addRow(values);
        }
        cursors.add(cursor);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("_id", nextId++);
        rows.add(row);
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<ContentValues> gone = match(selection, args);
        rows.removeAll(gone);
        return gone.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
