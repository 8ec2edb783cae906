/*
 * Fixed set of three destination choices a caller picks between.
 */
package com.ixdefen.ui.screens

enum class MediaDestination {
    ES_DE,
    IXDEFEN,
    CUSTOM
}
