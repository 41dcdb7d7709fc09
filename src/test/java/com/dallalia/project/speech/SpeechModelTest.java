/*
 * Registers an AMR-NB encoder in Robolectric's codec list, then has SpeechModel convert a PCM file
 * to AMR, read the result back and save a copy. The encoder turns each 320-byte input frame into
 * 32 bytes, so the output's header and frame count can be checked exactly. Both paths are set on
 * the model before the conversion, which reads the PCM path and writes the AMR path.
 */
package com.dallalia.project.speech;

import android.media.MediaFormat;

import com.dallalia.project.GameTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Voice files (J13). The device's AMR-NB encoder is the host's, and Robolectric has none: a plain
 * stand-in is registered that turns each 320-byte PCM frame into one 32-byte AMR 12.2 frame.
 */
public class SpeechModelTest extends GameTestBase {

    private SpeechModel speech;
    private File dir;

    @Before
    public void startGame() throws Exception {
        // The codec list matches encoders on this format: AMR-NB mime type, 8000 Hz, one channel.
        MediaFormat amr = new MediaFormat();
        amr.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AMR_NB);
        amr.setInteger(MediaFormat.KEY_SAMPLE_RATE, 8000);
        amr.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("standin.amrnb.encoder")
                .setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(amr).setIsEncoder(true).build())
                .build());
        // CodecConfig takes 320-byte input buffers and 32-byte output buffers, one frame each.
        ShadowMediaCodec.addEncoder("standin.amrnb.encoder", new ShadowMediaCodec.CodecConfig(320, 32,
                (in, out) -> {
                    // Frame header of mode 12.2, then 31 bytes from the sums of 5 samples each.
                    in.order(ByteOrder.LITTLE_ENDIAN);
                    // Each pass reads 31 groups of 5 shorts, which is 310 bytes. It then skips 10
                    // bytes to end on the frame's 320-byte boundary.
                    while (in.remaining() >= 320) {
                        out.put((byte) 0x3C);
                        for (int i = 0; i < 31; i++) {
                            int sum = 0;
                            for (int k = 0; k < 5; k++) {
                                sum += in.getShort();
                            }
                            // The sum of five samples, shifted right by 4 and cut to a byte.
                            // Different sample values therefore give different output bytes.
                            out.put((byte) (sum >> 4));
                        }
                        in.position(in.position() + 10);
                    }
                }));
        speech = launch().getSpeechModel();
        dir = activity.getFilesDir();
    }

    @Test
    public void convertsPcmToAmrFramesAndSavesACopy() throws Exception {
        // Three frames of 160 little-endian samples with only the high byte set, to sample ×
        // (frame + 1) / 8. For example, sample 10 gives 1 in frame 0 and 2 in frame 1, so the
        // frames differ.
        byte[] pcm = new byte[320 * 3];
        for (int i = 0; i < pcm.length; i += 2) {
            pcm[i + 1] = (byte) (i / 2 % 160 * (i / 320 + 1) / 8);
        }
        File pcmFile = new File(dir, "voice/last.pcm");
        // The test creates no voice directory itself, and the write below needs it to exist.
        speech.setPcmPath(pcmFile.getPath());
        try (FileOutputStream out = new FileOutputStream(pcmFile)) {
            out.write(pcm);
        }
        speech.setAmrPath(new File(dir, "voice/last.amr").getPath());

        // The output is the 6-byte "#!AMR\n" header plus 32 bytes per frame, so 6 + 3 × 32 = 102
        // bytes.
        assertTrue(speech.convertLastListen());
        byte[] amr = speech.readLastListen();
        assertEquals("#!AMR\n", new String(amr, 0, 6, "US-ASCII"));
        assertEquals(6 + 3 * 32, amr.length);
        for (int frame = 0; frame < 3; frame++) {
            assertEquals(0x3C, amr[6 + frame * 32]);
        }
        // Bytes 7 to 37 are frame 0's 31 data bytes and bytes 39 to 69 are frame 1's. They differ
        // because frame 1's samples are doubled.
        assertFalse(Arrays.equals(Arrays.copyOfRange(amr, 7, 38), Arrays.copyOfRange(amr, 39, 70)));

        File copy = new File(dir, "saved/copy.amr");
        // saveLastListen writes the same bytes that readLastListen returned.
        assertTrue(speech.saveLastListen(copy.getPath()));
        assertArrayEquals(amr, Files.readAllBytes(copy.toPath()));
        // A missing file gives null rather than an exception.
        assertNull(speech.readAMR(new File(dir, "missing.amr").getPath()));
    }

    @Test
    public void missingPcmFailsTheConversion() {
        File pcmFile = new File(dir, "voice/gone.pcm");
        speech.setPcmPath(pcmFile.getPath());
        speech.setAmrPath(new File(dir, "voice/gone.amr").getPath());
        // delete must return true here, so the PCM file exists after setPcmPath. Once it is
        // removed, the conversion returns false and logs the failure.
        assertTrue(pcmFile.delete());
        assertFalse(speech.convertLastListen());
        assertTrue(heard().toString().contains("failed to convertLastSpeak"));
    }
}
