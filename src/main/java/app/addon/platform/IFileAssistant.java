package app.addon.platform;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IFileAssistant extends IInterface {
    
    Bundle handleRequest(Uri uri, Bundle args);
    
    public static abstract class Stub extends Binder implements IFileAssistant {
        private static final String DESCRIPTOR = "com.galsario.streamer.addon.platform.IFileAssistant";
        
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
            
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            
            switch (code) {
                case 1: {
                    // Uri and Bundle are read in that order, each behind its own presence marker,
                    // and either may arrive null.
                    Uri uri = (Uri) ParcelHelper.readParcelable(data, Uri.CREATOR);
                    Bundle args = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
                    Bundle result = handleRequest(uri, args);
                    reply.writeNoException();
                    // A null result is written as a single 0.
                    ParcelHelper.writeParcelable(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
    }
    
    static abstract class ParcelHelper {
        private static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            } else {
                return null;
            }
        }
        
        /**
         * Writes 1 followed by the object, or just 0 for null. readParcelable on the other side
         * expects exactly this layout.
         */
        private static void writeParcelable(Parcel parcel, Parcelable parcelable, int flags) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }
    }
}
