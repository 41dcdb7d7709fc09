/*
 * Speech helper singleton that manages the file side of voice messages. setPcmPath and setAmrPath
 * record where raw 16-bit PCM audio and its AMR encoding live, creating empty files and parent
 * folders as needed. convertLastListen encodes the PCM file into the AMR file, and readLastListen
 * and saveLastListen read or copy that AMR file. The paths start empty, so the setters must run
 * before converting or reading, or those calls fail and report false or null. Log output goes to
 * both logcat and UnityLogModel, and the cs* helpers send results to a Unity GameObject by name.
 */
package com.dallalia.project.speech;

import android.content.Context;
import android.media.AmrInputStream;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;

import com.dallalia.project.unitylog.UnityLogModel;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

public class SpeechModel  { // 语音模型
    public void initModel() {
        multiLog("initModel");
    }

    /**
     * Prefers the app's external files folder, but only when external storage is mounted; it falls
     * back to internal storage when that is unavailable or getExternalFilesDir returns null.
     */
    private File getSaveDir() {
        File saveDir = null;
        String storageState = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(storageState)) {
            saveDir = _context.getExternalFilesDir(null);
        }
        if(saveDir == null) {
            saveDir = _context.getFilesDir();
        }
        return saveDir;
    }

    public void destroyModel() {
        multiLog("destroyModel");
    }

    /**
     * Creates an empty file, with its parent folders, if none exists yet, so later opens of this
     * path don't fail on a missing file; failures are only printed.
     */
    public void setPcmPath(String pcmPath) {
        _pcmPath = pcmPath;
        File pcmFile = new File(_pcmPath);
        if(!pcmFile.exists()) {
            try {
                pcmFile.getParentFile().mkdirs();
                pcmFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pre-creation as setPcmPath, for the encoded output path.
     */
    public void setAmrPath(String amrPath) {
        _amrPath = amrPath;
        File amrFile = new File(_amrPath);
        if(!amrFile.exists()) {
            try {
                amrFile.getParentFile().mkdirs();
                amrFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public int startListening() {
        multiLog("startListening");
        return 0;
    }

    public boolean isListening() {
        return false;
    }

    public void stopListening() {
        multiLog("stopListening");
    }

    public void cancelListening() {
        multiLog("cancelListening");
    }

    /**
     * Encodes the current _pcmPath into _amrPath, and returns false on any IOException, including
     * when the PCM path is still empty.
     */
    public boolean convertLastListen() {
        try {
            pcm2amr(_pcmPath, _amrPath);
        }
        catch (IOException e) {
            e.printStackTrace();
            multiLog("failed to convertLastSpeak:" + e.toString());
            return false;
        }
        multiLog("succeed to convertLastSpeak");
        return true;
    }

    /**
     * Returns false either when the AMR file could not be read (null bytes) or when writing the
     * copy failed; one log line covers both cases.
     */
    public boolean saveLastListen(String path) {
        boolean succeed = false;
        byte[] bytes = readLastListen();
        if(bytes != null) {
            succeed = saveAMR(bytes, path);
        }
        if(!succeed) {
            multiLog("failed to saveLastListen");
        }
        return succeed;
    }

    public byte[] readLastListen() {
        return readAMR(_amrPath);
    }

    /**
     * Reads the whole file into memory through a growable buffer that starts at 10 KB, and returns
     * null on any IOException.
     */
    public byte[] readAMR(String path) {
        byte[] data = null;
        byte[] temp = new byte[10*1024];
        ByteArrayBuffer arr = new ByteArrayBuffer(10*1024); //10k
        try (FileInputStream fs = new FileInputStream(new File(path))) {
            int off = 0;
            while (true) {
                // Reads up to 10240 bytes per call, always into the start of temp; a 25,000-byte
                // file takes at least three reads before read returns -1 and the loop ends.
                int len = fs.read(temp, off, temp.length);
                if(len <= 0) {
                    break;
                }
                arr.append(temp, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            multiLog(String.format("failed to readAMR:%s", e.toString()));
            return data;
        }
        data = arr.toByteArray();
        return data;
    }

    /**
     * Overwrites any existing file at path, because FileOutputStream truncates it; returns false
     * when folder creation or writing throws IOException.
     */
    public boolean saveAMR(byte[] bytes, String path) {
        boolean succeed = true;
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            file.createNewFile();
            try (FileOutputStream fs = new FileOutputStream(file)) {
                fs.write(bytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
            multiLog(String.format("failed to saveAMR:%s", e.toString()));
            succeed = false;
        }
        return succeed;
    }

    public boolean playAMR(String amrPath) {
        return false;
    }

    public void playLastListen() {
        playAMR(_amrPath);
    }

    public void playerSetMute(boolean mute) {
    }

    public void playerSetVolume(float volume) {

    }

    public boolean updateParam(String content) {
        return false;
    }

    /**
     * Package-private, which lets UpdateParamTask in this package call it.
     */
    final void updateParamInternal(JSONObject jobj) {
    }

    /**
     * The PCM input opens before the try block, so a missing PCM file throws straight to
     * convertLastListen with nothing to close.
     */
    private void pcm2amr(String pcmPath, String amrPath) throws IOException {
        InputStream pcmInputStream = new FileInputStream(pcmPath);
        // AmrInputStream encodes 16-bit PCM into AMR-NB frames as it is read, so the copy loop
        // below yields encoded data.
        AmrInputStream amrInputStream = new AmrInputStream(pcmInputStream);
        OutputStream out = null;
        try {
            File file = new File(amrPath);
            // createNewFile does nothing if the file exists; the FileOutputStream then truncates
            // it, so any previous AMR content is replaced.
            file.createNewFile();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length = -1;
            // AMR文件头 "#!AMR\n"
            out.write(35);
            out.write(33);
            out.write(65);
            out.write(77);
            out.write(82);
            out.write(10);
            while ((length = amrInputStream.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } finally {
            if (out != null) {
                out.close();
            }
            // Closes the PCM stream too and releases the encoder.
            amrInputStream.close();
        }
    }

    /**
     * Sends each message to logcat at info level and to the Unity log.
     */
    private void multiLog(String log) {
        androidLog(log);
        UnityLogModel.instance().log(log);
    }

    private void androidLog(String log) {
        Log.i(TAG, log);
    }

    /**
     * These helpers report results to the Unity object _csObjectName, using the method names held
     * in the fields below.
     */
    private void csSucceedListen(String content) {
        UnityPlayer.UnitySendMessage(_csObjectName, _csSucceedListenMethodName, content);
    }

    private void csFailedListen(String content) {
        UnityPlayer.UnitySendMessage(_csObjectName, _csFailedListenMethodName, content);
    }

    private void csSucceedPlayAMR() {
        UnityPlayer.UnitySendMessage(_csObjectName, _csSucceedPlayAMRMethodName, "");
    }

    private void csFailedPlayAMR() {
        UnityPlayer.UnitySendMessage(_csObjectName, _csFailedPlayAMRMethodName, "");
    }

    private void csSpeakVolumeChanged(int volume) {
        // Unlike the other callbacks, the method name is fixed here, and the volume is sent as
        // decimal text, e.g. 42 becomes "42".
        UnityPlayer.UnitySendMessage(_csObjectName, "SpeakVolumeChanged", ""+volume);
    }

    /**
     * Lazily creates the shared instance; initModel is a separate call and is not run here.
     */
    public static SpeechModel instance() {
        if(_instance == null) {
            _instance = new SpeechModel();
        }
        return _instance;
    }

    private static final String TAG = "SpeechModel";

    private static final boolean ENABLE_SPEECH = false;

    /**
     * Holds the same name as PlatformSdkModel.UNITY_GO_NAME, but as its own literal, so changing
     * one does not change the other.
     */
    private String _csObjectName = "_PlatformSDK";
    private String _csSucceedListenMethodName = "SucceedListen";
    private String _csFailedListenMethodName = "FailedListen";
    private String _csSucceedPlayAMRMethodName = "SucceedPlayAMR";
    private String _csFailedPlayAMRMethodName = "FailedPlayAMR";
    /**
     * Empty until setPcmPath or setAmrPath runs, so opening either path before then throws, and
     * readLastListen then yields null.
     */
    private String _pcmPath = "";
    private String _amrPath = "";
    private String _text = "";
    private Context _context;
    private MediaPlayer _mplayer = null;
    private boolean _playerMute = false;
    private float _playerVolume = 1.0f;

    private static SpeechModel _instance = null;
}
