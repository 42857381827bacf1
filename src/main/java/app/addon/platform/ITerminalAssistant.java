package app.addon.platform;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ITerminalAssistant extends IInterface {
    
    /**
     * Mirrors the caller's layout for optional parcelables: an int marker, 0 for null and 1 for
     * present, followed by the object's fields when present.
     */
    public abstract static class ParcelHelper {
        private static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            } else {
                return null;
            }
        }
        
        private static void writeParcelable(Parcel parcel, Parcelable parcelable, int flags) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }
    }
    
    String runCommand(String[] cmd, String cwd);

    ParcelFileDescriptor openTerminal(String shell);

    void closeSession(String sessionId);

    void writeData(String sessionId, byte[] data);

    String processFile(Uri uri, Bundle options);
    
    public static abstract class Stub extends Binder implements ITerminalAssistant {
        private static final String DESCRIPTOR = "com.galsario.streamer.addon.platform.ITerminalAssistant";
        
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }
        
        public IBinder asBinder() {
            return this;
        }
        
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Enforce the interface token for call transactions
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            
            // Handle DESCRIPTOR request
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            
            // Wire codes differ from declaration order; openTerminal is code 5 although it is
            // declared second.
            switch (code) {
                case 1: { // runCommand
                    // createStringArray returns null when the caller sent a null array, so
                    // runCommand must accept a null cmd.
                    String[] cmd = data.createStringArray();
                    String cwd = data.readString();
                    String result = runCommand(cmd, cwd);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }

                case 2: { // closeSession
                    String sessionId = data.readString();
                    closeSession(sessionId);
                    reply.writeNoException();
                    return true;
                }
                case 3: { // writeData
                    String sessionId = data.readString();
                    // A null byte array arrives as null, and an empty one arrives with length
                    // zero.
                    byte[] bytes = data.createByteArray();
                    writeData(sessionId, bytes);
                    reply.writeNoException();
                    return true;
                }
                case 4: { // processFile
                     // Uri is read before Bundle, each behind its own presence marker.
                     Uri uri = (Uri) ParcelHelper.readParcelable(data, Uri.CREATOR);
                     Bundle bundle = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
                     String res = processFile(uri, bundle);
                     reply.writeNoException();
                     reply.writeString(res);
                     return true;
                }
                case 5: { // openTerminal
                    String shell = data.readString();
                    // The descriptor is written with the return-value flag, which closes the local
                    // copy after writing. The implementation must hand over an fd it will not use
                    // again.
                    ParcelFileDescriptor result = openTerminal(shell);
                    reply.writeNoException();
                    // Helper to write parcelable or null
                    ParcelHelper.writeParcelable(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
