/*
 * Shows a game browser for one platform at a time. A left column holds the platform name and a
 * scrolling game list. A right panel shows the selected game's cover and tags, with a bar of
 * control hints below, and dialogs for choosing an emulator, launch errors and a start menu.
 * GameListScreen collects uiState from GameListViewModel and keeps the selection index, the
 * held-key job and the current platform id as local state objects, which the top-level helpers
 * take as parameters so key handlers can change them. Up and down run through startNavRepeat and
 * navigate, which wrap the index and report the game to the view model. Its selectedGame flows
 * back through uiState to the media panel and onGameSelected, while a platform change reloads the
 * games and a new game list resets the selection to the first entry.
 */
package com.ixdefen.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.ixdefen.domain.model.AppTheme
import com.ixdefen.domain.model.DeviceProfile
import com.ixdefen.domain.model.Game
import com.ixdefen.domain.model.PlatformRegistry
import com.ixdefen.ui.components.StartMenu
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Moves the selection by delta, wrapping at both ends, and tells the view model which game is now
 * selected; callers here only pass 1 or -1.
 */
internal fun navigate(games: List<Game>, viewModel: GameListViewModel, selectedGameIndexState: MutableIntState, delta: Int) {
    var selectedGameIndex by selectedGameIndexState
    // An empty list returns before the modulo, which would otherwise divide by zero.
    if (games.isEmpty()) return
    // Adding games.size keeps the dividend non-negative, since Kotlin's % keeps the sign of the
    // left side: with 5 games, index 0 and delta -1 give (0 - 1 + 5) % 5 = 4, and index 4 with
    // delta 1 gives 10 % 5 = 0.
    selectedGameIndex = (selectedGameIndex + delta + games.size) % games.size
    viewModel.selectGame(games[selectedGameIndex])
}

/**
 * Steps once at once, then after a 400 ms pause keeps stepping every 100 ms until stopNavRepeat or
 * another start cancels the job; the loop keeps the games list it was given, which is why the
 * game-list effect in GameListScreen cancels it when the list changes.
 */
internal fun startNavRepeat(
    navJobRef: GameListNavJobRef, scope: CoroutineScope, games: List<Game>, viewModel: GameListViewModel,
    selectedGameIndex: MutableIntState, delta: Int
) {
    // Cancelling first means pressing a second direction replaces the running loop instead of
    // running two at once.
    navJobRef.job?.cancel()
    navigate(games, viewModel, selectedGameIndex, delta)
    navJobRef.job = scope.launch {
        delay(400)
        while (true) {
            navigate(games, viewModel, selectedGameIndex, delta)
            delay(100)
        }
    }
}

/**
 * Ends a held-key loop; clearing the reference makes a later cancel a no-op.
 */
internal fun stopNavRepeat(navJobRef: GameListNavJobRef) {
    navJobRef.job?.cancel()
    navJobRef.job = null
}

/**
 * Asks the view model for the platform delta steps away; a null answer leaves the platform
 * unchanged, and a new id triggers the reload effect keyed on currentPlatformId.
 */
internal fun switchPlatform(viewModel: GameListViewModel, currentPlatformIdState: MutableState<String>, delta: Int) {
    var currentPlatformId by currentPlatformIdState
    val next = viewModel.adjacentPlatform(delta) ?: return
    if (next != currentPlatformId) currentPlatformId = next
}

@Composable
fun GameListScreen(
    platformId: String,
    onBack: () -> Unit,
    onThemeChange: (AppTheme) -> Unit,
    onProfileChange: (DeviceProfile) -> Unit,
    onLanguageChange: (String) -> Unit,
    onSelectFolder: () -> Unit,
    onOpenScraper: () -> Unit = {},
    onGameSelected: (Game?) -> Unit = {},
    currentLanguage: String = "Español",
    viewModel: GameListViewModel = hiltViewModel()
) {
    // Kept as a State object so it can be handed to the menu key handler; reading it there gives
    // the value at that moment, not the value from this composition.
    val uiStateState = viewModel.uiState.collectAsState()
    val uiState by uiStateState
    val context = LocalContext.current
    val listState = rememberLazyListState()
    val focusRequester = remember { FocusRequester() }
    val scope = rememberCoroutineScope()

    val games = uiState.games

    // Plain remember, so the index is not saved across recreation; the effect on the game list
    // also sets it back to 0.
    val selectedGameIndexState = remember { mutableIntStateOf(0) }
    var selectedGameIndex by selectedGameIndexState
    // Holds the job that keeps moving through the list while a direction key is held
    val navJobRef = remember { GameListNavJobRef() }

    val showMenuState = remember { mutableStateOf(false) }
    var showMenu by showMenuState

    // platformId only seeds this state: rememberSaveable reads its initial value once, so the
    // switched platform survives recreation and later changes to the parameter are not picked up.
    val currentPlatformIdState = rememberSaveable { mutableStateOf(platformId) }
    var currentPlatformId by currentPlatformIdState

    // The first back press only closes the menu; otherwise the caller is told no game is selected
    // before navigating away.
    BackHandler {
        if (showMenu) {
            showMenu = false
        } else {
            onGameSelected(null)
            onBack()
        }
    }

    // Runs on first composition and after each platform switch, loading that platform's games and
    // jumping the list to the top without animation.
    LaunchedEffect(currentPlatformId) {
        viewModel.loadGames(currentPlatformId)
        listState.scrollToItem(0)
    }

    // Runs whenever the list's games change (not a field of one, such as its favourite) or the
    // menu opens or closes. It stops any held-key loop and puts the selection back on the first
    // game, so closing the menu also resets it. Focus returns to the outer Box only when there are
    // games and the menu is closed.
    LaunchedEffect(games.map { it.id }, showMenu) {
        navJobRef.job?.cancel()
        selectedGameIndex = 0
        if (uiState.games.isNotEmpty() && !showMenu) {
            viewModel.selectGame(uiState.games[0])
            // The outer Box must hold focus for its key handlers to receive gamepad and keyboard
            // events.
            focusRequester.requestFocus()
        }
    }

    // Forwards every change of the view model's selected game to the caller, including the initial
    // value, which may be null.
    LaunchedEffect(uiState.selectedGame) {
        onGameSelected(uiState.selectedGame)
    }
    // Runs per index change, so each held-key step restarts the scroll and cancels the previous
    // animation; the -2 pixel offset leaves the item just below the list's top edge.
    LaunchedEffect(selectedGameIndex) {
        listState.animateScrollToItem(selectedGameIndex, -2)
    }

    // onPreviewKeyEvent on this Box sees keys before the focusable rows inside it, so up, down and
    // confirm are handled here even when a row has focus; keys it returns false for pass on to the
    // children and then to onKeyEvent.
    Box(modifier = Modifier.fillMaxSize()
        .background(MaterialTheme.colorScheme.background)
        .focusRequester(focusRequester).focusable()
        .onPreviewKeyEvent { event ->
            when (event.key) {
                Key.DirectionDown, Key.DirectionUp -> {
                    val delta = if (event.key == Key.DirectionDown) 1 else -1
                    when (event.type) {
                        // Events with a repeat count above zero are the system's own auto-repeat
                        // and are ignored, because the coroutine started by startNavRepeat does
                        // the repeating.
                        KeyEventType.KeyDown -> if (event.nativeKeyEvent.repeatCount == 0) startNavRepeat(navJobRef, scope, games, viewModel, selectedGameIndexState, delta)
                        KeyEventType.KeyUp -> stopNavRepeat(navJobRef)
                    }
                    true
                }
                Key.ButtonA, Key.Enter, Key.DirectionCenter -> {
                    if (event.type == KeyEventType.KeyUp) {
                        // Launches on release; getOrNull guards an empty list or an index past the
                        // end.
                        games.getOrNull(selectedGameIndex)?.let { viewModel.launchGame(context, it) }
                    }
                    true
                }
                else -> false
            }
        }
        // Left/right and L1/R1 switch platform, Y toggles the selected game's favourite, X the
        // video, Menu/Start open the menu.
        .onKeyEvent(GameListMenuKeyHandler(viewModel, showMenuState, uiStateState, currentPlatformIdState))) {
        val platform = PlatformRegistry.findById(currentPlatformId)
        // A platform the registry does not know falls back to showing its raw id.
        val platformName = platform?.name ?: currentPlatformId

        // The background is a bundled asset named after the platform id, blurred by 26 dp and
        // darkened below by a 40% overlay of the theme background.
        AsyncImage(
            model = "file:///android_asset/platforms/$currentPlatformId.jpg",
            contentDescription = null,
            modifier = Modifier.fillMaxSize().blur(26.dp),
            contentScale = androidx.compose.ui.layout.ContentScale.Crop
        )

        Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background.copy(alpha = 0.4f)))

        Column(modifier = Modifier.fillMaxSize()) {
            Row(modifier = Modifier.weight(1f).fillMaxWidth()) {
                Column(
                    modifier = Modifier.fillMaxHeight().width(320.dp)
                        .background(Color.Black.copy(alpha = 0.25f))
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(20.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text("◀", color = Color.White.copy(alpha = 0.4f), fontSize = 12.sp)
                        Spacer(modifier = Modifier.width(10.dp))
                        Text(
                            platformName.uppercase(),
                            modifier = Modifier.weight(1f),
                            color = MaterialTheme.colorScheme.primary,
                            fontWeight = FontWeight.Black,
                            letterSpacing = 2.sp,
                            maxLines = 1,
                            overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis
                        )
                        Spacer(modifier = Modifier.width(10.dp))
                        Text("▶", color = Color.White.copy(alpha = 0.4f), fontSize = 12.sp)
                    }

                    LazyColumn(modifier = Modifier.weight(1f), state = listState, contentPadding = PaddingValues(bottom = 20.dp)) {
                        val itemContent = GameListItemContent(uiState.games, selectedGameIndexState, viewModel, context)
                        items(uiState.games.size, contentType = GameListItemType(uiState.games)) { itemContent(this, it) }
                    }
                }

                Box(modifier = Modifier.weight(1f).fillMaxHeight().padding(30.dp)) {
                    // The media panel appears only while the view model has a selected game.
                    uiState.selectedGame?.let { GameMediaPanel(game = it) }
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth().background(Color.Black.copy(alpha = 0.55f)).padding(12.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Only the exact string "English" selects English hints; any other language shows
                // the Spanish ones.
                val isEnglish = currentLanguage == "English"
                ControlHint("◀ ▶", if (isEnglish) "PLATFORM" else "PLATAFORMA")
                Spacer(modifier = Modifier.width(35.dp))
                ControlHint("A", if (isEnglish) "PLAY" else "JUGAR")
                Spacer(modifier = Modifier.width(35.dp))
                ControlHint("Y", if (isEnglish) "FAVORITE" else "FAVORITO")
                Spacer(modifier = Modifier.width(35.dp))
                ControlHint("X", if (isEnglish) "VIDEO" else "VÍDEO")
                Spacer(modifier = Modifier.width(35.dp))
                ControlHint("B", if (isEnglish) "BACK" else "ATRÁS")
            }
        }

        // A non-null option list opens a chooser where each button launches the game with that
        // emulator; cancelling or dismissing goes through dismissLaunchDialogs.
        uiState.emulatorOptions?.let { options ->
            androidx.compose.material3.AlertDialog(
                onDismissRequest = { viewModel.dismissLaunchDialogs() },
                confirmButton = {},
                dismissButton = {
                    TextButton(onClick = { viewModel.dismissLaunchDialogs() }) { Text("Cancelar") }
                },
                title = { Text("Elegir emulador") },
                text = {
                    Column {
                        options.forEach { option ->
                            TextButton(onClick = { viewModel.launchWithEmulator(context, option) }) {
                                Text(option.label)
                            }
                        }
                    }
                },
                containerColor = Color(0xFF0A101F),
                titleContentColor = Color.White
            )
        }

        // A non-null launch error is shown with a single button that clears it through the view
        // model.
        uiState.launchError?.let { error ->
            androidx.compose.material3.AlertDialog(
                onDismissRequest = { viewModel.dismissLaunchDialogs() },
                confirmButton = {
                    TextButton(onClick = { viewModel.dismissLaunchDialogs() }) { Text("Aceptar") }
                },
                title = { Text("Error") },
                text = { Text(error) },
                containerColor = Color(0xFF0A101F),
                titleContentColor = Color.White,
                textContentColor = Color.LightGray
            )
        }

        // Drawn last so it sits over the list and the dialogs; the folder and scraper actions
        // close the menu before calling out.
        if (showMenu) {
            StartMenu(
                onDismiss = { showMenu = false },
                onThemeChange = onThemeChange,
                onProfileChange = onProfileChange,
                onLanguageChange = onLanguageChange,
                onSelectFolder = { showMenu = false; onSelectFolder() },
                onOpenScraper = { showMenu = false; onOpenScraper() },
                showImportEsde = false,
                currentLanguage = currentLanguage
            )
        }
    }
}

/**
 * One list row: gaining focus calls onSelect, and a click selects and then launches, in that
 * order. A selected row gets a tinted background, a leading dot and bold white text, while a
 * favourite gets a trailing star.
 */
@Composable
fun GameItemRow(game: Game, isSelected: Boolean, onSelect: () -> Unit = {}, onLaunch: () -> Unit) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 2.dp)
            .onFocusChanged { if (it.isFocused) onSelect() }
            .focusable()
            .clickable { onSelect(); onLaunch() },
        shape = RoundedCornerShape(4.dp),
        color = if (isSelected) MaterialTheme.colorScheme.primary.copy(alpha = 0.15f) else Color.Transparent
    ) {
        Row(modifier = Modifier.padding(horizontal = 15.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            if (isSelected) {
                Box(modifier = Modifier.size(6.dp).background(MaterialTheme.colorScheme.primary, RoundedCornerShape(3.dp)))
                Spacer(modifier = Modifier.width(10.dp))
            }
            Text(
                text = game.title,
                modifier = Modifier.weight(1f),
                color = if (isSelected) Color.White else Color.White.copy(alpha = 0.5f),
                fontSize = 14.sp,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                maxLines = 1,
                overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis
            )
            if (game.isFavorite) {
                Spacer(modifier = Modifier.width(8.dp))
                Text("★", color = Color(0xFFFFB300), fontSize = 13.sp)
            }
        }
    }
}

@Composable
fun GameMediaPanel(game: Game) {
    Column(modifier = Modifier.fillMaxSize()) {
        // The cover is preferred, with the screenshot as fallback; Fit scales the image to the
        // panel without cropping.
        AsyncImage(model = game.media.coverUri ?: game.media.screenshotUri, contentDescription = null, modifier = Modifier.fillMaxWidth().weight(1f).clip(RoundedCornerShape(24.dp)).background(Color.White.copy(alpha = 0.03f)).border(1.dp, Color.White.copy(alpha = 0.1f), RoundedCornerShape(24.dp)), contentScale = androidx.compose.ui.layout.ContentScale.Fit)
        Spacer(modifier = Modifier.height(30.dp))
        Column(modifier = Modifier) {
            Text(text = game.title.uppercase(), color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Black, lineHeight = 34.sp)
            Spacer(modifier = Modifier.height(8.dp))
            Row(modifier = Modifier) {
                // Missing year and genre show placeholder text so the row of tags keeps all three
                // entries.
                MediaTag(game.year?.toString() ?: "N/A")
                Spacer(modifier = Modifier.width(10.dp))
                MediaTag(game.region.code)
                Spacer(modifier = Modifier.width(10.dp))
                MediaTag(game.genre ?: "GÉNERO")
            }
        }
    }
}

/**
 * Small bordered label in the theme's primary colour, used for the year, region and genre of a
 * game.
 */
@Composable
fun MediaTag(text: String) {
    Surface(shape = RoundedCornerShape(4.dp), color = MaterialTheme.colorScheme.primary.copy(alpha = 0.2f), border = androidx.compose.foundation.BorderStroke(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.4f))) {
        Text(text = text, modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp), color = MaterialTheme.colorScheme.primary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * One control hint of the bottom bar: the button's key and what it does.
 */
@Composable
fun ControlHint(button: String, label: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(modifier = Modifier.background(Color.White.copy(alpha = 0.15f), RoundedCornerShape(4.dp)).padding(horizontal = 6.dp, vertical = 2.dp)) {
            Text(button, color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Black)
        }
        Spacer(modifier = Modifier.width(6.dp))
        Text(label, color = Color.White.copy(alpha = 0.7f), fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
}
