package com.galsario.streamer.platform.file;

import android.net.Uri;
import android.os.Environment;

import app.files.FileDocumentProvider;

import java.io.File;

/**
 * External storage for callers that PlatformService has let through: a URI that the filter does
 * not pass resolves to nothing.
 */
public class ExternalFileContentProvider extends FileDocumentProvider {
    private static volatile TokenUriFilter uriFilter;

    public static void setUriFilter(TokenUriFilter filter) {
        uriFilter = filter;
    }

    @Override
    public boolean onCreate() {
        setRootDir(Environment.getExternalStorageDirectory());
        return true;
    }

    @Override
    protected File resolveFile(Uri uri) {
        TokenUriFilter filter = uriFilter;
        return filter != null && filter.accept(uri) ? super.resolveFile(uri) : null;
    }
}
