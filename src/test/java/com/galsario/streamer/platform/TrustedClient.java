package com.galsario.streamer.platform;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part: a client app installed and calling, and the service bound with v2.BIND.
 */
public final class TrustedClient {
    public static final String HOST = "com.galsario.streamer.platform.IPlatformHost";
    public static final String PACKAGE = "com.galsario.streamer.client";

    private TrustedClient() {
    }

    /** Installs a client package under uid, signed with the shipped trusted certificate or not. */
    public static void install(Context context, String packageName, int uid, boolean trusted) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        byte[] certificate = {1, 2, 3};
        if (trusted) {
            try (InputStream in = context.getAssets().open("trusted/client.crt")) {
                certificate = CertificateFactory.getInstance("X.509").generateCertificate(in).getEncoded();
            }
        }
        info.signatures = new Signature[]{new Signature(certificate)};
        shadowOf(context.getPackageManager()).installPackage(info);
        ShadowBinder.setCallingUid(uid);
    }

    /**
     * Creates the service. Storage is legacy: Robolectric's Environment has no external dirs to
     * ask for all-files access.
     */
    public static PlatformService create() {
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        return Robolectric.buildService(PlatformService.class).create().get();
    }

    /** Creates the service, binds it with v2.BIND as the trusted client and returns its binder. */
    public static IBinder bind(Context context) throws Exception {
        install(context, PACKAGE, 10123, true);
        return create().onBind(new Intent("com.galsario.streamer.platform.v2.BIND"));
    }

    /** One transaction with the interface token; returns the reply past its exception header. */
    public static Parcel call(IBinder binder, String descriptor, int code, Consumer<Parcel> args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        if (args != null) {
            args.accept(data);
        }
        binder.transact(code, data, reply, 0);
        reply.readException();
        return reply;
    }

    /** The interface that the host's getter of that code hands out. */
    public static IBinder part(IBinder host, int code) throws RemoteException {
        return call(host, HOST, code, null).readStrongBinder();
    }
}
