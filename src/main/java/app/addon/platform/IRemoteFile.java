package app.addon.platform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IRemoteFile extends IInterface {
    String readContent(String path, String encoding) throws RemoteException;
    boolean canAccess(String path, String mode) throws RemoteException;
    ParcelFileDescriptor openFileDescriptor(String path, int mode) throws RemoteException;

    static abstract class ParcelHelper {
        private static void writeParcelable(Parcel parcel, Parcelable parcelable, int flags) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }
    }

    public static abstract class Stub extends Binder implements IRemoteFile {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.galsario.streamer.addon.platform.IRemoteFile");
            }

            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.galsario.streamer.addon.platform.IRemoteFile");
                return true;
            }

            // Wire codes differ from declaration order: 1 is openFileDescriptor, 2 is readContent,
            // 3 is canAccess.
            switch (code) {
                case 1: {
                    String path = data.readString();
                    int mode = data.readInt();
                    ParcelFileDescriptor fileDescriptor = openFileDescriptor(path, mode);
                    reply.writeNoException();
                    // With the return-value flag, ParcelFileDescriptor closes its local copy once
                    // written, so the implementation must not keep using it. A null result becomes
                    // a lone 0 marker.
                    ParcelHelper.writeParcelable(reply, fileDescriptor, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    break;
                }
                case 2: {
                    String path = data.readString();
                    String encoding = data.readString();
                    String content = readContent(path, encoding);
                    reply.writeNoException();
                    reply.writeString(content);
                    break;
                }
                case 3: {
                    String path = data.readString();
                    String mode = data.readString();
                    boolean accessible = canAccess(path, mode);
                    reply.writeNoException();
                    // The boolean travels as int 1 or 0.
                    reply.writeInt(accessible ? 1 : 0);
                    break;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }

            return true;
        }

        public Stub() {
            this.attachInterface(this, "com.galsario.streamer.addon.platform.IRemoteFile");
        }
    }
}
