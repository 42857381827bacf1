package app.addon.platform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ITerminalService extends IInterface {
    public static abstract class Stub extends Binder implements ITerminalService {
        
        private static final String DESCRIPTOR = "com.galsario.streamer.addon.platform.ITerminalService";
        
        public Stub() {
             this.attachInterface(this, DESCRIPTOR);
        }
        
        public IBinder asBinder() {
            return this;
        }
        
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
        
            // The descriptor query carries no interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // There is no default branch. Unmatched codes fall out of the switch to Binder's
            // handler below.
            switch (code) {
                case 1: {
                    String uid = data.readString();
                    String cwd = data.readString();
                    // Either array may be null if the caller sent a null array. env is read after
                    // cmdline.
                    String[] cmdline = data.createStringArray();
                    String[] env = data.createStringArray();
                    // timeout and mode are passed on as raw ints with no range check here.
                    int timeout = data.readInt();
                    int mode = data.readInt();
                    int result = executeCommand(uid, cwd, cmdline, env, timeout, mode);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 2: {
                    int session = data.readInt();
                    ParcelFileDescriptor result = openTerminalStream(session);
                    reply.writeNoException();
                    // A null stream is written as a lone 0 marker; otherwise the descriptor is
                    // closed locally after writing.
                    ParcelHelper.writeParcelable(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 3: {
                    int session = data.readInt();
                    // Columns come before rows on the wire.
                    int columns = data.readInt();
                    int rows = data.readInt();
                    this.resize(session, columns, rows);
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    int session = data.readInt();
                    this.kill(session);
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    int session = data.readInt();
                    int result = getExitCode(session);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    public abstract static class ParcelHelper {
        private static void writeParcelable(Parcel parcel, Parcelable parcelable, int flags) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }
    }

    int executeCommand(String uid, String cwd, String[] cmdline, String[] env, int timeout, int mode);

    ParcelFileDescriptor openTerminalStream(int session);

    void resize(int session, int columns, int rows);

    void kill(int session);

    int getExitCode(int session);
}
