/*
 * Maker or family groups; every registry platform carries one.
 */
package com.ixdefen.domain.model

enum class SystemType {
    NINTENDO,
    SEGA,
    SONY,
    ARCADE,
    SNK,
    ATARI,
    NEC,
    PC,
    OTHER
}
