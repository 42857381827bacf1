package com.galsario.streamer.platform;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric hosts PlatformApp and PlatformService, a trusted client binds with
 * v2.BIND and prints what the platform reports.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformStart {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A privileged install is granted every permission that the manifest asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        IBinder host = TrustedClient.bind(context);
        System.out.println("version name: " + TrustedClient.call(host, TrustedClient.HOST, 2, null).readString());
        System.out.println("permission flags: " + TrustedClient.call(host, TrustedClient.HOST, 1, null).readInt());
        Parcel capabilities = TrustedClient.call(host, TrustedClient.HOST, 3, null);
        System.out.println("capabilities: " + capabilities.readArrayList(null, String.class));
    }
}
