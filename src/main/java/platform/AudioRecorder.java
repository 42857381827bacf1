package platform;

import android.media.AudioFormat;
import android.media.AudioRecord;

/**
 * An AudioRecord handed to clients as an AudioRecordInterface. A channel count of 2 records in
 * stereo, any other in mono.
 */
public class AudioRecorder extends AudioRecordInterface.Stub {
    private final AudioRecord record;

    public AudioRecorder(int source, int sampleRate, int channelCount, int encoding, int bufferSize) {
        int channelMask = channelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        AudioRecord created = null;
        try {
            created = new AudioRecord(source, sampleRate, channelMask, encoding, bufferSize);
        } catch (IllegalArgumentException e) {
            // Values that AudioRecord refuses leave the recorder uninitialized, as getState says.
        }
        record = created;
    }

    public int getState() {
        return record == null ? AudioRecord.STATE_UNINITIALIZED : record.getState();
    }

    @Override
    public void start() {
        record.startRecording();
    }

    @Override
    public int read(byte[] buffer, int size) {
        return record.read(buffer, 0, Math.min(size, buffer.length));
    }

    @Override
    public void stop() {
        record.stop();
    }

    @Override
    public void release() {
        record.release();
    }
}
