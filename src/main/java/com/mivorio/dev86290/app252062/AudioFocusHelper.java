package com.mivorio.dev86290.app252062;

import android.content.Context;
import android.media.AudioManager;

/**
 * Maps system focus changes onto FocusListener.
 */
public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    AudioManager audioManager;
    FocusListener listener;

    public AudioFocusHelper(Context context, FocusListener listener) {
        audioManager = (AudioManager) context.getSystemService("audio");
        this.listener = listener;
    }

    public final boolean abandonFocus() {
        // 1 is AUDIOFOCUS_REQUEST_GRANTED, so true means the call succeeded.
        return 1 == audioManager.abandonAudioFocus(this);
    }

    public final boolean requestFocus(int duration) {
        // 3 is the music stream.
        return 1 == audioManager.requestAudioFocus(this, 3, duration);
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        if (listener != null) {
            switch (focusChange) {
                // Transient loss that allows ducking.
                case -3:
                    listener.onFocusLost(true);
                    break;
                // Transient and permanent losses both forbid ducking.
                case -2:
                case -1:
                    listener.onFocusLost(false);
                    break;
                case 1:
                    listener.onFocusGained();
            }
        }

    }
}
