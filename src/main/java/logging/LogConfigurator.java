package logging;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Sends every slf4j logger's output (java.util.logging underneath) also to a file in the app's
 * own storage.
 */
public class LogConfigurator {
    private final Context context;

    public LogConfigurator(Context context) {
        this.context = context;
    }

    public File getLogDirectory() {
        File dir = new File(context.getFilesDir(), "logs");
        dir.mkdirs();
        return dir;
    }

    public void configureFileLogging(String name) {
        try {
            FileHandler handler = new FileHandler(new File(getLogDirectory(), name + ".log").getPath(), true);
            handler.setFormatter(new SimpleFormatter());
            Logger.getLogger("").addHandler(handler);
        } catch (IOException e) {
            Logger.getLogger("").warning("file logging unavailable: " + e);
        }
    }
}
