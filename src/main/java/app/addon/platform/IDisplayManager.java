package app.addon.platform;

import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.Surface;

public interface IDisplayManager extends IInterface {
    /**
     * Reads the presence marker written before a parcelable. 0 means null and nothing more is
     * consumed; any other value means the object's fields follow.
     */
    public static abstract class ParcelHelper {
        private static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            } else {
                return null;
            }
        }
    }

    public static abstract class Stub extends Binder implements IDisplayManager {
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int result;
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.galsario.streamer.addon.platform.IDisplayManager");
            }

            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.galsario.streamer.addon.platform.IDisplayManager");
                return true;
            }

            // Codes 1 to 5 are the wire contract with callers and do not follow the order the
            // methods are declared below. Renumbering breaks existing callers.
            switch (code) {
                case 1: {
                    String name = data.readString();
                    IBinder token = data.readStrongBinder();
                    IBinder binder = registerCallback(name, token);
                    reply.writeNoException();
                    reply.writeStrongBinder(binder);
                    break;
                }
                case 2: {
                    IBinder token = data.readStrongBinder();
                    // Surface is null when the caller wrote a 0 marker, so attachSurface must
                    // accept null.
                    Surface surface = (Surface) ParcelHelper.readParcelable(data, Surface.CREATOR);
                    int layerStack = data.readInt();
                    result = attachSurface(token, surface, layerStack);
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                case 3: {
                    IBinder token = data.readStrongBinder();
                    int orientation = data.readInt();
                    // Two rects are read, each with its own marker, and either may be null. The
                    // caller must write them in the same order.
                    Rect layerStackRect = (Rect) ParcelHelper.readParcelable(data, Rect.CREATOR);
                    Rect displayRect = (Rect) ParcelHelper.readParcelable(data, Rect.CREATOR);
                    int layoutResult = updateLayout(token, orientation, layerStackRect, displayRect);
                    reply.writeNoException();
                    reply.writeInt(layoutResult);
                    break;
                }
                case 4: {
                    IBinder token = data.readStrongBinder();
                    result = removeDisplay(token);
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                case 5: {
                    String name = data.readString();
                    // Any nonzero int counts as true, which matches callers that write 1 or 0.
                    boolean create = data.readInt() != 0;
                    IBinder binder = getDisplayBinder(name, create);
                    reply.writeNoException();
                    reply.writeStrongBinder(binder);
                    break;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }

            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            this.attachInterface(this, "com.galsario.streamer.addon.platform.IDisplayManager");
        }
    }

    IBinder getDisplayBinder(String uniqueId, boolean create);

    IBinder registerCallback(String uniqueId, IBinder binder);

    int attachSurface(IBinder token, Surface surface, int layerStack);

    int updateLayout(IBinder token, int orientation, Rect layerStackRect, Rect displayRect);

    int removeDisplay(IBinder token);
}
