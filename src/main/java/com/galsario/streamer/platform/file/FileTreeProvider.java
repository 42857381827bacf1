package com.galsario.streamer.platform.file;

import android.os.Environment;

import app.files.FileListProvider;

import java.io.File;

public class FileTreeProvider extends FileListProvider {
    @Override
    public File getRootDirectory() {
        return Environment.getExternalStorageDirectory();
    }
}
