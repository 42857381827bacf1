package app.display;

import static com.galsario.streamer.platform.TrustedClient.HOST;
import static com.galsario.streamer.platform.TrustedClient.call;
import static com.galsario.streamer.platform.TrustedClient.part;
import static host.ShadowAcceptingInputManager.lastInjected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.media.AudioFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.RemoteException;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;

import com.galsario.streamer.platform.TrustedClient;

import host.ShadowDisplayControl;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivilegedCallsTest {
    private static final String PROVIDER = "com.galsario.streamer.platform.DefaultPlatformProvider";
    private static final String RECORD = "com.galsario.streamer.platform.AudioRecordInterface";
    private static final String DISPLAYS = "com.galsario.streamer.addon.platform.IDisplayManager";

    private final Application app = RuntimeEnvironment.getApplication();
    private IBinder host;
    private IBinder provider;

    @Before
    public void bind() throws Exception {
        host = TrustedClient.bind(app);
        provider = call(host, HOST, 6, data -> data.writeStrongBinder(null)).readStrongBinder();
    }

    private static void writeMarked(Parcel data, android.os.Parcelable value) {
        data.writeInt(1);
        value.writeToParcel(data, 0);
    }

    private static int status(IBinder binder, String descriptor, int code, java.util.function.Consumer<Parcel> args)
            throws RemoteException {
        return call(binder, descriptor, code, args).readInt();
    }

    /** Starts the recording, reads 320 bytes into the caller's buffer, stops and releases it. */
    private static int record(IBinder recording) throws RemoteException {
        call(recording, RECORD, 1, null);
        Parcel reply = call(recording, RECORD, 2, data -> {
            data.writeInt(320);
            data.writeInt(320);
        });
        int count = reply.readInt();
        assertEquals(320, reply.createByteArray().length);
        call(recording, RECORD, 3, null);
        call(recording, RECORD, 4, null);
        return count;
    }

    @Test
    public void injectedKeyEventReachesTheInputManager() throws Exception {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME);
        assertEquals(0, status(provider, PROVIDER, 1, data -> {
            writeMarked(data, event);
            data.writeInt(0);
        }));
        KeyEvent injected = (KeyEvent) lastInjected();
        assertEquals(KeyEvent.KEYCODE_HOME, injected.getKeyCode());
        // A null event is refused by the input system.
        assertEquals(-2, status(provider, PROVIDER, 1, data -> {
            data.writeInt(0);
            data.writeInt(0);
        }));
    }

    @Test
    public void submixConnectsAndRecordsAudio() throws Exception {
        assertEquals(0, status(provider, PROVIDER, 2, null));
        IBinder recording = call(provider, PROVIDER, 4, data -> {
            data.writeInt(44100);
            data.writeInt(2);
            data.writeInt(AudioFormat.ENCODING_PCM_16BIT);
            data.writeInt(8192);
        }).readStrongBinder();
        assertEquals(320, record(recording));
        assertEquals(0, status(provider, PROVIDER, 3, null));

        // A recording that does not initialize is not handed out.
        assertNull(call(provider, PROVIDER, 4, data -> {
            data.writeInt(44100);
            data.writeInt(1);
            data.writeInt(AudioFormat.ENCODING_PCM_16BIT);
            data.writeInt(0);
        }).readStrongBinder());
    }

    @Test
    public void audioManagerOpensAStreamAndReportsVolume() throws Exception {
        IBinder audio = part(host, 13);
        String descriptor = "com.galsario.streamer.addon.platform.IAudioManager";
        assertEquals(15, status(audio, descriptor, 1, null));
        assertEquals(app.getSystemService(android.media.AudioManager.class)
                .getStreamVolume(android.media.AudioManager.STREAM_MUSIC), status(audio, descriptor, 2, null));
        IBinder recording = call(audio, descriptor, 3, data -> {
            data.writeInt(48000);
            data.writeInt(1);
            data.writeInt(AudioFormat.ENCODING_PCM_16BIT);
            data.writeInt(4096);
        }).readStrongBinder();
        assertEquals(320, record(recording));
    }

    @Test
    public void displayIsCreatedSetUpAndDestroyed() throws Exception {
        IBinder display = call(provider, PROVIDER, 5, data -> {
            data.writeString("mirror");
            data.writeStrongBinder(null);
        }).readStrongBinder();
        assertTrue(ShadowDisplayControl.displays.contains(display));
        Surface surface = new Surface(new SurfaceTexture(0));
        assertEquals(0, status(provider, PROVIDER, 7, data -> {
            data.writeStrongBinder(display);
            writeMarked(data, surface);
            data.writeInt(0);
        }));
        assertEquals(0, status(provider, PROVIDER, 8, data -> {
            data.writeStrongBinder(display);
            data.writeInt(0);
            writeMarked(data, new Rect(0, 0, 1080, 1920));
            writeMarked(data, new Rect(0, 0, 540, 960));
        }));
        assertEquals(0, status(provider, PROVIDER, 6, data -> data.writeStrongBinder(display)));
        assertFalse(ShadowDisplayControl.displays.contains(display));
    }

    @Test
    public void displayManagerKeepsDisplaysById() throws Exception {
        IBinder displays = part(host, 11);
        assertNull(call(displays, DISPLAYS, 5, data -> {
            data.writeString("screen-1");
            data.writeInt(0);
        }).readStrongBinder());
        IBinder display = call(displays, DISPLAYS, 5, data -> {
            data.writeString("screen-1");
            data.writeInt(1);
        }).readStrongBinder();
        assertNotNull(display);
        IBinder callback = new android.os.Binder();
        assertEquals(display, call(displays, DISPLAYS, 1, data -> {
            data.writeString("screen-1");
            data.writeStrongBinder(callback);
        }).readStrongBinder());
        assertEquals(0, status(displays, DISPLAYS, 2, data -> {
            data.writeStrongBinder(display);
            writeMarked(data, new Surface(new SurfaceTexture(0)));
            data.writeInt(0);
        }));
        assertEquals(0, status(displays, DISPLAYS, 3, data -> {
            data.writeStrongBinder(display);
            data.writeInt(0);
            writeMarked(data, new Rect(0, 0, 100, 100));
            writeMarked(data, new Rect(0, 0, 50, 50));
        }));
        assertEquals(0, status(displays, DISPLAYS, 4, data -> data.writeStrongBinder(display)));
        assertFalse(ShadowDisplayControl.displays.contains(display));
        // Once removed, the display is unknown.
        assertEquals(-1, status(displays, DISPLAYS, 4, data -> data.writeStrongBinder(display)));
    }

    @Test
    public void rebootPassesItsReason() throws Exception {
        assertEquals(0, status(provider, PROVIDER, 9, data -> data.writeString("update")));
        assertEquals(Collections.singletonList("update"),
                shadowOf(app.getSystemService(PowerManager.class)).getRebootReasons());
    }

    @Test
    public void virtualDisplayStartsOnTheGivenSizeAndStops() throws Exception {
        IBinder capture = part(host, 14);
        String descriptor = "com.galsario.streamer.addon.platform.IDisplayManager2";
        Bundle config = new Bundle();
        config.putString("name", "capture");
        config.putInt("width", 640);
        config.putInt("height", 360);
        config.putInt("density", 160);
        call(capture, descriptor, 1, data -> writeMarked(data, config));
        call(capture, descriptor, 4, data -> writeMarked(data, new Surface(new SurfaceTexture(0))));
        call(capture, descriptor, 5, data -> writeMarked(data, new Surface(new SurfaceTexture(1))));
        call(capture, descriptor, 2, null);

        DisplayManager displayManager = app.getSystemService(DisplayManager.class);
        Display display = null;
        for (Display each : displayManager.getDisplays()) {
            if ("capture".equals(each.getName())) {
                display = each;
            }
        }
        assertNotNull(display);
        Point size = new Point();
        display.getRealSize(size);
        assertEquals(new Point(640, 360), size);
        assertEquals(3, displayManager.getDisplays().length);

        call(capture, descriptor, 3, null);
        assertEquals(1, displayManager.getDisplays().length);
    }
}
