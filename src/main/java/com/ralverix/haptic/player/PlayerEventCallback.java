/*
 * Receives a player's state changes, completed seeks and optional error codes.
 */
package com.ralverix.haptic.player;

/**
 * Player event callback
 */

public interface PlayerEventCallback {

    default void onError(int errorCode) {

    }

    void onPlayerStateChanged(int state);

    void onSeekCompleted(int frameIndex);
}
