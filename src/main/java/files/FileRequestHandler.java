package files;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import app.addon.platform.IFileAssistant;

/**
 * Queries a URI through the ContentResolver and returns its first row, one entry per column.
 */
public class FileRequestHandler extends IFileAssistant.Stub {
    private final Context context;

    public FileRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public Bundle handleRequest(Uri uri, Bundle args) {
        String[] projection = args != null ? args.getStringArray("projection") : null;
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            Bundle row = new Bundle();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                String column = cursor.getColumnName(i);
                switch (cursor.getType(i)) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        row.putLong(column, cursor.getLong(i));
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        row.putDouble(column, cursor.getDouble(i));
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        row.putByteArray(column, cursor.getBlob(i));
                        break;
                    default:
                        row.putString(column, cursor.getString(i));
                }
            }
            return row;
        }
    }
}
