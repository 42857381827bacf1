package terminal;

import com.pty4j.PtyProcessBuilder;

public abstract class PtySupport {
    /**
     * True when a pseudo-terminal can be opened on this machine.
     */
    public static boolean isAvailable() {
        try {
            new PtyProcessBuilder(new String[]{"sh", "-c", "exit"}).start().waitFor();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
