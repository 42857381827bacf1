package app.addon.platform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import platform.AudioRecordInterface;

public interface IAudioManager extends IInterface {
    int getMaxVolume();
    int getVolumeLevel();
    AudioRecordInterface openStream(int sampleRate, int channelMask, int encoding, int flags);

    public static abstract class Stub extends Binder implements IAudioManager {

        public Stub() {
            this.attachInterface(this, "com.galsario.streamer.addon.platform.IAudioManager");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int value;
            // Call transactions must start with the interface token, and a caller that wrote a
            // different descriptor fails here before any argument is read.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.galsario.streamer.addon.platform.IAudioManager");
            }

            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.galsario.streamer.addon.platform.IAudioManager");
                return true;
            }

            switch (code) {
                case 1: {
                    value = this.getMaxVolume();
                    reply.writeNoException();
                    reply.writeInt(value);
                    break;
                }
                case 2: {
                    value = this.getVolumeLevel();
                    reply.writeNoException();
                    reply.writeInt(value);
                    break;
                }
                case 3: {
                    // Arguments are read in the caller's write order: sample rate, channel mask,
                    // encoding, flags. If only one side is reordered, the values are silently
                    // swapped.
                    int sampleRate = data.readInt();
                    int channelMask = data.readInt();
                    int encoding = data.readInt();
                    int streamFlags = data.readInt();
                    AudioRecordInterface record = this.openStream(sampleRate, channelMask, encoding, streamFlags);
                    reply.writeNoException();
                    // A null record goes out as a null binder, so the caller gets null rather than
                    // an exception.
                    reply.writeStrongInterface(record);
                    break;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }

            return true;
        }

    }
}
