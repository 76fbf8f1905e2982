/*
 * Requests and abandons audio focus for the music stream through the system AudioManager and
 * relays focus changes to a FocusListener. A duckable transient loss reports onFocusLost(true),
 * other transient or permanent losses report onFocusLost(false), and a full gain reports
 * onFocusGained.
 */
package com.mivorio.dev86290.app252062;

import android.content.Context;
import android.media.AudioManager;

public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    AudioManager audioManager;
    FocusListener listener;

    public AudioFocusHelper(Context context, FocusListener listener) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
    }

    public final boolean abandonFocus() {
        // True means the call succeeded.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
    }

    /**
     * duration is passed as the focus gain type, for example AudioManager.AUDIOFOCUS_GAIN. The
     * result is true only when the request is granted at once.
     */
    public final boolean requestFocus(int duration) {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, duration);
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        if (listener != null) {
            // Other codes, such as the transient gain variants, are ignored, and so is every
            // change when no listener is set.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    listener.onFocusLost(true);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    listener.onFocusLost(false);
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    listener.onFocusGained();
            }
        }

    }
}
