package logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs an uncaught exception with its thread, then hands it on to the previous handler.
 */
public class CrashLoggingHandler implements Thread.UncaughtExceptionHandler {
    private static final Logger logger = LoggerFactory.getLogger("ST-Platform");

    private final Thread.UncaughtExceptionHandler previous;

    public CrashLoggingHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        logger.error("Uncaught exception in thread {}", thread.getName(), e);
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
