package com.galsario.streamer.platform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The client's object handed to attachClient.
 */
public interface DefaultPlatformProviderClient extends IInterface {
    public static abstract class Stub extends Binder implements DefaultPlatformProviderClient {
        private static class Proxy implements DefaultPlatformProviderClient {
            private IBinder remote;

            Proxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }

        public static DefaultPlatformProviderClient asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iface = obj.queryLocalInterface("com.galsario.streamer.platform.DefaultPlatformProviderClient");
            if (iface != null && iface instanceof DefaultPlatformProviderClient) {
                return (DefaultPlatformProviderClient) iface;
            }
            return new Proxy(obj);
        }
    }
}
