package app.addon.platform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface ISystemInfo extends IInterface {
    public static abstract class Stub extends Binder implements ISystemInfo {
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String propertyName;
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.galsario.streamer.addon.platform.ISystemInfo");
            }

            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.galsario.streamer.addon.platform.ISystemInfo");
                return true;
            }

            // Codes 7, 8 and 9 carry boolean, long and int defaults. A caller that mixes them up
            // misreads the bytes that follow.
            switch (code) {
                case 1: {
                    String model = getModel();
                    reply.writeNoException();
                    reply.writeString(model);
                    break;
                }
                case 2: {
                    String manufacturer = getManufacturer();
                    reply.writeNoException();
                    reply.writeString(manufacturer);
                    break;
                }
                case 3: {
                    List networks = listNetworks();
                    reply.writeNoException();
                    ParcelHelper.writeList(reply, networks, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    break;
                }
                case 4: {
                    List processes = listProcesses();
                    reply.writeNoException();
                    ParcelHelper.writeList(reply, processes, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    break;
                }
                case 5: {
                    List sensors = listSensors();
                    reply.writeNoException();
                    ParcelHelper.writeList(reply, sensors, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    break;
                }
                case 6: {
                    String key = data.readString();
                    String value = getProperty(key);
                    reply.writeNoException();
                    reply.writeString(value);
                    break;
                }
                case 7: {
                    propertyName = data.readString();
                    boolean defValue = data.readInt() != 0;
                    boolean value = getBooleanProperty(propertyName, defValue);
                    reply.writeNoException();
                    reply.writeInt(value ? 1 : 0);
                    break;
                }
                case 8: {
                    propertyName = data.readString();
                    // The default is read as a long, so the caller must write a long here, not an
                    // int.
                    long defValue = data.readLong();
                    long value = getLongProperty(propertyName, defValue);
                    reply.writeNoException();
                    reply.writeLong(value);
                    break;
                }
                case 9: {
                    propertyName = data.readString();
                    int defValue = data.readInt();
                    int value = getIntProperty(propertyName, defValue);
                    reply.writeNoException();
                    reply.writeInt(value);
                    break;
                }
                case 10: {
                    String key = data.readString();
                    String value = data.readString();
                    setProperty(key, value);
                    reply.writeNoException();
                    // setProperty replies with only the no-exception header.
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
            this.attachInterface(this, "com.galsario.streamer.addon.platform.ISystemInfo");
        }
    }

    public static abstract class ParcelHelper {
        /**
         * -1 marks a null list so the reader can tell it apart from an empty one (count 0). Each
         * element then gets its own 1/0 marker, so null entries are allowed. For example, [a,
         * null] is written as 2, 1, a's fields, 0.
         */
        private static void writeList(Parcel parcel, List list, int flags) {
            if (list == null) {
                parcel.writeInt(-1);
                return;
            }

            int count = list.size();
            parcel.writeInt(count);
            for (int idx = 0; idx < count; ++idx) {
                // Every element must be Parcelable; any other type throws ClassCastException
                // partway through the write.
                writeParcelable(parcel, (Parcelable) list.get(idx), flags);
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

    public String getModel();

    public String getManufacturer();

    public List listNetworks();

    public List listProcesses();

    public List listSensors();

    public String getProperty(String key);
    public void setProperty(String key, String value);

    public int getIntProperty(String key, int defValue);
    public boolean getBooleanProperty(String key, boolean defValue);
    public long getLongProperty(String key, long defValue);
}
