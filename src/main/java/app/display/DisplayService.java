package app.display;

import android.graphics.Rect;
import android.hardware.input.InputManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.InputEvent;
import android.view.Surface;

import app.device.AudioDeviceConnectionCompat;
import app.device.InputInjector;
import app.device.ServiceFactory;
import app.device.SurfaceControlHelper;

import platform.AudioRecordInterface;
import platform.AudioRecorder;
import platform.DefaultPlatformProvider.DefaultPlatformProviderStub;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Platform calls that need system privileges. Every entry point catches Throwable and reports
 * failure as a negative status, so nothing is thrown back to the caller.
 */
public class DisplayService extends DefaultPlatformProviderStub {

    private static final Logger logger = LoggerFactory.getLogger("ST-Platform");

    private final InputInjector inputInjector;
    private final PowerManager powerManager;

    public DisplayService(InputManager inputManager, PowerManager powerManager) {
        inputInjector = ServiceFactory.wrapInputManager(inputManager);
        this.powerManager = powerManager;
    }

    @Override
    public int injectInputEvent(InputEvent event, int mode) {
        try {
            // Returns 0 when the injector accepts the event and -2 when it refuses it. The catch
            // returns -1 when the call itself throws.
            return inputInjector.injectInputEvent(event, mode) ? 0 : -2;
        } catch (Throwable e) {
            logger.error("injectInputEvent", e);
            return -1;
        }
    }

    @Override
    public int connectSubmix() {
        try {
            // device 0x80000100 (remote submix input), state 1
            return AudioDeviceConnectionCompat.setDeviceConnectionState(
                    -2147483392,
                    1,
                    "0",
                    null);
        } catch (Throwable e) {
            logger.error("setDeviceConnectionState", e);
            return -1;
        }
    }

    @Override
    public int disconnectSubmix() {
        try {
            // device 0x80000100 (remote submix input), state 0
            return AudioDeviceConnectionCompat.setDeviceConnectionState(
                    -2147483392,
                    0,
                    "0",
                    null);
        } catch (Throwable e) {
            logger.error("setDeviceConnectionState", e);
            return -1;
        }
    }

    @Override
    public AudioRecordInterface openRecord(int sampleRate, int channelCount, int encoding, int bufferSize) {
        // The recorder is handed out only once it reaches STATE_INITIALIZED. Any other state
        // yields null, so callers must check for null before reading.
        AudioRecorder recorder = new AudioRecorder(MediaRecorder.AudioSource.REMOTE_SUBMIX, sampleRate, channelCount, encoding, bufferSize);
        if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
            return recorder;
        } else {
            logger.error("unable to initialize AudioRecord");
            return null;
        }
    }

    @Override
    public IBinder createDisplay(String name, IBinder token) {
        try {
            // The token argument is not passed on. Failure is reported as null, not as an
            // exception.
            return SurfaceControlHelper.createDisplay(name, false);
        } catch (Throwable e) {
            logger.error("createDisplay", e);
            return null;
        }
    }

    @Override
    public int destroyDisplay(IBinder display) {
        try {
            SurfaceControlHelper.destroyDisplay(display);
            return 0;
        } catch (Throwable e) {
            logger.error("destroyDisplay", e);
            return -1;
        }
    }

    @Override
    public int setDisplaySurface(IBinder display, Surface surface, int layerStack) {
        try {
            return applySurface(display, surface, layerStack);
        } catch (Throwable e) {
            logger.error("setDisplaySurface", e);
            return -1;
        } finally {
            if (surface != null) {
                surface.release();
            }
        }
    }

    @Override
    public int setDisplayProjection(IBinder display, int orientation, Rect layerStackRect, Rect displayRect) {
        try {
            return applyProjection(display, orientation, layerStackRect, displayRect);
        } catch (Throwable e) {
            logger.error("setDisplayProjection", e);
            return -1;
        }
    }

    @Override
    public int reboot(String reason) {
        try {
            // A successful reboot does not return, so 0 is seen only if the call comes back
            // without throwing.
            powerManager.reboot(reason);
            return 0;
        } catch (Throwable e) {
            logger.error("reboot system failed", e);
            return -1;
        }
    }

    private int applySurface(IBinder display, Surface surface, int layerStack) {
        // Surface and layer stack are set in one transaction so they take effect together. Closing
        // in finally stops a throwing setter from leaving the transaction open.
        SurfaceControlHelper.openTransaction();
        try {
            SurfaceControlHelper.setDisplaySurface(display, surface);
            SurfaceControlHelper.setDisplayLayerStack(display, layerStack);
        } finally {
            SurfaceControlHelper.closeTransaction();
        }
        return 0;
    }

    private int applyProjection(IBinder display, int orientation, Rect layerStackRect, Rect displayRect) {
        // Same transaction pattern as applySurface, so the projection is applied as one unit even
        // if the setter throws.
        SurfaceControlHelper.openTransaction();
        try {
            SurfaceControlHelper.setDisplayProjection(display, orientation, layerStackRect, displayRect);
        } finally {
            SurfaceControlHelper.closeTransaction();
        }
        return 0;
    }
}
