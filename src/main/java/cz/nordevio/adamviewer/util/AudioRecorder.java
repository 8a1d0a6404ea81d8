package cz.nordevio.adamviewer.util;

import android.media.MediaRecorder;
import android.util.Log;

import cz.nordevio.adamviewer.application.App;

import java.io.File;
import java.io.IOException;

/**
 * Class pro nahrávání zvuku z mikrofonu do souboru (3GPP/AMR) pro odeslání formulářem
 */
public class AudioRecorder {

    public static final String TAG = "AudioRecorder";

    /**
     * Name and Content-Type of the recording in the multipart request.
     */
    public static final String FILE_NAME = "sound.3gp";
    public static final String FILE_FORMAT = "audio/3gpp";

    /**
     * Prefix of the form parameter keys that hold a recording's path.
     */
    public static final String SOUND_KEY = "sound";

    public static boolean isRecording = false;

    private static MediaRecorder sRecorder;
    private static String sFilename;

    /**
     * Začne nahrávat do nového souboru v cache aplikace
     */
    public static void startRecording() {
        sFilename = new File(App.getInstance().getCacheDir(), System.currentTimeMillis() + FILE_NAME).getAbsolutePath();
        sRecorder = new MediaRecorder();
        sRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        sRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        sRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        sRecorder.setOutputFile(sFilename);
        try {
            sRecorder.prepare();
            sRecorder.start();
            isRecording = true;
        } catch (IOException e) {
            Log.e(TAG, "Recording could not start", e);
            sRecorder.release();
            sRecorder = null;
        }
    }

    /**
     * Ukončí nahrávání, soubor je pak v getFilename()
     */
    public static void stopRecording() {
        if (sRecorder != null) {
            try {
                sRecorder.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "Recording could not stop", e);
            }
            sRecorder.release();
            sRecorder = null;
        }
        isRecording = false;
    }

    /**
     * @return cesta k souboru posledního nahrávání
     */
    public static String getFilename() {
        return sFilename;
    }
}
