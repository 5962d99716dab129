package com.belnonia.changka;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

/**
 * The device's equalizer as the app finds it before setting anything (android.media.audiofx.Equalizer):
 * Robolectric's shadow knows only the band count, so this adds what a device reports for the 5 bands:
 * a level range of -15..+15 dB, their centre frequencies, and a level of 0 dB each.
 */
@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {
    private static final int[] CENTRE_MILLIHERTZ = {60000, 230000, 910000, 3600000, 14000000};

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        ByteBuffer p = parameter.duplicate().order(ByteOrder.nativeOrder());
        ByteBuffer value = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
        switch (p.getInt(0)) {
            case Equalizer.PARAM_LEVEL_RANGE:
                value.putShort((short) -1500).putShort((short) 1500);
                break;
            case Equalizer.PARAM_BAND_LEVEL:
                value = ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort((short) 0);
                break;
            case Equalizer.PARAM_CENTER_FREQ:
                value.putInt(CENTRE_MILLIHERTZ[Math.min(p.getInt(4), CENTRE_MILLIHERTZ.length - 1)]);
                break;
            default:
                return super.getDefaultParameter(parameter);
        }
        value.rewind();
        return Optional.of(value);
    }
}
