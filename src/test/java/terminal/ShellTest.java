package terminal;

import static com.galsario.streamer.platform.TrustedClient.call;
import static com.galsario.streamer.platform.TrustedClient.part;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.galsario.streamer.platform.TrustedClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    private static final String PTY = "com.galsario.streamer.addon.platform.ITerminalService";
    private static final String SHELL = "com.galsario.streamer.addon.platform.ITerminalAssistant";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private IBinder host;

    @Before
    public void bind() throws Exception {
        host = TrustedClient.bind(RuntimeEnvironment.getApplication());
    }

    private static ParcelFileDescriptor readDescriptor(Parcel reply) {
        return reply.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(reply) : null;
    }

    /** Reads the stream until it holds expected or ten seconds pass. */
    private static String readUntil(ParcelFileDescriptor fd, String expected) throws Exception {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(fd)) {
            byte[] buffer = new byte[4096];
            long end = System.currentTimeMillis() + 10_000;
            while (!text.toString(StandardCharsets.UTF_8).contains(expected) && System.currentTimeMillis() < end) {
                int count = in.read(buffer);
                if (count > 0) {
                    text.write(buffer, 0, count);
                } else {
                    Thread.sleep(50);
                }
            }
        }
        return text.toString(StandardCharsets.UTF_8);
    }

    private static int execute(IBinder pty, String cwd, String[] cmdline, String[] env, int timeout) throws RemoteException {
        return call(pty, PTY, 1, data -> {
            data.writeString(null);
            data.writeString(cwd);
            data.writeStringArray(cmdline);
            data.writeStringArray(env);
            data.writeInt(timeout);
            data.writeInt(0);
        }).readInt();
    }

    private static int exitCode(IBinder pty, int session) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        int code;
        while ((code = call(pty, PTY, 5, data -> data.writeInt(session)).readInt()) == -1
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return code;
    }

    @Test
    public void commandRunsInAPtyWithItsOutputAndExitCode() throws Exception {
        IBinder pty = part(host, 12);
        String cwd = folder.getRoot().getCanonicalPath();
        int session = execute(pty, cwd, new String[]{"sh", "-c", "echo $GREETING from $(pwd); exit 3"},
                new String[]{"GREETING=hello"}, 0);
        assertTrue(session > 0);
        ParcelFileDescriptor stream = readDescriptor(call(pty, PTY, 2, data -> data.writeInt(session)));
        assertEquals(3, exitCode(pty, session));
        assertTrue(readUntil(stream, "hello from " + cwd).contains("hello from " + cwd));
    }

    @Test
    public void resizeIsSeenInside() throws Exception {
        IBinder pty = part(host, 12);
        int session = execute(pty, null, new String[]{"sh", "-c", "sleep 1; stty size"}, null, 0);
        call(pty, PTY, 3, data -> {
            data.writeInt(session);
            data.writeInt(100);
            data.writeInt(30);
        });
        ParcelFileDescriptor stream = readDescriptor(call(pty, PTY, 2, data -> data.writeInt(session)));
        assertTrue(readUntil(stream, "30 100").contains("30 100"));
    }

    @Test
    public void killAndTimeoutEndSessions() throws Exception {
        IBinder pty = part(host, 12);
        int killed = execute(pty, null, new String[]{"sleep", "30"}, null, 0);
        int timed = execute(pty, null, new String[]{"sleep", "30"}, null, 1);
        assertEquals(-1, call(pty, PTY, 5, data -> data.writeInt(killed)).readInt());
        call(pty, PTY, 4, data -> data.writeInt(killed));
        long start = System.currentTimeMillis();
        assertTrue(exitCode(pty, killed) != -1);
        assertTrue(exitCode(pty, timed) != -1);
        assertTrue(System.currentTimeMillis() - start < 9_000);

        assertEquals(-1, call(pty, PTY, 5, data -> data.writeInt(999)).readInt());
        assertNull(readDescriptor(call(pty, PTY, 2, data -> data.writeInt(999))));
        assertEquals(-1, execute(pty, null, new String[0], null, 0));
    }

    @Test
    public void runCommandReturnsItsOutput() throws Exception {
        IBinder shell = part(host, 7);
        String cwd = folder.getRoot().getCanonicalPath();
        assertEquals("in " + cwd + "\n", call(shell, SHELL, 1, data -> {
            data.writeStringArray(new String[]{"sh", "-c", "echo in $(pwd) >&2"});
            data.writeString(cwd);
        }).readString());
        assertNull(call(shell, SHELL, 1, data -> {
            data.writeStringArray(null);
            data.writeString(null);
        }).readString());
    }

    @Test
    public void terminalEchoesWrittenDataAndEndsOnClose() throws Exception {
        IBinder shell = part(host, 7);
        File pidFile = new File(folder.getRoot(), "pid");
        ParcelFileDescriptor stream = readDescriptor(call(shell, SHELL, 5, data -> data.writeString("sh")));
        call(shell, SHELL, 3, data -> {
            data.writeString("sh");
            data.writeByteArray(("echo ping-$((1+1)); echo $$ > " + pidFile + "\n").getBytes(StandardCharsets.UTF_8));
        });
        assertTrue(readUntil(stream, "ping-2").contains("ping-2"));
        long pid = Long.parseLong(new String(Files.readAllBytes(pidFile.toPath()), StandardCharsets.UTF_8).trim());

        call(shell, SHELL, 2, data -> data.writeString("sh"));
        long end = System.currentTimeMillis() + 10_000;
        while (ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertFalse(ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false));
    }

    @Test
    public void scriptFileRunsInTheGivenFolder() throws Exception {
        IBinder shell = part(host, 7);
        File script = folder.newFile("script.sh");
        Files.write(script.toPath(), "echo script in $(pwd)\n".getBytes(StandardCharsets.UTF_8));
        String cwd = folder.newFolder("work").getCanonicalPath();
        Bundle options = new Bundle();
        options.putString("cwd", cwd);
        assertEquals("script in " + cwd + "\n", call(shell, SHELL, 4, data -> {
            data.writeInt(1);
            Uri.fromFile(script).writeToParcel(data, 0);
            data.writeInt(1);
            options.writeToParcel(data, 0);
        }).readString());
    }
}
