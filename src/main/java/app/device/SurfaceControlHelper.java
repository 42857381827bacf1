package app.device;

import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.view.Surface;
import android.view.SurfaceControl;

import java.lang.reflect.Method;

/**
 * SurfaceControl's hidden display calls. Where the SDK has no static setters, they go to one
 * transaction that closeTransaction applies. From SDK 34 displays are made by DisplayControl.
 */
public abstract class SurfaceControlHelper {
    private static final SurfaceControl.Transaction globalTransaction = new SurfaceControl.Transaction();

    private static Class<?> displayOwner() throws ClassNotFoundException {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                ? Class.forName("com.android.server.display.DisplayControl") : SurfaceControl.class;
    }

    public static IBinder createDisplay(String name, boolean secure) throws ReflectiveOperationException {
        String method = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                ? "createVirtualDisplay" : "createDisplay";
        return (IBinder) displayOwner().getMethod(method, String.class, boolean.class).invoke(null, name, secure);
    }

    public static void destroyDisplay(IBinder display) throws ReflectiveOperationException {
        String method = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                ? "destroyVirtualDisplay" : "destroyDisplay";
        displayOwner().getMethod(method, IBinder.class).invoke(null, display);
    }

    public static void openTransaction() {
        invokeStatic("openTransaction", new Class<?>[0]);
    }

    public static void closeTransaction() {
        invokeStatic("closeTransaction", new Class<?>[0]);
        globalTransaction.apply();
    }

    public static void setDisplaySurface(IBinder display, Surface surface) {
        if (!invokeStatic("setDisplaySurface", new Class<?>[]{IBinder.class, Surface.class}, display, surface)) {
            globalTransaction.setDisplaySurface(display, surface);
        }
    }

    public static void setDisplayLayerStack(IBinder display, int layerStack) {
        if (!invokeStatic("setDisplayLayerStack", new Class<?>[]{IBinder.class, int.class}, display, layerStack)) {
            globalTransaction.setDisplayLayerStack(display, layerStack);
        }
    }

    public static void setDisplayProjection(IBinder display, int orientation, Rect layerStackRect, Rect displayRect) {
        if (!invokeStatic("setDisplayProjection",
                new Class<?>[]{IBinder.class, int.class, Rect.class, Rect.class},
                display, orientation, layerStackRect, displayRect)) {
            globalTransaction.setDisplayProjection(display, orientation, layerStackRect, displayRect);
        }
    }

    /**
     * Calls SurfaceControl's static method of that form. False when the SDK has none.
     */
    private static boolean invokeStatic(String name, Class<?>[] types, Object... args) {
        Method method;
        try {
            method = SurfaceControl.class.getMethod(name, types);
        } catch (NoSuchMethodException e) {
            return false;
        }
        try {
            method.invoke(null, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name, e);
        }
        return true;
    }
}
