/*
 * Integer codes for the player lifecycle states, from IDLE through COMPLETED, passed to
 * onPlayerStateChanged.
 */
package com.ralverix.haptic.player;

/**
 * Player status
 */
public interface PlayerStatus {

    int IDLE = 0;
    int END = 1;
    int ERROR = 2;
    int INITIALIZED = 3;
    int PREPARING = 4;
    int PREPARED = 5;
    int STARTED = 6;
    int PAUSED = 7;
    int STOPPED = 8;
    int COMPLETED = 9;

}
