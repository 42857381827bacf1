package platform;

import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import app.addon.platform.IRemoteFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Files by path. A missing file or a bad charset reaches the caller as a RemoteException.
 */
public class FileService extends IRemoteFile.Stub {

    private static File existing(String path) throws RemoteException {
        File file = new File(path);
        if (!file.exists()) {
            throw new RemoteException("No such file: " + path);
        }
        return file;
    }

    @Override
    public String readContent(String path, String encoding) throws RemoteException {
        try {
            Charset charset = Charset.forName(encoding == null ? "UTF-8" : encoding);
            return new String(Files.readAllBytes(existing(path).toPath()), charset);
        } catch (IOException | IllegalArgumentException e) {
            throw new RemoteException(e.toString());
        }
    }

    @Override
    public boolean canAccess(String path, String mode) throws RemoteException {
        File file = existing(path);
        return (mode.indexOf('r') < 0 || file.canRead())
                && (mode.indexOf('w') < 0 || file.canWrite())
                && (mode.indexOf('x') < 0 || file.canExecute());
    }

    @Override
    public ParcelFileDescriptor openFileDescriptor(String path, int mode) throws RemoteException {
        try {
            return ParcelFileDescriptor.open(existing(path), mode);
        } catch (FileNotFoundException e) {
            throw new RemoteException(e.toString());
        }
    }
}
