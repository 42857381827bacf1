package pty;

import android.os.ParcelFileDescriptor;

import app.addon.platform.ITerminalService;

import com.pty4j.PtyProcess;
import com.pty4j.PtyProcessBuilder;
import com.pty4j.WinSize;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Command sessions, each in a pseudo-terminal, by session number.
 */
public class PtyService extends ITerminalService.Stub {
    private static final Logger logger = LoggerFactory.getLogger("ST-Platform");

    private final Map<Integer, PtyProcess> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger nextSession = new AtomicInteger(1);

    @Override
    public int executeCommand(String uid, String cwd, String[] cmdline, String[] env, int timeout, int mode) {
        if (cmdline == null || cmdline.length == 0) {
            return -1;
        }
        Map<String, String> environment = new HashMap<>(System.getenv());
        if (env != null) {
            for (String entry : env) {
                int split = entry.indexOf('=');
                if (split > 0) {
                    environment.put(entry.substring(0, split), entry.substring(split + 1));
                }
            }
        }
        PtyProcess process;
        try {
            process = new PtyProcessBuilder(cmdline).setDirectory(cwd).setEnvironment(environment).start();
        } catch (IOException e) {
            logger.error("executeCommand", e);
            return -1;
        }
        int session = nextSession.getAndIncrement();
        sessions.put(session, process);
        if (timeout > 0) {
            new Thread(() -> {
                try {
                    if (!process.waitFor(timeout, TimeUnit.SECONDS)) {
                        process.destroyForcibly();
                    }
                } catch (InterruptedException e) {
                    process.destroyForcibly();
                }
            }).start();
        }
        return session;
    }

    @Override
    public ParcelFileDescriptor openTerminalStream(int session) {
        PtyProcess process = sessions.get(session);
        return process == null ? null : pipeFrom(process.getInputStream());
    }

    @Override
    public void resize(int session, int columns, int rows) {
        PtyProcess process = sessions.get(session);
        if (process != null) {
            process.setWinSize(new WinSize(columns, rows));
        }
    }

    @Override
    public void kill(int session) {
        PtyProcess process = sessions.get(session);
        if (process != null) {
            process.destroyForcibly();
        }
    }

    @Override
    public int getExitCode(int session) {
        PtyProcess process = sessions.get(session);
        return process == null || process.isAlive() ? -1 : process.exitValue();
    }

    /**
     * Writes to the session's terminal input.
     */
    public void write(int session, byte[] data) throws IOException {
        PtyProcess process = sessions.get(session);
        if (process != null) {
            process.getOutputStream().write(data);
            process.getOutputStream().flush();
        }
    }

    /**
     * The read side of a pipe that a thread fills from the given stream until it ends.
     */
    private static ParcelFileDescriptor pipeFrom(InputStream in) {
        ParcelFileDescriptor[] pipe;
        try {
            pipe = ParcelFileDescriptor.createPipe();
        } catch (IOException e) {
            logger.error("createPipe", e);
            return null;
        }
        new Thread(() -> {
            try (OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1])) {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                    out.flush();
                }
            } catch (IOException e) {
                // The session ended or the reader went away.
            }
        }).start();
        return pipe[0];
    }
}
