package platform;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.hardware.input.InputManager;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.view.InputEvent;

import app.addon.platform.ISystemManager;
import app.display.DisplayService;

import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Packages, activity launch, permissions, package install and input injection.
 */
public class PlatformAddon extends ISystemManager.Stub {
    private static final Logger logger = LoggerFactory.getLogger("ST-Platform");

    private final Context context;
    private final DisplayService displayService;

    public PlatformAddon(Context context) {
        this.context = context;
        displayService = new DisplayService(context.getSystemService(InputManager.class),
                context.getSystemService(PowerManager.class));
    }

    @Override
    public String resolvePath(String name) {
        try {
            return context.getPackageManager().getApplicationInfo(name, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public int getStatusCode(String name) {
        try {
            return context.getPackageManager().getApplicationEnabledSetting(name);
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    @Override
    public int launchIntent(Intent intent) {
        if (intent == null) {
            return -1;
        }
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return 0;
        } catch (RuntimeException e) {
            logger.error("launchIntent", e);
            return -2;
        }
    }

    @Override
    public int checkPermission(String permission) {
        return PermissionUtils.hasAllPermissions(context, permission)
                ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
    }

    @Override
    public int getPermissionState(String permission) {
        try {
            return context.getPackageManager().getPermissionInfo(permission, 0).getProtection();
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    @Override
    public int installPackage(ParcelFileDescriptor data) {
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(data)) {
            int sessionId = installer.createSession(
                    new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                try (OutputStream out = session.openWrite("base.apk", 0, -1)) {
                    in.transferTo(out);
                    session.fsync(out);
                }
                PendingIntent done = PendingIntent.getBroadcast(context, sessionId,
                        new Intent("com.galsario.streamer.platform.INSTALL_DONE").setPackage(context.getPackageName()),
                        PendingIntent.FLAG_IMMUTABLE);
                session.commit(done.getIntentSender());
            }
            return sessionId;
        } catch (Exception e) {
            logger.error("installPackage", e);
            return -1;
        }
    }

    @Override
    public int injectInputEvent(InputEvent ev, int mode) {
        return displayService.injectInputEvent(ev, mode);
    }
}
