package com.galsario.streamer.platform;

import android.app.Service;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.RemoteException;

import app.addon.platform.IAddonCallback;
import app.addon.platform.IAudioManager;
import app.addon.platform.IDisplayManager;
import app.addon.platform.IDisplayManager2;
import app.addon.platform.IFileAssistant;
import app.addon.platform.IRemoteFile;
import app.addon.platform.ISystemInfo;
import app.addon.platform.ISystemManager;
import app.addon.platform.ITerminalAssistant;
import app.addon.platform.ITerminalService;

import app.display.DisplayService;

import com.galsario.streamer.platform.file.ExternalFileContentProvider;
import com.galsario.streamer.platform.file.TokenUriFilter;

import files.FileRequestHandler;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import platform.DefaultPlatformProvider;
import platform.DisplayController;
import platform.FileService;
import platform.PermissionUtils;
import platform.PlatformAddon;
import platform.SubmixPlatform;
import platform.SystemInfoService;
import platform.VirtualDisplayController;

import pty.PtyService;

import terminal.PtySupport;
import terminal.ShellService;

import trust.TrustedCertStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlatformService extends Service {
    private static final Logger logger = LoggerFactory.getLogger("ST-Platform");
    /**
     * Binder returned from onBind. Every getter returns an object built in onCreate, so none of
     * them is valid before onCreate has run.
     */
    private final IPlatformHost.DefaultPlatformHostStub binder = new IPlatformHost.DefaultPlatformHostStub() {

        @Override
        public int getPermissionFlags() {
            // The bit mask that onCreate read.
            return permissionFlags;
        }

        @Override
        public String getVersionName() {
            return "3.4.3";
        }

        @Override
        public List getCapabilities() {
            // The capability names, fixed when onCreate ran.
            return capabilities;
        }

        @Override
        public void setProviderClient(IAddonCallback callback) {
        }

        @Override
        public void removeProviderClient(IAddonCallback callback) {
        }

        @Override
        public DefaultPlatformProvider attachClient(DefaultPlatformProviderClient client) {
            return platformProvider;
        }

        @Override
        public ITerminalAssistant getTerminalAssistant() {
            return terminalAssistant;
        }

        @Override
        public IFileAssistant getFileAssistant() {
            return fileAssistant;
        }

        @Override
        public IRemoteFile getRemoteFile() {
            return remoteFile;
        }

        @Override
        public int getPid() {
            // Always reports 1, whatever the actual process.
            return 1;
        }

        @Override
        public IDisplayManager getDisplayManager() {
            return displayManager;
        }

        @Override
        public ITerminalService getTerminalService() {
            return terminalService;
        }

        @Override
        public IAudioManager getAudioManager() {
            return audioManager;
        }

        @Override
        public IDisplayManager2 getDisplayManager2() {
            return displayManager2;
        }

        @Override
        public ISystemInfo getSystemInfo() {
            return systemInfo;
        }

        @Override
        public ISystemManager getSystemManager() {
            return systemManager;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each incoming call is verified first. Any failure, unchecked ones included, reaches
            // the caller as a RemoteException carrying only the message, and the call is not
            // dispatched.
            try {
                trustedCertStore.verifyCaller();
            } catch (Throwable e) {
                throw new RemoteException(e.getMessage());
            }

            // Only a caller that passed verification has its package name registered as a file URI
            // token. This happens on every transaction, before normal dispatch.
            int uid = Binder.getCallingUid();
            String packageName = getPackageManager().getNameForUid(uid);
            uriFilter.addToken(packageName);

            return super.onTransact(code, data, reply, flags);
        }
    };
    private TokenUriFilter uriFilter;
    private int permissionFlags;
    private List capabilities;
    private DisplayService platformProvider;
    private ISystemInfo systemInfo;
    private ISystemManager systemManager;
    private IAudioManager audioManager;
    private IDisplayManager displayManager;
    private IRemoteFile remoteFile;
    private IFileAssistant fileAssistant;
    private ITerminalAssistant terminalAssistant;
    private ITerminalService terminalService;
    private IDisplayManager2 displayManager2;
    private TrustedCertStore trustedCertStore;

    /**
     * Bit mask of granted capabilities: 0b0001 screen capture, 0b0010 audio capture, 0b0100 input
     * injection, 0b1000 reboot. If everything is granted the mask is 15. Capture and injection
     * alone give 0b0101 = 5. These permission sets must match the video, audio, injectevent and
     * reboot entries in getCapabilities.
     */
    private int getPermissionFlags() {
        int flags = 0;
        // From Android 10 (Q), screen capture also needs both video output permissions. Before Q,
        // only surface flinger access is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (PermissionUtils.hasAllPermissions(this,
                    "android.permission.ACCESS_SURFACE_FLINGER",
                    "android.permission.CAPTURE_VIDEO_OUTPUT",
                    "android.permission.CAPTURE_SECURE_VIDEO_OUTPUT")) {
                flags |= 0b0001;
            }
        } else {
            if (PermissionUtils.hasAllPermissions(this,
                    "android.permission.ACCESS_SURFACE_FLINGER")) {
                flags |= 0b0001;
            }
        }

        if (PermissionUtils.hasAllPermissions(this,
                "android.permission.CAPTURE_AUDIO_OUTPUT",
                "android.permission.RECORD_AUDIO",
                "android.permission.MODIFY_AUDIO_SETTINGS")) {
            flags |= 0b0010;
        }

        if (PermissionUtils.hasAllPermissions(this,
                "android.permission.INJECT_EVENTS")) {
            flags |= 0b0100;
        }

        if (PermissionUtils.hasAllPermissions(this,
                "android.permission.REBOOT")) {
            flags |= 0b1000;
        }

        return flags;
    }

    /**
     * Capability names advertised to clients. Each entry is added only when its permissions are
     * held. The list is built once in onCreate, so later grants or revocations are not reflected.
     */
    private List getCapabilities() {
        List capabilities = new ArrayList();
        capabilities.add("com.galsario.cap.launchapp");

        // Shell and terminal entries depend on pseudo-terminal support, not on a permission.
        if (PtySupport.isAvailable()) {
            capabilities.add("com.galsario.cap.shell");
            capabilities.add("com.galsario.cap.shell-script");
            capabilities.add("com.galsario.cap.terminal");
        }

        // From Q, serial number and IMEI need the privileged phone state permission. Earlier
        // releases need only the regular one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (PermissionUtils.hasAllPermissions(this,
                    "android.permission.READ_PRIVILEGED_PHONE_STATE")) {
                capabilities.add("com.galsario.cap.serialno");
                capabilities.add("com.galsario.cap.imei");
            }
        } else {
            if (PermissionUtils.hasAllPermissions(this,
                    "android.permission.READ_PHONE_STATE")) {
                capabilities.add("com.galsario.cap.serialno");
                capabilities.add("com.galsario.cap.imei");
            }
        }

        if (PermissionUtils.hasAllPermissions(this, "android.permission.BLUETOOTH")) {
            capabilities.add("com.galsario.cap.bluetoothlist");
        }

        if (PermissionUtils.hasAllPermissions(this,
                "android.permission.INSTALL_PACKAGES")) {
            capabilities.add("com.galsario.cap.appinstall");
        }

        if (PermissionUtils.hasAllPermissions(this,
                "android.permission.DELETE_PACKAGES")) {
            capabilities.add("com.galsario.cap.appuninstall");
        }

        if (PermissionUtils.hasAllPermissions(this,
                "android.permission.INTERACT_ACROSS_USERS_FULL",
                "android.permission.REAL_GET_TASKS")) {
            capabilities.add("com.galsario.cap.processlist");
            capabilities.add("com.galsario.cap.servicelist");
        }

        if (PermissionUtils.hasAllPermissions(this,
                "android.permission.FORCE_STOP_PACKAGES")) {
            capabilities.add("com.galsario.cap.processkill");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (PermissionUtils.hasAllPermissions(this,
                    "android.permission.ACCESS_SURFACE_FLINGER",
                    "android.permission.CAPTURE_VIDEO_OUTPUT",
                    "android.permission.CAPTURE_SECURE_VIDEO_OUTPUT")) {
                capabilities.add("com.galsario.cap.video");
            }
        } else {
            if (PermissionUtils.hasAllPermissions(this,
                    "android.permission.ACCESS_SURFACE_FLINGER")) {
                capabilities.add("com.galsario.cap.video");
            }
        }

        if (PermissionUtils.hasAllPermissions(this,
                "android.permission.CAPTURE_AUDIO_OUTPUT",
                "android.permission.RECORD_AUDIO",
                "android.permission.MODIFY_AUDIO_SETTINGS")) {
            capabilities.add("com.galsario.cap.audio");
        }

        if (PermissionUtils.hasAllPermissions(this,
                "android.permission.INJECT_EVENTS")) {
            capabilities.add("com.galsario.cap.injectevent");
        }

        if (PermissionUtils.hasAllPermissions(this,
                "android.permission.REBOOT")) {
            capabilities.add("com.galsario.cap.reboot");
        }

        boolean fileReadWrite = false;
        // Under scoped storage only all-files access grants file read/write
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && !Environment.isExternalStorageLegacy()) {
            if (Environment.isExternalStorageManager()) {
                fileReadWrite = true;
            }
        } else {
            if (PermissionUtils.hasAllPermissions(this,
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE")) {
                fileReadWrite = true;
            }
        }

        // File push and file tree are always offered together or not at all.
        if (fileReadWrite) {
            capabilities.add("com.galsario.cap.filepush");
            capabilities.add("com.galsario.cap.filetree");
        }

        return capabilities;
    }

    @Override
    public IBinder onBind(Intent intent) {
        logger.info("onBind from :{}", intent.getComponent());

        IBinder result;
        // Only the v2 bind action receives the binder. Any other action gets null, so that binding
        // yields no interface.
        if ("com.galsario.streamer.platform.v2.BIND".equals(intent.getAction())) {
            result = binder;
        } else {
            result = null;
        }

        return result;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logger.debug("+");

        InputManager inputManager = (InputManager) getSystemService(INPUT_SERVICE);
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        platformProvider = new DisplayService(inputManager, powerManager);

        // Permissions are read once here. A later grant or revocation takes effect only when the
        // service is created again.
        permissionFlags = getPermissionFlags();
        capabilities = getCapabilities();

        systemInfo = new SystemInfoService(this);
        systemManager = new PlatformAddon(this);
        audioManager = new SubmixPlatform();
        displayManager = new DisplayController();
        remoteFile = new FileService();
        fileAssistant = new FileRequestHandler(this);
        terminalAssistant = new ShellService(this);
        terminalService = new PtyService();
        displayManager2 = new VirtualDisplayController(this);

        // If the trust store fails to load, service creation fails too, because onTransact cannot
        // verify any caller without it.
        try {
            trustedCertStore = new TrustedCertStore.Builder(this)
                    .setPath("trusted")
                    .build();
        } catch (CertificateException | IOException e) {
            throw new AssertionError(e);
        }

        // init external file provider
        uriFilter = new TokenUriFilter();
        ExternalFileContentProvider.setUriFilter(uriFilter);

        logger.debug("-");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.debug("+");

        // Drops the provider's static reference to this service's filter.
        ExternalFileContentProvider.setUriFilter(null);

        logger.debug("-");
    }
}
