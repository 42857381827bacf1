package terminal;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import app.addon.platform.ITerminalAssistant;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pty.PtyService;

/**
 * Shell commands and scripts, and terminals named by the shell string that opened them.
 */
public class ShellService extends ITerminalAssistant.Stub {
    private static final Logger logger = LoggerFactory.getLogger("ST-Platform");

    private final Context context;
    private final PtyService terminals = new PtyService();
    private final Map<String, Integer> sessions = new ConcurrentHashMap<>();

    public ShellService(Context context) {
        this.context = context;
    }

    /**
     * Runs cmd in cwd and returns what it printed, standard error included. Null when it cannot
     * run.
     */
    private static String run(String[] cmd, String cwd) {
        try {
            Process process = new ProcessBuilder(cmd)
                    .directory(cwd == null ? null : new File(cwd))
                    .redirectErrorStream(true)
                    .start();
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            process.waitFor();
            return output;
        } catch (IOException | InterruptedException e) {
            logger.error("run", e);
            return null;
        }
    }

    @Override
    public String runCommand(String[] cmd, String cwd) {
        return cmd == null ? null : run(cmd, cwd);
    }

    @Override
    public ParcelFileDescriptor openTerminal(String shell) {
        int session = terminals.executeCommand(null, null, new String[]{shell}, null, 0, 0);
        if (session < 0) {
            return null;
        }
        sessions.put(shell, session);
        return terminals.openTerminalStream(session);
    }

    @Override
    public void closeSession(String sessionId) {
        Integer session = sessions.remove(sessionId);
        if (session != null) {
            terminals.kill(session);
        }
    }

    @Override
    public void writeData(String sessionId, byte[] data) {
        Integer session = sessions.get(sessionId);
        if (session != null) {
            try {
                terminals.write(session, data);
            } catch (IOException e) {
                logger.error("writeData", e);
            }
        }
    }

    @Override
    public String processFile(Uri uri, Bundle options) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            String script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return run(new String[]{"sh", "-c", script}, options == null ? null : options.getString("cwd"));
        } catch (IOException e) {
            logger.error("processFile", e);
            return null;
        }
    }
}
