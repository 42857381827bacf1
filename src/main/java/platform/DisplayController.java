package platform;

import android.graphics.Rect;
import android.os.IBinder;
import android.view.Surface;

import app.addon.platform.IDisplayManager;
import app.display.DisplayService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * System displays kept by unique id, made and changed through DisplayService's display calls
 * (it is given no input or power manager, which only its other calls use). 0 means success and a
 * negative value failure, as DisplayService reports; a display not kept here is a failure.
 */
public class DisplayController extends IDisplayManager.Stub {
    private final DisplayService displayService = new DisplayService(null, null);
    private final Map<String, IBinder> displays = new ConcurrentHashMap<>();
    private final Map<String, IBinder> callbacks = new ConcurrentHashMap<>();

    @Override
    public synchronized IBinder getDisplayBinder(String uniqueId, boolean create) {
        IBinder display = displays.get(uniqueId);
        if (display == null && create) {
            display = displayService.createDisplay(uniqueId, null);
            if (display != null) {
                displays.put(uniqueId, display);
            }
        }
        return display;
    }

    @Override
    public IBinder registerCallback(String uniqueId, IBinder binder) {
        callbacks.put(uniqueId, binder);
        return displays.get(uniqueId);
    }

    @Override
    public int attachSurface(IBinder token, Surface surface, int layerStack) {
        return displays.containsValue(token) ? displayService.setDisplaySurface(token, surface, layerStack) : -1;
    }

    @Override
    public int updateLayout(IBinder token, int orientation, Rect layerStackRect, Rect displayRect) {
        return displays.containsValue(token)
                ? displayService.setDisplayProjection(token, orientation, layerStackRect, displayRect) : -1;
    }

    @Override
    public synchronized int removeDisplay(IBinder token) {
        for (Map.Entry<String, IBinder> entry : displays.entrySet()) {
            if (entry.getValue() == token) {
                displays.remove(entry.getKey());
                callbacks.remove(entry.getKey());
                return displayService.destroyDisplay(token);
            }
        }
        return -1;
    }
}
