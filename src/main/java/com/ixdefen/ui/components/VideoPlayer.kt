package com.ixdefen.ui.components

import android.net.Uri
import android.view.SurfaceView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

// ═══════════════════════════════════════════════════════════════
//  VideoPlayer.kt — Reproductor de vídeo usando Media3 / ExoPlayer
//
//  Este fichero gestiona toda la reproducción de vídeo del shell.
//  Se encarga de inicializar el reproductor, conectarlo a la UI
//  y mostrar una capa de título sobre el vídeo.
// ═══════════════════════════════════════════════════════════════

/**
 * Crea y recuerda una instancia de ExoPlayer lista para usar.
 * 
 * - El reproductor se crea sin audio (volume = 0f) y en pausa.
 * - Se libera automáticamente cuando el composable sale de composición.
 *
 * @param videoUri Ruta al archivo de vídeo, o null si no hay vídeo
 * @return Una instancia de [ExoPlayer] preparada, o null si no hay URI
 */
@Composable
fun rememberExoPlayer(videoUri: Uri?): ExoPlayer? {
    val context = LocalContext.current
    // remember: guarda la instancia y evita recrearla en cada recomposición.
    // Se recrea solo si el videoUri cambia.
    val player = remember(videoUri) {
        // A null URI yields a null player and no ExoPlayer is built. Callers must handle null
        // instead of expecting an idle player.
        videoUri?.let { uri ->
            ExoPlayer.Builder(context).build().apply {
                setMediaItem(MediaItem.fromUri(uri))
                repeatMode = Player.REPEAT_MODE_ALL   // reproducir en bucle
                volume = 0f                            // empezar sin audio
                playWhenReady = false                  // la reprodución la controla el padre
                // prepare() starts loading now, but nothing plays until a caller sets
                // playWhenReady or calls play().
                prepare()
            }
        }
    }

    // DisposableEffect: se ejecuta cuando el composable se destruye.
    // Libera el reproductor para no dejar recursos sin liberar.
    DisposableEffect(player) {
        // Keyed on the player, so when videoUri changes the old instance is released as soon as
        // remember builds the new one. A null player has nothing to release.
        onDispose { player?.release() }
    }

    return player
}

// ═══════════════════════════════════════════════════════════════
//  Video secundario (pantalla secundaria)
//
//  Muestra vídeo dentro de un Box con fondo de color de plataforma.
//  Si no hay vídeo, muestra un placeholder.
// ═══════════════════════════════════════════════════════════════

@Composable
fun SecondaryScreenVideo(
    modifier: Modifier = Modifier,
    videoUri: Uri?,
    gameTitle: String = "",
    isPlaying: Boolean = false,
    platformBg: Color = Color(0xFF08080F)
) {
    // Each call owns its own player. Two screens with the same URI decode the video twice.
    val player = rememberExoPlayer(videoUri)

    // LaunchedEffect: controla play/pause según el estado de isPlaying
    LaunchedEffect(isPlaying, player) {
        // A null player skips control. Because the player is a key, a new player built after a URI
        // change picks up the current isPlaying.
        player ?: return@LaunchedEffect
        if (isPlaying) player.play() else player.pause()
    }

    Box(
        modifier = modifier.fillMaxSize().background(platformBg),
        contentAlignment = Alignment.TopStart
    ) {
        // Mostrar vídeo si hay URI válida
        if (player != null && videoUri != null) {
            // The player is non-null only when videoUri is non-null, so this branch
            // depends on both holding.
            ExoPlayerSurface(player, Modifier.fillMaxSize())
            // Título + X superpuesto abajo
            VideoTitleOverlay(
                title = gameTitle,
                isPlaying = isPlaying,
                modifier = Modifier.align(Alignment.BottomStart)
            )
        } else {
            // Placeholder cuando no hay vídeo
            VideoPlaceholder(platformBg, gameTitle, Modifier.fillMaxSize())
        }
    }
}

// ═══════════════════════════════════════════════════════════════
//  Video inline (tarjeta de juego expandida)
//
//  Reproduce el vídeo del juego directamente dentro
//  de la tarjeta.
// ═══════════════════════════════════════════════════════════════

@Composable
fun InlineVideoPlayer(
    modifier: Modifier = Modifier,
    videoUri: Uri?,
    isPlaying: Boolean = false,
    onToggle: () -> Unit = {}
) {
    val player = rememberExoPlayer(videoUri)

    // Control de reproducción: play/pause según la prop isPlaying
    LaunchedEffect(isPlaying, player) {
        player ?: return@LaunchedEffect
        if (isPlaying) player.play() else player.pause()
    }

    // Black shows through while the video is hidden or fading.
    Box(
        modifier = modifier.fillMaxSize().background(Color.Black).clickable(onClick = onToggle),
        contentAlignment = Alignment.TopStart
    ) {
        // Vídeo con animación de aparición/desaparición.
        // AnimatedVisibility controla entrada y salida con fade.
        AnimatedVisibility(
            visible = player != null && isPlaying,
            modifier = Modifier.fillMaxSize(),
            enter = fadeIn(tween(300)),
            exit = fadeOut(tween(200))
        ) {
            // Exit content stays composed during the 200 ms fade-out after visible turns false, so
            // the surface remains attached until the fade ends.
            player?.let { ExoPlayerSurface(it, Modifier.fillMaxSize()) }
        }

        // Icono de play superpuesto en el centro cuando está pausado
        if (videoUri != null && !isPlaying) {
            // The player is non-null whenever videoUri is, so this icon appears over the paused,
            // black-backed area.
            PlayIcon(Modifier.align(Alignment.Center))
        }
    }
}

// ═══════════════════════════════════════════════════════════════
//  Superficie de ExoPlayer
//
//  ExoPlayer necesita un SurfaceView para renderizar vídeo.
//  AndroidView permite usar vistas nativas de Android dentro
//  de Jetpack Compose.
// ═══════════════════════════════════════════════════════════════

@Composable
fun ExoPlayerSurface(player: ExoPlayer, modifier: Modifier = Modifier) {
    // Every caller attaches its own SurfaceView to the same player. The last one attached is the
    // one that shows video.
    AndroidView(
        factory = { context ->
            SurfaceView(context).apply {
                // Conectar el SurfaceView al reproductor
                player.setVideoSurfaceView(this)
            }
        },
        modifier = modifier,
        onRelease = {
            player.clearVideoSurfaceView(it)
        },
        update = {
            player.setVideoSurfaceView(it)
        }
    )
}

// ═══════════════════════════════════════════════════════════════
//  Overlay del vídeo secundario
//
//  Muestra el nombre del juego y un indicador de play/pause
//  con un gradiente oscuro debajo para que se lea sobre el vídeo.
//  Es decorativo: no contiene interacción.
// ═══════════════════════════════════════════════════════════════

@Composable
private fun VideoTitleOverlay(
    title: String,
    isPlaying: Boolean,
    modifier: Modifier = Modifier
) {
    // A fixed 48 dp height means the gradient runs from transparent at the top to 85% black at the
    // bottom edge, behind one line of 9 sp text.
    Box(
        modifier = modifier.fillMaxWidth().height(48.dp)
            // Degradado vertical: de transparente arriba a negro abajo
            .background(
                Brush.verticalGradient(
                    colors = listOf(Color.Transparent, Color.Black.copy(alpha = 0.85f))
                )
            )
            .padding(horizontal = 10.dp, vertical = 5.dp),
        contentAlignment = Alignment.BottomStart
    ) {
        Row(
            Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Nombre del juego
            Text(title, color = Color.White, fontSize = 9.sp, fontWeight = FontWeight.Medium, maxLines = 1)

            // Indicador de estado (parado / reproduciendo) y X decorativa
            Text(
                if (isPlaying) "■  X" else "▶  X",
                color = Color.White.copy(alpha = 0.4f),
                fontSize = 7.sp
            )
        }
    }
}

// ═══════════════════════════════════════════════════════════════
//  Placeholder (sin vídeo disponible)
//
//  Muestra un icono de play grande y el título del juego
//  centrado sobre el fondo de color de la plataforma.
// ═══════════════════════════════════════════════════════════════

@Composable
private fun VideoPlaceholder(
    platformBg: Color,
    gameTitle: String,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier.background(platformBg),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Icono de play en círculo
            Box(
                Modifier.size(48.dp).clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.06f)),
                contentAlignment = Alignment.Center
            ) {
                Text("▶", color = Color.White.copy(alpha = 0.15f), fontSize = 20.sp)
            }

            // Título del juego, solo si no está vacío
            if (gameTitle.isNotEmpty()) {
                Text(gameTitle, color = Color.White.copy(alpha = 0.18f), fontSize = 8.sp, maxLines = 1)
            }
        }
    }
}

// ═══════════════════════════════════════════════════════════════
//  Icono de play
//
//  Círculo con una flecha (▶) translúcida para indicar que
//  el vídeo puede reproducirse. Simple y sin interacción.
// ═══════════════════════════════════════════════════════════════

@Composable
private fun PlayIcon(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.size(52.dp).clip(CircleShape)
            .background(Color.Black.copy(alpha = 0.45f)),
        contentAlignment = Alignment.Center
    ) {
        Text("▶", color = Color.White.copy(alpha = 0.7f), fontSize = 22.sp)
    }
}
