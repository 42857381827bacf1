package platform;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import app.addon.platform.IAudioManager;
import app.device.AudioDeviceConnectionCompat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Audio capture from the remote submix, and the music stream's volume.
 */
public class SubmixPlatform extends IAudioManager.Stub {
    private static final Logger logger = LoggerFactory.getLogger("ST-Platform");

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
        try {
            // device 0x80000100 (remote submix input), state 1
            AudioDeviceConnectionCompat.setDeviceConnectionState(-2147483392, 1, "0", null);
        } catch (Throwable e) {
            logger.error("setDeviceConnectionState", e);
            return null;
        }
        AudioRecorder recorder = new AudioRecorder(MediaRecorder.AudioSource.REMOTE_SUBMIX, sampleRate, channelMask, encoding, flags);
        if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
            return recorder;
        }
        logger.error("unable to initialize AudioRecord");
        return null;
    }
}
