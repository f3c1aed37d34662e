package com.ralverix.haptic.player;

/**
 * Player error codes
 */
public interface PlayerErrorCode {

    /**
     * Reported through PlayerEventCallback.onError.
     */
    int ERROR_INVALID_HE_FILE = 0x1001;

}
