package com.ixdefen.ui.components

/**
 * Estado del reproductor de vídeo
 * 
 * @property isPlaying Si el vídeo está reproduciéndose
 * @property isBuffering Si el vídeo está cargando/buffering
 * @property hasError Si hubo un error al cargar/reproducir
 * @property duration Duración total del vídeo
 * @property position Posición actual de reproducción
 */
data class VideoPlayerState(
    val isPlaying: Boolean = false,
    val isBuffering: Boolean = false,
    val hasError: Boolean = false,
    val duration: Long = 0,
    val position: Long = 0
)
