package platform;

import android.content.Context;
import android.media.AudioManager;

import app.addon.platform.IAudioManager;
import app.display.DisplayService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Audio capture from the remote submix, and the music stream's volume.
 */
public class SubmixPlatform extends IAudioManager.Stub {
    private static final Logger logger = LoggerFactory.getLogger("ST-Platform");

    /** Connects the submix and opens recordings; it is given no input or power manager. */
    private final DisplayService displayService = new DisplayService(null, null);

    /**
     * Made without a Context, so the application's audio service is reached the way app.device
     * reaches hidden calls.
     */
    private static AudioManager audioManager() throws ReflectiveOperationException {
        Context context = (Context) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public int getMaxVolume() {
        try {
            return audioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        } catch (Throwable e) {
            logger.error("getMaxVolume", e);
            return -1;
        }
    }

    @Override
    public int getVolumeLevel() {
        try {
            return audioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        } catch (Throwable e) {
            logger.error("getVolumeLevel", e);
            return -1;
        }
    }

    @Override
    public AudioRecordInterface openStream(int sampleRate, int channelMask, int encoding, int flags) {
        displayService.connectSubmix();
        return displayService.openRecord(sampleRate, channelMask, encoding, flags);
    }
}
