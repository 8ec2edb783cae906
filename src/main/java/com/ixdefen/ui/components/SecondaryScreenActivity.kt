/*
 * Renders a secondary display whose content depends on its parameters. SecondaryScreenContent
 * checks them in a fixed order: a scan in progress comes first, then a selected game, and
 * otherwise an animated logo. A selected game shows either a layout that alternates its cover and
 * info, or a looping background video under its title. VideoPlayerMaster owns one ExoPlayer for as
 * long as it stays in composition, and the player follows the current uri and pause flag.
 */
package com.ixdefen.ui.components

import android.view.SurfaceView
import android.view.ViewGroup
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import coil.compose.AsyncImage
import com.ixdefen.domain.model.Game
import kotlinx.coroutines.delay

@Composable
fun SecondaryScreenContent(
    game: Game?, 
    scanning: Boolean, 
    gameRunning: Boolean, 
    videoPaused: Boolean, 
    progress: Float, 
    platform: String
) {
    // Modo OLED: Animación constante de desplazamiento sutil
    val transitionBurn = rememberInfiniteTransition(label = "oledShift")
    // x moves between -50 and 50 over 7 s each way, so a full cycle takes 14 s, while y takes 10
    // s. Because the periods differ, the combined path only repeats every 70 s. These offsets are
    // applied only to the scanning column.
    val xOffset by transitionBurn.animateFloat(-50f, 50f, infiniteRepeatable(tween(7000, easing = LinearEasing), RepeatMode.Reverse), label = "oledX")
    val yOffset by transitionBurn.animateFloat(-35f, 35f, infiniteRepeatable(tween(5000, easing = LinearEasing), RepeatMode.Reverse), label = "oledY")

    Box(Modifier.fillMaxSize().background(Color(0xFF02040A)), contentAlignment = Alignment.Center) {
        // Scanning takes precedence, so the progress view is shown even when a game is also set.
        if (scanning) {
            Column(Modifier.offset(xOffset.dp, yOffset.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                // progress is read as a 0..1 fraction and drives both the ring and the percentage
                // label.
                CircularProgressIndicator(progress = { progress }, color = Color(0xFF00B4D8))
                Spacer(modifier = Modifier.height(10.dp))
                Text(platform.uppercase(), color = Color.White, fontSize = 12.sp)
                // toInt truncates rather than rounds, so progress 0.456 shows "45%".
                Text("${(progress * 100).toInt()}%", color = Color(0xFF00B4D8), fontSize = 24.sp)
            }
        } else if (game != null) {
            // gameRunning is consulted only when a game is present.
            if (gameRunning) {
                GameRunningLayout(game)
            } else {
                // 1. VIDEO DE FONDO
                val videoUri = game.media.videoUri
                // The video is skipped for a null uri or one whose string form is empty. Because
                // it is composed first in the Box, the title panel below draws on top of it.
                if (videoUri != null && videoUri.toString().isNotEmpty()) {
                    VideoPlayerMaster(videoUri, videoPaused)
                }

                // 2. INFO EN PANTALLA
                Column(
                    Modifier.fillMaxSize().padding(10.dp), 
                    horizontalAlignment = Alignment.CenterHorizontally, 
                    verticalArrangement = Arrangement.Bottom
                ) {
                    // MINIATURA MINIMALISTA
                    Box(
                        modifier = Modifier
                            .background(Color.Black.copy(alpha = 0.5f), RoundedCornerShape(4.dp))
                            .padding(5.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(
                                text = game.title.uppercase(),
                                color = Color.White,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center
                            )
                            Text(
                                text = game.platformId.uppercase(),
                                color = Color(0xFF00B4D8),
                                fontSize = 9.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }
                }

                // Shows a translucent circle in the Box centre while paused; it has no content of
                // its own.
                if (videoPaused) {
                    Surface(Modifier.size(60.dp), RoundedCornerShape(30.dp), Color.Black.copy(0.6f)) { }
                }
            }
        } else {
            // MODO HOME: LOGO CROMÁTICO (IXDEFEN)
            AnimatedIxdeFenLogo()
        }
    }
}

@Composable
fun AnimatedIxdeFenLogo() {
    // offset climbs from 0 to 1 every 3.5 s. It then restarts at 0, because no repeat mode is
    // given and infiniteRepeatable defaults to restarting.
    val infiniteTransition = rememberInfiniteTransition(label = "IxdeFenGradient")
    val offset by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(3500, easing = LinearEasing)
        ),
        label = "gradientShift"
    )

    // The first and last colours match so that adjacent repeated tiles of the gradient join
    // without a visible seam.
    val colors = listOf(
        Color(0xFF00B4D8), // Cyan
        Color(0xFF7B2FF7), // Purple
        Color(0xFFFF2E97), // Magenta
        Color(0xFFFFB300), // Orange
        Color(0xFF00E676), // Green
        Color(0xFF00B4D8)  // Repeat for seamless loop
    )

    // The gradient spans 900 px along x and is shifted by offset times that width; at offset 0.5
    // it runs from 450 to 1350. With TileMode.Repeated, a shift of one full width looks the same
    // as no shift, so the reset from 1 back to 0 is invisible.
    val totalWidth = 900f
    val brush = Brush.linearGradient(
        colors = colors,
        start = Offset(offset * totalWidth, 0f),
        end = Offset(offset * totalWidth + totalWidth, 0f),
        tileMode = TileMode.Repeated
    )

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "IxdeFen",
            style = androidx.compose.ui.text.TextStyle(
                brush = brush,
                fontSize = 44.sp,
                fontWeight = FontWeight.Black,
                fontFamily = androidx.compose.ui.text.font.FontFamily.Monospace,
                letterSpacing = 10.sp
            )
        )
        
        Spacer(modifier = Modifier.height(8.dp))
        
        // The underline uses the same animated brush as the text, so both shift colours on the
        // same clock.
        Box(
            modifier = Modifier
                .width(220.dp)
                .height(3.dp)
                .background(brush, RoundedCornerShape(2.dp))
        )
    }
}

@Composable
fun GameRunningLayout(game: Game) {
    // Carrusel lento (8 segundos por lado)
    var coverOnLeft by remember { mutableStateOf(true) }
    
    // Keyed on game.id, so a new game cancels and restarts the 8 s timer. coverOnLeft itself is
    // not reset because its remember has no key. The loop ends when this composable leaves
    // composition.
    LaunchedEffect(game.id) {
        while(true) {
            delay(8000)
            coverOnLeft = !coverOnLeft
        }
    }

    // Each flip of coverOnLeft slides the new row in from below by its full height while the old
    // row slides up and out, both fading over 600 ms.
    AnimatedContent(
        targetState = coverOnLeft,
        modifier = Modifier.fillMaxSize(),
        transitionSpec = {
            (slideInVertically(animationSpec = tween(600)) { it } + fadeIn(tween(600))) togetherWith
            (slideOutVertically(animationSpec = tween(600)) { -it } + fadeOut(tween(600)))
        },
        label = "oledSwap"
    ) { targetLeft ->
        Row(
            modifier = Modifier.fillMaxSize().padding(15.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Both branches keep the 40/60 weight split and only swap the order of the cover and
            // the info.
            if (targetLeft) {
                OledCoverImage(game, Modifier.fillMaxHeight().weight(0.4f))
                Spacer(Modifier.width(16.dp))
                OledGameInfo(game, Modifier.weight(0.6f))
            } else {
                OledGameInfo(game, Modifier.weight(0.6f))
                Spacer(Modifier.width(16.dp))
                OledCoverImage(game, Modifier.fillMaxHeight().weight(0.4f))
            }
        }
    }
}

@Composable
private fun OledCoverImage(game: Game, modifier: Modifier = Modifier) {
    // Falls back to the screenshot when there is no cover uri; with neither, the model is null.
    AsyncImage(
        model = game.media.coverUri ?: game.media.screenshotUri,
        contentDescription = null,
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .border(1.dp, Color.White.copy(alpha = 0.2f), RoundedCornerShape(10.dp)),
        contentScale = ContentScale.Fit
    )
}

@Composable
private fun OledGameInfo(game: Game, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // Fixed Spanish caption placed above the game title.
        Text(
            text = "AHORA JUGANDO",
            color = Color(0xFF00B4D8),
            fontSize = 10.sp,
            fontWeight = FontWeight.Black
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = game.title.uppercase(),
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.ExtraBold,
            lineHeight = 22.sp
        )
    }
}

@Composable
fun VideoPlayerMaster(uri: android.net.Uri, isPaused: Boolean) {
    val context = LocalContext.current
    // Built once per composition instance; a change of uri reuses this player rather than
    // rebuilding it.
    val exoPlayer = remember { 
        ExoPlayer.Builder(context).build().apply { 
            // REPEAT_MODE_ONE loops the current item indefinitely.
            repeatMode = Player.REPEAT_MODE_ONE
            volume = 0.5f 
        } 
    }
    
    // On each new uri the media item is replaced and playWhenReady is taken from the current pause
    // flag before prepare, so playback begins as soon as the player is ready, unless paused.
    LaunchedEffect(uri) {
        exoPlayer.setMediaItem(MediaItem.fromUri(uri))
        exoPlayer.playWhenReady = !isPaused
        exoPlayer.prepare()
    }
    
    // Keeps play and pause in step when isPaused changes without a uri change; on first
    // composition it repeats the value already set above.
    LaunchedEffect(isPaused) {
        exoPlayer.playWhenReady = !isPaused
    }
    
    // Keyed on Unit, so release runs only once, when the composable leaves composition.
    DisposableEffect(Unit) { onDispose { exoPlayer.release() } }
    
    AndroidView(
        factory = { ctx ->
            SurfaceView(ctx).apply {
                // The surface fills its parent, and the fillMaxSize modifier below makes that
                // parent the whole Box.
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // Attaches the surface as soon as the view is created, so the player renders into
                // it from the first frame.
                exoPlayer.setVideoSurfaceView(this)
            }
        },
        modifier = Modifier.fillMaxSize(),
        onRelease = { exoPlayer.clearVideoSurfaceView(it) }
    )
}
