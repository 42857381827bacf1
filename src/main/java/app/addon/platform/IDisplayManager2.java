package app.addon.platform;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.Surface;

public interface IDisplayManager2 extends IInterface {
    public abstract static class ParcelHelper {
        private static Object readParcelable(final Parcel parcel, final Parcelable.Creator creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }
    }

    public abstract static class Stub extends Binder implements IDisplayManager2 {

        public Stub() {
            this.attachInterface(this, "com.galsario.streamer.addon.platform.IDisplayManager2");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(final int code, final Parcel parcel, final Parcel reply, final int flags) throws RemoteException {
            // System codes outside the call range, such as the descriptor query, carry no
            // interface token.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                parcel.enforceInterface("com.galsario.streamer.addon.platform.IDisplayManager2");
            }
            // The reply is the descriptor, which lets a caller check what it is bound to.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.galsario.streamer.addon.platform.IDisplayManager2");
                return true;
            }
            switch (code) {
                // Unknown codes go to Binder's default handling.
                default: {
                    return super.onTransact(code, parcel, reply, flags);
                }
                case 1: {
                    // configure receives null when the caller sent a 0 marker instead of a Bundle.
                    this.configure((Bundle) ParcelHelper.readParcelable(parcel, Bundle.CREATOR));
                    reply.writeNoException();
                    // The void calls reply with only the no-exception header, so callers must read
                    // nothing after it.
                    return true;
                }
                case 2: {
                    this.start();
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    this.setSurface((Surface) ParcelHelper.readParcelable(parcel, Surface.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    this.setPreviewSurface((Surface) ParcelHelper.readParcelable(parcel, Surface.CREATOR));
                    reply.writeNoException();
                    return true;
                }
            }
        }
    }
    void configure(Bundle bundle);
    void start();
    void stop();
    void setSurface(Surface surface);
    void setPreviewSurface(Surface surface);

}
