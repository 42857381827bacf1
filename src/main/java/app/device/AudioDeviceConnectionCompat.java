package app.device;

import android.os.Build;

/**
 * AudioSystem's hidden setDeviceConnectionState in the form that the running SDK has.
 */
public abstract class AudioDeviceConnectionCompat {
    public static int setDeviceConnectionState(int device, int state, String address, String name)
            throws ReflectiveOperationException {
        Class<?> audioSystem = Class.forName("android.media.AudioSystem");
        Object result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Class<?> attributes = Class.forName("android.media.AudioDeviceAttributes");
            Object deviceAttributes = attributes.getConstructor(int.class, String.class, String.class)
                    .newInstance(device, address, name);
            result = audioSystem.getMethod("setDeviceConnectionState", attributes, int.class, int.class)
                    .invoke(null, deviceAttributes, state, 0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            result = audioSystem.getMethod("setDeviceConnectionState",
                            int.class, int.class, String.class, String.class, int.class)
                    .invoke(null, device, state, address, name, 0);
        } else {
            result = audioSystem.getMethod("setDeviceConnectionState",
                            int.class, int.class, String.class, String.class)
                    .invoke(null, device, state, address, name);
        }
        return (Integer) result;
    }
}
