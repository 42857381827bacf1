package com.galsario.streamer.platform;

import static com.galsario.streamer.platform.TrustedClient.HOST;
import static com.galsario.streamer.platform.TrustedClient.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlatformHostTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void onlyTheV2ActionGetsTheBinder() {
        PlatformService service = TrustedClient.create();
        assertTrue(service.onBind(new Intent("com.galsario.streamer.platform.v2.BIND")) instanceof IPlatformHost);
        assertNull(service.onBind(new Intent("com.galsario.streamer.platform.BIND")));
    }

    @Test
    public void trustedCallerGetsThePlatformInfo() throws Exception {
        IBinder host = TrustedClient.bind(app);

        assertEquals("3.4.3", call(host, HOST, 2, null).readString());
        assertEquals(0, call(host, HOST, 1, null).readInt());
        assertEquals(Arrays.asList("com.galsario.cap.launchapp", "com.galsario.cap.shell",
                        "com.galsario.cap.shell-script", "com.galsario.cap.terminal"),
                call(host, HOST, 3, null).readArrayList(null, String.class));
        assertEquals(1, call(host, HOST, 10, null).readInt());
        IBinder provider = call(host, HOST, 6, data -> data.writeStrongBinder(null)).readStrongBinder();
        assertEquals("com.galsario.streamer.platform.DefaultPlatformProvider", provider.getInterfaceDescriptor());
    }

    @Test
    public void untrustedCallerIsRefusedBeforeDispatch() throws Exception {
        IBinder host = TrustedClient.bind(app);
        TrustedClient.install(app, "com.example.other", 10200, false);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(HOST);
        try {
            host.transact(2, data, reply, 0);
            fail("an untrusted caller was served");
        } catch (RemoteException e) {
            assertTrue(e.getMessage().contains("10200"));
        }
        assertEquals(0, reply.dataSize());
    }

    @Test
    public void maskAndCapabilitiesFollowTheGrantedPermissions() throws Exception {
        shadowOf(app).grantPermissions("android.permission.INJECT_EVENTS", "android.permission.REBOOT",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Surface flinger access alone is not enough for screen capture from Q on.
        shadowOf(app).grantPermissions("android.permission.ACCESS_SURFACE_FLINGER");
        IBinder host = TrustedClient.bind(app);

        assertEquals(0b1100, call(host, HOST, 1, null).readInt());
        List<String> features = call(host, HOST, 3, null).readArrayList(null, String.class);
        assertTrue(features.containsAll(Arrays.asList("com.galsario.cap.injectevent", "com.galsario.cap.reboot",
                "com.galsario.cap.filepush", "com.galsario.cap.filetree")));
        assertEquals(features.toString(), 8, features.size());
    }
}
