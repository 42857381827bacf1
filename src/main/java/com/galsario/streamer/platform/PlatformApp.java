package com.galsario.streamer.platform;

import android.app.Application;
import android.content.Context;

import java.io.File;

import logging.CrashLoggingHandler;
import logging.LogConfigurator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps file logging and the crash handler in place for this process.
 */
public class PlatformApp extends Application {
    private static final Logger logger = LoggerFactory.getLogger("ST-Platform");

    private LogConfigurator logConfigurator;

    public File getStorageDir() {
        return logConfigurator.getLogDirectory();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Runs before onCreate, so file logging is set up for everything logged at startup.
        // getStorageDir cannot be used until this has run.
        logConfigurator = new LogConfigurator(base);
        logConfigurator.configureFileLogging("platform");

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Setup handler for uncaught exceptions.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The previously installed default handler is passed to the wrapper before it is replaced.
        CrashLoggingHandler loggingHandler = new CrashLoggingHandler(handler);
        Thread.setDefaultUncaughtExceptionHandler(loggingHandler);

        logger.info("PlatformApp {} {} r{}", getPackageName(), "3.4.3", 304030);
    }
}
