package platform;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;

import app.addon.platform.ISystemInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Device information, and system properties through the hidden android.os.SystemProperties.
 */
public class SystemInfoService extends ISystemInfo.Stub {
    private final Context context;

    public SystemInfoService(Context context) {
        this.context = context;
    }

    private static Object systemProperties(String method, Class<?>[] types, Object... args) {
        try {
            return Class.forName("android.os.SystemProperties").getMethod(method, types).invoke(null, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof NumberFormatException) {
                // A value that does not parse gives the default, also where the host throws.
                return args[1];
            }
            throw new IllegalStateException("SystemProperties." + method, e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("SystemProperties." + method, e);
        }
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public List listNetworks() {
        return Arrays.asList(context.getSystemService(ConnectivityManager.class).getAllNetworks());
    }

    @Override
    public List listProcesses() {
        return context.getSystemService(ActivityManager.class).getRunningAppProcesses();
    }

    /**
     * A Sensor is not Parcelable, so each goes as a Bundle of its name, vendor and type.
     */
    @Override
    public List listSensors() {
        List<Bundle> sensors = new ArrayList<>();
        for (Sensor sensor : context.getSystemService(SensorManager.class).getSensorList(Sensor.TYPE_ALL)) {
            Bundle bundle = new Bundle();
            bundle.putString("name", sensor.getName());
            bundle.putString("vendor", sensor.getVendor());
            bundle.putInt("type", sensor.getType());
            sensors.add(bundle);
        }
        return sensors;
    }

    @Override
    public String getProperty(String key) {
        return (String) systemProperties("get", new Class<?>[]{String.class}, key);
    }

    @Override
    public void setProperty(String key, String value) {
        systemProperties("set", new Class<?>[]{String.class, String.class}, key, value);
    }

    @Override
    public int getIntProperty(String key, int defValue) {
        return (Integer) systemProperties("getInt", new Class<?>[]{String.class, int.class}, key, defValue);
    }

    @Override
    public boolean getBooleanProperty(String key, boolean defValue) {
        return (Boolean) systemProperties("getBoolean", new Class<?>[]{String.class, boolean.class}, key, defValue);
    }

    @Override
    public long getLongProperty(String key, long defValue) {
        return (Long) systemProperties("getLong", new Class<?>[]{String.class, long.class}, key, defValue);
    }
}
