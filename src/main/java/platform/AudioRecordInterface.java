package platform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A recording handed to a client. read fills the caller's buffer: the reply carries the count
 * and then the buffer, as an out byte array does.
 */
public interface AudioRecordInterface extends IInterface {
    void start();
    int read(byte[] buffer, int size);
    void stop();
    void release();

    public static abstract class Stub extends Binder implements AudioRecordInterface {
        private static final String DESCRIPTOR = "com.galsario.streamer.platform.AudioRecordInterface";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }

            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            switch (code) {
                case 1:
                    start();
                    reply.writeNoException();
                    break;
                case 2: {
                    byte[] buffer = new byte[data.readInt()];
                    int count = read(buffer, data.readInt());
                    reply.writeNoException();
                    reply.writeInt(count);
                    reply.writeByteArray(buffer);
                    break;
                }
                case 3:
                    stop();
                    reply.writeNoException();
                    break;
                case 4:
                    release();
                    reply.writeNoException();
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }

            return true;
        }
    }
}
