package app.files;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Read-only listing of the directory named by the URI path, below the root from getRootDirectory.
 * Insert, delete, update and getType do nothing.
 */
public abstract class FileListProvider extends ContentProvider {
    private static final String[] COLUMNS = {"name", "isDir", "size", "path", "lastModify", "relativePath"};

    /**
     * The selection is matched by substring against these, e.g. "isDir=true". Flag 2 keeps only
     * directories, 3 keeps only files, and 1 keeps everything.
     */
    private static final String[] FILTERS = {
            "isDir=" + true,
            "isDir=" + false
    };

    private File rootDir;

    private FileListCursor buildListCursor(File file, int flag) {
        // check directory exist or not
        if (file == null || !file.exists() || !file.isDirectory()) {
            // A null, missing or non-directory target gives an empty cursor with the full column
            // set, never null.
            return new FileListCursor(new ArrayList<ArrayList<String>>(), COLUMNS);
        }

        // list directory or not
        final File[] files = file.listFiles();
        if (files == null || files.length <= 0) {
            return new FileListCursor(new ArrayList<ArrayList<String>>(), COLUMNS);
        }

        // sort
        List<File> list = Arrays.asList(files);
        // Compares the sign of the long difference instead of casting it to int, which could
        // overflow for far-apart times. Newest comes first, and equal times keep listFiles order
        // because the sort is stable.
        Collections.sort(list, (file1, file2) -> {
            long result = file1.lastModified() - file2.lastModified();
            if (result > 0) {
                // newer is first
                return -1;
            } else if (result == 0) {
                return 0;
            } else {
                return 1;
            }
        });
        final ArrayList<ArrayList<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            File f = list.get(i);
            if (flag == 3 && f.isDirectory()) {
                continue;
            } else if (flag == 2 && f.isFile()) {
                continue;
            }
            ArrayList<String> row = new ArrayList<>();
            row.add(f.getName());
            row.add(String.valueOf(f.isDirectory()));
            row.add(String.valueOf(f.length()));
            row.add(f.getAbsolutePath());
            row.add(String.valueOf(f.lastModified()));
            row.add(relativePath(f.getAbsolutePath()));
            rows.add(row);
        }
        return new FileListCursor(rows, COLUMNS);
    }

    private String relativePath(String path) {
        // Strips the root path plus one separator, e.g. root /data/x and /data/x/a/b.txt give
        // "a/b.txt". This only holds for paths strictly below the root.
        return path.substring(rootDir.getAbsolutePath().length() + 1);
    }

    private File resolveFile(Uri uri) {
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return rootDir;
        }
        File file = new File(rootDir, path);
        // Null when the canonical path leaves the root, e.g. through "..".
        return isWithinRoot(file) ? file : null;
    }

    private boolean isWithinRoot(File file) {
        try {
            String root = rootDir.getCanonicalPath();
            String target = file.getCanonicalPath();
            // The trailing separator stops root /data/x from accepting /data/xyz.
            String prefix = root.endsWith(File.separator) ? root : root + File.separator;
            return target.equals(root) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean onCreate() {
        // The root is fixed once at creation and used by every later query.
        rootDir = getRootDirectory();
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = resolveFile(UriUtils.normalizeUri(uri));
        int flag = 1;
        if (!TextUtils.isEmpty(selection)) {
            // FILTERS[0] is tested first, so a selection containing both strings lists only
            // directories.
            if (selection.trim().contains(FILTERS[0])) {
                flag = 2;
            } else if (selection.trim().contains(FILTERS[1])) {
                flag = 3;
            }
        }
        return buildListCursor(file, flag);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = resolveFile(UriUtils.normalizeUri(uri));
        // Always opened read-only, whatever mode is requested. Anything else goes to the base
        // implementation, which throws FileNotFoundException.
        if (file != null && file.exists() && file.isFile()) {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        return super.openFile(uri, mode);
    }

    public abstract File getRootDirectory();
}
