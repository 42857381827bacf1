package app.addon.platform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IAddonCallback extends IInterface {
    public static abstract class Stub extends Binder implements IAddonCallback {
        private static class Proxy implements IAddonCallback {
            private IBinder remote;

            Proxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }

        /**
         * Returns the local object when the binder lives in this process, so calls skip
         * marshalling; otherwise it wraps the binder in a Proxy. A null binder yields null.
         */
        public static IAddonCallback asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iface = obj.queryLocalInterface("com.galsario.streamer.addon.platform.IAddonCallback");
            if (iface != null && iface instanceof IAddonCallback) {
                return (IAddonCallback) iface;
            }
            return new Proxy(obj);
        }
    }
}
