package platform;

import static com.galsario.streamer.platform.TrustedClient.call;
import static com.galsario.streamer.platform.TrustedClient.part;
import static host.ShadowAcceptingInputManager.lastInjected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;

import com.galsario.streamer.platform.TrustedClient;

import java.io.OutputStream;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class SystemTest {
    private static final String INFO = "com.galsario.streamer.addon.platform.ISystemInfo";
    private static final String MANAGER = "com.galsario.streamer.addon.platform.ISystemManager";

    private final Application app = RuntimeEnvironment.getApplication();
    private IBinder host;

    @Before
    public void bind() throws Exception {
        host = TrustedClient.bind(app);
    }

    @Test
    public void systemInfoListsDeviceSensorsAndProcesses() throws Exception {
        IBinder info = part(host, 15);
        assertEquals(Build.MODEL, call(info, INFO, 1, null).readString());
        assertEquals(Build.MANUFACTURER, call(info, INFO, 2, null).readString());

        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        android.os.Parcel sensors = call(info, INFO, 5, null);
        assertEquals(1, sensors.readInt());
        assertEquals(1, sensors.readInt());
        assertEquals(Sensor.TYPE_LIGHT, Bundle.CREATOR.createFromParcel(sensors).getInt("type"));

        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.example.proc", 4242, null);
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        android.os.Parcel processes = call(info, INFO, 4, null);
        assertEquals(1, processes.readInt());
        assertEquals(1, processes.readInt());
        assertEquals(4242, ActivityManager.RunningAppProcessInfo.CREATOR.createFromParcel(processes).pid);

        assertTrue(call(info, INFO, 3, null).readInt() >= 0);
    }

    @Test
    public void propertiesAreSetAndReadBackWithDefaults() throws Exception {
        IBinder info = part(host, 15);
        call(info, INFO, 10, data -> {
            data.writeString("persist.galsario.level");
            data.writeString("42");
        });
        assertEquals("42", call(info, INFO, 6, data -> data.writeString("persist.galsario.level")).readString());
        assertEquals(42, call(info, INFO, 9, data -> {
            data.writeString("persist.galsario.level");
            data.writeInt(-1);
        }).readInt());
        assertEquals(42L, call(info, INFO, 8, data -> {
            data.writeString("persist.galsario.level");
            data.writeLong(-1L);
        }).readLong());
        call(info, INFO, 10, data -> {
            data.writeString("persist.galsario.on");
            data.writeString("true");
        });
        assertEquals(1, call(info, INFO, 7, data -> {
            data.writeString("persist.galsario.on");
            data.writeInt(0);
        }).readInt());
        // An unset key, and one that does not parse, give the default.
        assertEquals(7, call(info, INFO, 9, data -> {
            data.writeString("persist.galsario.unset");
            data.writeInt(7);
        }).readInt());
        assertEquals(9L, call(info, INFO, 8, data -> {
            data.writeString("persist.galsario.on");
            data.writeLong(9L);
        }).readLong());
    }

    @Test
    public void packagesPathStatusAndLaunch() throws Exception {
        IBinder manager = part(host, 16);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.app";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.app";
        info.applicationInfo.sourceDir = "/data/app/com.example.app/base.apk";
        shadowOf(app.getPackageManager()).installPackage(info);
        app.getPackageManager().setApplicationEnabledSetting("com.example.app",
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);

        assertEquals("/data/app/com.example.app/base.apk",
                call(manager, MANAGER, 1, data -> data.writeString("com.example.app")).readString());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                call(manager, MANAGER, 6, data -> data.writeString("com.example.app")).readInt());
        assertEquals(null, call(manager, MANAGER, 1, data -> data.writeString("com.example.none")).readString());
        assertTrue(call(manager, MANAGER, 6, data -> data.writeString("com.example.none")).readInt() < 0);

        Intent launch = new Intent().setComponent(new ComponentName("com.example.app", "com.example.app.Main"));
        assertEquals(0, call(manager, MANAGER, 2, data -> {
            data.writeInt(1);
            launch.writeToParcel(data, 0);
        }).readInt());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.app.Main", started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(call(manager, MANAGER, 2, data -> data.writeInt(0)).readInt() < 0);
    }

    @Test
    public void permissionsInstallAndInput() throws Exception {
        IBinder manager = part(host, 16);
        shadowOf(app).grantPermissions("android.permission.INJECT_EVENTS");
        assertEquals(PackageManager.PERMISSION_GRANTED,
                call(manager, MANAGER, 3, data -> data.writeString("android.permission.INJECT_EVENTS")).readInt());
        assertEquals(PackageManager.PERMISSION_DENIED,
                call(manager, MANAGER, 3, data -> data.writeString("android.permission.REBOOT")).readInt());

        PermissionInfo permission = new PermissionInfo();
        permission.name = "com.example.permission.PRIVATE";
        permission.protectionLevel = PermissionInfo.PROTECTION_SIGNATURE;
        shadowOf(app.getPackageManager()).addPermissionInfo(permission);
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE,
                call(manager, MANAGER, 5, data -> data.writeString("com.example.permission.PRIVATE")).readInt());
        assertEquals(-1, call(manager, MANAGER, 5, data -> data.writeString("com.example.permission.NONE")).readInt());

        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        try (OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1])) {
            out.write(new byte[]{'P', 'K', 3, 4});
        }
        int session = call(manager, MANAGER, 4, data -> {
            data.writeInt(1);
            // Written as a return value, the local copy closes, as Robolectric needs.
            pipe[0].writeToParcel(data, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        }).readInt();
        assertTrue(session > 0);
        assertNotNull(app.getPackageManager().getPackageInstaller().getSessionInfo(session));

        KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        assertEquals(0, call(manager, MANAGER, 7, data -> {
            data.writeInt(1);
            event.writeToParcel(data, 0);
            data.writeInt(0);
        }).readInt());
        assertEquals(KeyEvent.KEYCODE_BACK, ((KeyEvent) lastInjected()).getKeyCode());
    }
}
