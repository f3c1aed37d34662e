/*
 * Integer codes that select which haptic player implementation is used.
 */
package com.ralverix.haptic.player;

/**
 * Richtap Player Type
 */
public interface PlayerType {

    int GOOGLE = 0x00;
    int TENCENT = 0x01;
    int RICHTAP = 0x02;
}
