package platform;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.os.Bundle;
import android.view.Surface;

import app.addon.platform.IDisplayManager2;

/**
 * A virtual display that captures the screen onto the given surface, with a second one on the
 * preview surface when one is set. configure takes "name", "width", "height" and "density".
 */
public class VirtualDisplayController extends IDisplayManager2.Stub {
    private final Context context;
    private String name = "capture";
    private int width;
    private int height;
    private int density;
    private Surface surface;
    private Surface previewSurface;
    private VirtualDisplay display;
    private VirtualDisplay previewDisplay;

    public VirtualDisplayController(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void configure(Bundle bundle) {
        name = bundle.getString("name", name);
        width = bundle.getInt("width");
        height = bundle.getInt("height");
        density = bundle.getInt("density");
    }

    private VirtualDisplay create(String displayName, Surface target) {
        DisplayManager displayManager = context.getSystemService(DisplayManager.class);
        return displayManager.createVirtualDisplay(displayName, width, height, density, target,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR);
    }

    @Override
    public synchronized void start() {
        stop();
        display = create(name, surface);
        if (previewSurface != null) {
            previewDisplay = create(name + "-preview", previewSurface);
        }
    }

    @Override
    public synchronized void stop() {
        if (display != null) {
            display.release();
            display = null;
        }
        if (previewDisplay != null) {
            previewDisplay.release();
            previewDisplay = null;
        }
    }

    @Override
    public synchronized void setSurface(Surface surface) {
        this.surface = surface;
        if (display != null) {
            display.setSurface(surface);
        }
    }

    @Override
    public synchronized void setPreviewSurface(Surface surface) {
        previewSurface = surface;
        if (previewDisplay != null) {
            previewDisplay.setSurface(surface);
        }
    }
}
