/*
 * Answers the Equalizer's default-parameter reads: it reads the parameter id and an optional index
 * from the key buffer, packs the matching value into a native-order buffer, and hands ids it does
 * not handle to Robolectric's shadow.
 */
package com.brilalor.testing;

// Test shadow standing in for a device's equalizer (Robolectric's reports no level range): five
// bands of -15..15 dB, all flat, with centre frequencies from 60 Hz up, and two presets.

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {
    private static final String[] PRESETS = {"Normal", "Rock"};

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        // The duplicate leaves the caller's buffer position untouched, and native order matches
        // how Equalizer packs its parameters.
        ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
        // The second int is the band or preset index, and 0 when the key carries none.
        int arg = key.limit() > 4 ? key.getInt(4) : 0;
        ByteBuffer value = ByteBuffer.allocate(32).order(ByteOrder.nativeOrder());
        switch (key.getInt(0)) {
            case Equalizer.PARAM_LEVEL_RANGE:
                value.putShort((short) -1500).putShort((short) 1500);
                break;
            case Equalizer.PARAM_BAND_LEVEL:
                value.putShort((short) 0);
                break;
            case Equalizer.PARAM_CENTER_FREQ:
                // Frequencies are in milliHertz and multiply by four per band: bands 0 to 4 give
                // 60, 240, 960, 3840 and 15360 Hz.
                value.putInt(60_000 << (2 * arg));
                break;
            case Equalizer.PARAM_GET_NUM_OF_PRESETS:
                value.putShort((short) PRESETS.length);
                break;
            case Equalizer.PARAM_GET_PRESET_NAME:
                // Names end in a zero byte, and an index other than 0 or 1 throws
                // ArrayIndexOutOfBoundsException.
                value.put(PRESETS[arg].getBytes()).put((byte) 0);
                break;
            default:
                return super.getDefaultParameter(parameter);
        }
        // Flipping sets the limit to the bytes written, so the reader sees only the value.
        value.flip();
        return Optional.of(value);
    }
}
