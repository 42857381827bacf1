package logging;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galsario.streamer.platform.PlatformApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Handler;
import java.util.logging.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {
    private static String logText() throws Exception {
        for (Handler handler : Logger.getLogger("").getHandlers()) {
            handler.flush();
        }
        PlatformApp app = (PlatformApp) RuntimeEnvironment.getApplication();
        return new String(Files.readAllBytes(new File(app.getStorageDir(), "platform.log").toPath()),
                StandardCharsets.UTF_8);
    }

    @Test
    public void appStartWritesTheLogFile() throws Exception {
        assertTrue(logText().contains("PlatformApp com.galsario.streamer.platform 3.4.3 r304030"));
    }

    @Test
    public void uncaughtExceptionIsLoggedAndHandedOn() throws Exception {
        AtomicReference<Throwable> seen = new AtomicReference<>();
        Thread.UncaughtExceptionHandler previous = (thread, e) -> seen.set(e);
        Throwable crash = new IllegalStateException("crash for the log");

        new CrashLoggingHandler(previous).uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, seen.get());
        assertTrue(logText().contains("crash for the log"));
    }
}
