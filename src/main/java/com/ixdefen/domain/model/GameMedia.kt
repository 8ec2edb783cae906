package com.ixdefen.domain.model

import android.net.Uri

/** Media del juego: portada, screenshot, vídeo, wheel y marquee */
data class GameMedia(
    val coverUri: Uri?       = null,
    val screenshotUri: Uri?  = null,
    val videoUri: Uri?       = null,
    val wheelUri: Uri?       = null,   // logo/wheel
    val marqueeUri: Uri?     = null    // marquee / banner
)
