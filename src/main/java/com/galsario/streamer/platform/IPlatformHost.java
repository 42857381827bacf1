package com.galsario.streamer.platform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.addon.platform.IAddonCallback;
import app.addon.platform.IAudioManager;
import app.addon.platform.IDisplayManager;
import app.addon.platform.IDisplayManager2;
import app.addon.platform.IFileAssistant;
import app.addon.platform.IRemoteFile;
import app.addon.platform.ISystemInfo;
import app.addon.platform.ISystemManager;
import app.addon.platform.ITerminalAssistant;
import app.addon.platform.ITerminalService;

import java.util.List;

import platform.DefaultPlatformProvider;

/**
 * The interface that a bound client reaches. Wire codes follow the order of the methods below,
 * from 1 upward.
 */
public interface IPlatformHost extends IInterface {
    int getPermissionFlags();
    String getVersionName();
    List getCapabilities();
    void setProviderClient(IAddonCallback callback);
    void removeProviderClient(IAddonCallback callback);
    DefaultPlatformProvider attachClient(DefaultPlatformProviderClient client);
    ITerminalAssistant getTerminalAssistant();
    IFileAssistant getFileAssistant();
    IRemoteFile getRemoteFile();
    int getPid();
    IDisplayManager getDisplayManager();
    ITerminalService getTerminalService();
    IAudioManager getAudioManager();
    IDisplayManager2 getDisplayManager2();
    ISystemInfo getSystemInfo();
    ISystemManager getSystemManager();

    public static abstract class DefaultPlatformHostStub extends Binder implements IPlatformHost {
        private static final String DESCRIPTOR = "com.galsario.streamer.platform.IPlatformHost";

        public DefaultPlatformHostStub() {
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
                    reply.writeNoException();
                    reply.writeInt(getPermissionFlags());
                    break;
                case 2:
                    reply.writeNoException();
                    reply.writeString(getVersionName());
                    break;
                case 3:
                    reply.writeNoException();
                    reply.writeList(getCapabilities());
                    break;
                case 4:
                    setProviderClient(IAddonCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case 5:
                    removeProviderClient(IAddonCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case 6: {
                    DefaultPlatformProvider provider = attachClient(
                            DefaultPlatformProviderClient.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeStrongInterface(provider);
                    break;
                }
                case 7:
                    reply.writeNoException();
                    reply.writeStrongInterface(getTerminalAssistant());
                    break;
                case 8:
                    reply.writeNoException();
                    reply.writeStrongInterface(getFileAssistant());
                    break;
                case 9:
                    reply.writeNoException();
                    reply.writeStrongInterface(getRemoteFile());
                    break;
                case 10:
                    reply.writeNoException();
                    reply.writeInt(getPid());
                    break;
                case 11:
                    reply.writeNoException();
                    reply.writeStrongInterface(getDisplayManager());
                    break;
                case 12:
                    reply.writeNoException();
                    reply.writeStrongInterface(getTerminalService());
                    break;
                case 13:
                    reply.writeNoException();
                    reply.writeStrongInterface(getAudioManager());
                    break;
                case 14:
                    reply.writeNoException();
                    reply.writeStrongInterface(getDisplayManager2());
                    break;
                case 15:
                    reply.writeNoException();
                    reply.writeStrongInterface(getSystemInfo());
                    break;
                case 16:
                    reply.writeNoException();
                    reply.writeStrongInterface(getSystemManager());
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }

            return true;
        }
    }
}
