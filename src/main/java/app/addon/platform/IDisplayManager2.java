package app.addon.platform;

import android.os.Bundle;
import android.os.IInterface;

public interface IDisplayManager2 extends IInterface {
    public abstract static class ParcelHelper {
        private static Object readParcelable(final android.os.Parcel parcel, final android.os.Parcelable.Creator creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }
    }

    public abstract static class Stub extends android.os.Binder implements IDisplayManager2 {

        public Stub() {
            this.attachInterface(this, "com.galsario.streamer.addon.platform.IDisplayManager2");
        }

        public android.os.IBinder asBinder() {
            return (android.os.IBinder) this;
        }

        public boolean onTransact(final int code, final android.os.Parcel parcel, final android.os.Parcel reply, final int flags) throws android.os.RemoteException {
            // 1 through 16777215 is the FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION range.
            // System codes outside it, such as the descriptor query, carry no interface token.
            if (code >= 1 && code <= 16777215) {
                parcel.enforceInterface("com.galsario.streamer.addon.platform.IDisplayManager2");
            }
            // 1598968902 equals INTERFACE_TRANSACTION. The reply is the descriptor, which lets a
            // caller check what it is bound to.
            if (code == 1598968902) {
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
                    final Object parcelable = ParcelHelper.readParcelable(parcel, (android.os.Parcelable.Creator) android.os.Bundle.CREATOR);
                    this.configure((Bundle) parcelable);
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
                    final Object surface = ParcelHelper.readParcelable(parcel, (android.os.Parcelable.Creator) android.view.Surface.CREATOR);
                    this.setSurface((android.view.Surface) surface);
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    final Object previewSurface = ParcelHelper.readParcelable(parcel, (android.os.Parcelable.Creator) android.view.Surface.CREATOR);
                    this.setPreviewSurface((android.view.Surface) previewSurface);
                    reply.writeNoException();
                    return true;
                }
            }
        }
    }
    void configure(android.os.Bundle bundle);
    void start();
    void stop();
    void setSurface(android.view.Surface surface);
    void setPreviewSurface(android.view.Surface surface);

}
