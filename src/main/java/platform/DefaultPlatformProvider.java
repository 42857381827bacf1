package platform;

import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.InputEvent;
import android.view.Surface;

/**
 * Privileged platform calls handed to a client by attachClient. Wire codes follow the order of
 * the methods below, from 1 upward.
 */
public interface DefaultPlatformProvider extends IInterface {
    int injectInputEvent(InputEvent event, int mode);
    int connectSubmix();
    int disconnectSubmix();
    AudioRecordInterface openRecord(int sampleRate, int channelCount, int encoding, int bufferSize);
    IBinder createDisplay(String name, IBinder token);
    int destroyDisplay(IBinder display);
    int setDisplaySurface(IBinder display, Surface surface, int layerStack);
    int setDisplayProjection(IBinder display, int orientation, Rect layerStackRect, Rect displayRect);
    int reboot(String reason);

    public static abstract class DefaultPlatformProviderStub extends Binder implements DefaultPlatformProvider {
        private static final String DESCRIPTOR = "com.galsario.streamer.platform.DefaultPlatformProvider";

        public DefaultPlatformProviderStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            } else {
                return null;
            }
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

            int result;
            switch (code) {
                case 1: {
                    InputEvent event = (InputEvent) readParcelable(data, InputEvent.CREATOR);
                    result = injectInputEvent(event, data.readInt());
                    break;
                }
                case 2:
                    result = connectSubmix();
                    break;
                case 3:
                    result = disconnectSubmix();
                    break;
                case 4: {
                    AudioRecordInterface record = openRecord(data.readInt(), data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeStrongInterface(record);
                    return true;
                }
                case 5: {
                    IBinder display = createDisplay(data.readString(), data.readStrongBinder());
                    reply.writeNoException();
                    reply.writeStrongBinder(display);
                    return true;
                }
                case 6:
                    result = destroyDisplay(data.readStrongBinder());
                    break;
                case 7: {
                    IBinder display = data.readStrongBinder();
                    Surface surface = (Surface) readParcelable(data, Surface.CREATOR);
                    result = setDisplaySurface(display, surface, data.readInt());
                    break;
                }
                case 8: {
                    IBinder display = data.readStrongBinder();
                    int orientation = data.readInt();
                    Rect layerStackRect = (Rect) readParcelable(data, Rect.CREATOR);
                    Rect displayRect = (Rect) readParcelable(data, Rect.CREATOR);
                    result = setDisplayProjection(display, orientation, layerStackRect, displayRect);
                    break;
                }
                case 9:
                    result = reboot(data.readString());
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }

            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }
    }
}
