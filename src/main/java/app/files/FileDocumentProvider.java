package app.files;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exposes files under the directory given to setRootDir, with create, rename, delete and open.
 * Every URI goes through resolveFile, which rejects targets outside the root.
 */
public abstract class FileDocumentProvider extends ContentProvider {

    private static final Logger logger = LoggerFactory.getLogger("ST-Utils");

    private static final String[] DEFAULT_COLUMNS = {
            "file_id",
            "display_name",
            "mime_type",
            "size",
            "flags",
            "last_modified"
    };

    private File rootDir;

    private static boolean ensureParentDirs(File file) {
        File parent = file.getParentFile();
        if (parent == null) {
            return true;
        }
        return parent.mkdirs() && parent.exists();
    }

    /**
     * Directories get a fixed custom type. Files are looked up by the text after the last dot,
     * e.g. "a.tar.gz" looks up "gz", and unknown extensions fall back to octet-stream.
     */
    private static String getMimeType(File file) {
        if (file.isDirectory()) {
            return "vnd.galsario.files/directory";
        } else {
            String name = file.getName();
            final int index = name.lastIndexOf('.');
            if (index >= 0) {
                String extension = name.substring(index + 1);
                MimeTypeMap typeMap = MimeTypeMap.getSingleton();
                String result = typeMap.getMimeTypeFromExtension(extension);
                if (result != null) {
                    return result;
                }
            }
        }
        return "application/octet-stream";
    }

    private void addFileRow(MatrixCursor cursor, File file) {
        // permission bits: 1 = read, 2 = write, 4 = execute
        int flags = 0;
        if (file.canRead()) {
            flags |= 1;
        }
        if (file.canWrite()) {
            flags |= 2;
        }
        if (file.canExecute()) {
            flags |= 4;
        }
        // MatrixCursor ignores values for columns not in the projection. So last_access and
        // last_changed appear only when a caller asks for them.
        MatrixCursor.RowBuilder builder = cursor.newRow();
        builder.add("file_id", file.getName());
        builder.add("display_name", file.getName());
        builder.add("mime_type", getMimeType(file));
        builder.add("size", file.length());
        builder.add("flags", flags);
        builder.add("last_modified", file.lastModified());
        builder.add("last_access", 0);
        builder.add("last_changed", 0);
    }

    /**
     * Children go first because a non-empty directory cannot be removed. Failures on children are
     * ignored, and the result only says whether this file itself was deleted.
     */
    private boolean deleteRecursive(File file, boolean recursive) {
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory() && recursive) {
            final File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File value : files) {
                    deleteRecursive(value, true);
                }
            }
        }
        return file.delete();
    }

    protected File resolveFile(Uri uri) {
        String path = uri.getPath();
        File file = rootDir;
        if (!TextUtils.isEmpty(path)) {
            file = new File(rootDir, path);
        }
        // An empty path means the root itself. The result is null when the canonical path leaves
        // the root.
        return isWithinRoot(file) ? file : null;
    }

    private boolean isWithinRoot(File file) {
        try {
            String root = rootDir.getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = root.endsWith(File.separator) ? root : root + File.separator;
            return target.equals(root) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /************************************************
     * ContentProvider implementation
     ************************************************/
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (projection == null) {
            projection = DEFAULT_COLUMNS;
        }
        MatrixCursor cursor = new MatrixCursor(projection);

        File file = resolveFile(UriUtils.normalizeUri(uri));
        if (file != null && file.exists()) {
            // Contents are listed only when the raw URI path ends with a separator. Otherwise a
            // directory produces a single row describing itself.
            if (file.isDirectory() && uri.getPath().endsWith(File.separator)) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File value : files) {
                        addFileRow(cursor, value);
                    }
                }
            } else {
                addFileRow(cursor, file);
            }
        }

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        File file = resolveFile(UriUtils.normalizeUri(uri));
        if (file != null && file.exists()) {
            return getMimeType(file);
        } else {
            return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File file = resolveFile(UriUtils.normalizeUri(uri));
        boolean result = false;
        if (file != null) {
            // A missing mime_type falls to "", so the entry is created as a regular file.
            String mime = values != null && values.containsKey("mime_type")
                    ? values.getAsString("mime_type") : "";
            boolean recursive = values != null && values.containsKey("recursive")
                    ? values.getAsBoolean("recursive") : false;
            if ("vnd.galsario.files/directory".equals(mime)) {
                result = recursive ? file.mkdirs() : file.mkdir();
            } else {
                try {
                    if (recursive) {
                        ensureParentDirs(file);
                    }
                    long size = values != null && values.containsKey("size")
                            ? values.getAsLong("size") : 0L;
                    // A non-zero size creates the file or sets an existing file to exactly that
                    // length. A zero size uses createNewFile, which returns false if the file
                    // already exists.
                    if (size != 0) {
                        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                            raf.setLength(size);
                            result = true;
                        }
                    } else {
                        result = file.createNewFile();
                    }
                } catch (IOException | SecurityException error) {
                    logger.warn("Failed to create file <{}> - {}", uri.getPath(), error.getMessage());
                }
            }
        }
        // Null signals failure; otherwise the request URI is returned unchanged.
        return !result ? null : uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        File file = resolveFile(UriUtils.normalizeUri(uri));
        if (file != null && file.exists()) {
            // Directories are removed together with their contents. The result is 1 only if the
            // target itself is gone.
            if (deleteRecursive(file, true)) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        File file = resolveFile(UriUtils.normalizeUri(uri));
        String name = values != null && values.containsKey("file_id")
                ? values.getAsString("file_id") :  "";
        if (file != null && file.exists() && name.length() > 0) {
            // The new name is resolved in the same parent directory. A rename that would leave the
            // root, e.g. name "../x", is refused.
            File dest = new File(file.getParent(), name);
            if (isWithinRoot(dest) && file.renameTo(dest)) {
                return 1;
            } else {
                logger.warn("Failed to rename file <{}> to {}", uri.getPath(), name);
            }
        }
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = resolveFile(UriUtils.normalizeUri(uri));
        // parseMode throws IllegalArgumentException for an unknown mode string, even before
        // existence is checked. A missing file yields null, not an exception.
        int modeBits = ParcelFileDescriptor.parseMode(mode);
        if (file != null && file.exists()) {
            return ParcelFileDescriptor.open(file, modeBits);
        }
        return null;
    }

    protected void setRootDir(File file) {
        this.rootDir = file;
    }
}
