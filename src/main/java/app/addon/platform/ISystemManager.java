package app.addon.platform;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.InputEvent;

public interface ISystemManager extends IInterface {
    String resolvePath(String name);
    int getStatusCode(String name);

    int launchIntent(Intent intent);
    int checkPermission(String permission);
    int getPermissionState(String permission);
    int installPackage(ParcelFileDescriptor data);
    int injectInputEvent(InputEvent ev, int mode);

    static abstract class ParcelHelper {
        private static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            } else {
                return null;
            }
        }
    }

    public static abstract class Stub extends Binder implements ISystemManager {
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int state;
            String permission;
            // Every call code must start with this interface token, including the system-level
            // calls below.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.galsario.streamer.addon.platform.ISystemManager");
            }

            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.galsario.streamer.addon.platform.ISystemManager");
                return true;
            }

            // Wire codes differ from declaration order: 5 is getPermissionState and 6 is
            // getStatusCode. Renumbering breaks existing callers.
            switch (code) {
                case 1: {
                    // The string is passed straight through and is null if the caller wrote a null
                    // string.
                    String path = resolvePath(data.readString());
                    reply.writeNoException();
                    reply.writeString(path);
                    break;
                }
                case 2: {
                    // launchIntent receives null when the caller sent a 0 marker instead of an
                    // Intent.
                    Intent intent = (Intent) ParcelHelper.readParcelable(data, Intent.CREATOR);
                    state = launchIntent(intent);
                    reply.writeNoException();
                    reply.writeInt(state);
                    break;
                }
                case 3: {
                    permission = data.readString();
                    state = checkPermission(permission);
                    reply.writeNoException();
                    reply.writeInt(state);
                    break;
                }
                case 4: {
                    // The descriptor read here is a new file descriptor in this process. Whoever
                    // consumes it must close it, or one stays open per call.
                    ParcelFileDescriptor descriptor = (ParcelFileDescriptor) ParcelHelper.readParcelable(data, ParcelFileDescriptor.CREATOR);
                    state = installPackage(descriptor);
                    reply.writeNoException();
                    reply.writeInt(state);
                    break;
                }
                case 5: {
                    permission = data.readString();
                    state = getPermissionState(permission);
                    reply.writeNoException();
                    reply.writeInt(state);
                    break;
                }
                case 6: {
                    state = getStatusCode(data.readString());
                    reply.writeNoException();
                    reply.writeInt(state);
                    break;
                }
                case 7: {
                    // The event is read before the mode, matching the caller's order. It is null
                    // when the caller sent a 0 marker.
                    InputEvent event = (InputEvent) ParcelHelper.readParcelable(data, InputEvent.CREATOR);
                    int mode = data.readInt();
                    state = injectInputEvent(event, mode);
                    reply.writeNoException();
                    reply.writeInt(state);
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

        public  Stub() {
            this.attachInterface(this, "com.galsario.streamer.addon.platform.ISystemManager");
        }
    }
}
