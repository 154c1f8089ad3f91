// Stand-in for the Vorbis recorder of libvorbis-libogg-android (org.xiph.vorbis.recorder.VorbisRecorder), which is
// native and not on Maven Central. It does not encode: a thread reads 16-bit PCM from android.media.AudioRecord
// and writes the bytes to the file until stop(). If AudioRecord cannot be opened, the file is created empty.
package org.xiph.vorbis.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * start launches one worker thread that records until stop clears the volatile flag and joins that
 * thread. A second start while recording does nothing.
 */
public class VorbisRecorder {
    private final File fileToSaveTo;
    private volatile boolean recording = false;
    private Thread thread;

    /**
     * The handler is ignored, so no recording-state messages are ever posted, unlike the library's
     * recorder, which reports its state through this handler.
     */
    public VorbisRecorder(File fileToSaveTo, Handler recordingStateHandler) {
        this.fileToSaveTo = fileToSaveTo;
    }

    /**
     * bitrate is ignored here because nothing is encoded.
     */
    public synchronized void start(final long sampleRate, final long numberOfChannels, final long bitrate) {
        if (recording) {
            return;
        }
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record((int) sampleRate, (int) numberOfChannels);
            }
        }, "VorbisRecorder");
        thread.start();
    }

    public synchronized void stop() {
        recording = false;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
    }

    private void record(int sampleRate, int numberOfChannels) {
        int channelConfig = numberOfChannels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        try (FileOutputStream out = new FileOutputStream(fileToSaveTo)) {
            AudioRecord audioRecord;
            int bufferSize;
            try {
                bufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT), sampleRate / 5);
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    audioRecord.release();
                    return;
                }
                audioRecord.startRecording();
            } catch (RuntimeException e) {
                return;
            }
            try {
                // Paced to real time, as a blocking read is on a device (a test shadow may not block).
                long bytesPerSecond = sampleRate * numberOfChannels * 2L;
                long startedAt = System.currentTimeMillis();
                long written = 0;
                byte[] buffer = new byte[bufferSize];
                while (recording) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    if (read < 0) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    written += read;
                    long ahead = written * 1000L / bytesPerSecond - (System.currentTimeMillis() - startedAt);
                    Thread.sleep(read == 0 ? 10 : Math.max(ahead, 0));
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                audioRecord.stop();
                audioRecord.release();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
