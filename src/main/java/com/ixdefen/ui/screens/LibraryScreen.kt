/*
 * Draws LibraryViewModel's uiState: a header with the menu button, a folder prompt or an empty
 * notice, import progress, and one focusable row per platform that opens its game list. Menu or
 * Start opens StartMenu, and releasing A on a row opens that platform. Each row reports focus to
 * the view model, which supplies initialPlatformIndex so focus can be restored. The ES-DE import
 * starts from a folder picker whose result goes to importFromEsde, and its outcome stays in a
 * dialog until dismissed.
 */
package com.ixdefen.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.ixdefen.domain.model.AppTheme
import com.ixdefen.domain.model.DeviceProfile
import com.ixdefen.ui.components.StartMenu

/**
 * Home screen: the platforms that have games with their counts, the menu, and the ES-DE import it
 * starts.
 */
@Composable
fun LibraryScreen(
    onOpenPlatform: (String) -> Unit,
    onThemeChange: (AppTheme) -> Unit,
    onProfileChange: (DeviceProfile) -> Unit,
    onLanguageChange: (String) -> Unit,
    onSelectFolder: () -> Unit,
    onOpenScraper: () -> Unit,
    currentLanguage: String = "Español",
    viewModel: LibraryViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()
    // Any value other than exactly "English" shows Spanish, including the default.
    val isEnglish = currentLanguage == "English"
    val listState = rememberLazyListState()
    val focusRequester = remember { FocusRequester() }

    OnResume { viewModel.onResumeLibrary() }
    // A cancelled picker returns a null URI, which is ignored.
    val esDeLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri != null) viewModel.importFromEsde(uri)
    }
    // Focus goes back to the platform the session last focused.
    LaunchedEffect(uiState.initialPlatformIndex, uiState.platforms.size) {
        // Reruns when the index or the platform count changes, so focus is restored once the list
        // has loaded. Scrolling first brings the target row into composition so its focusRequester
        // is attached. If none is attached, requestFocus throws, and the exception is swallowed.
        if (uiState.platforms.isNotEmpty()) {
            listState.scrollToItem(uiState.initialPlatformIndex)
            try { focusRequester.requestFocus() } catch (_: Exception) {}
        }
    }

    // The handler consumes Menu/Start on both key down and key up, so neither reaches other
    // handlers. Only key down opens the menu.
    Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)
        .onKeyEvent { event ->
            val menuKey = event.key == Key.Menu || event.key == Key.ButtonStart
            if (menuKey && event.type == KeyEventType.KeyDown) viewModel.toggleMenu(true)
            menuKey
        }) {
        Column(modifier = Modifier.fillMaxSize().padding(30.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("IxdeFen", color = MaterialTheme.colorScheme.primary, fontSize = 32.sp, fontWeight = FontWeight.Black, modifier = Modifier.weight(1f))
                Button(onClick = { viewModel.toggleMenu(true) }) { Text(if (isEnglish) "MENU" else "MENÚ") }
            }
            Spacer(modifier = Modifier.height(20.dp))
            // No folder shows the select button. A folder with no platforms shows the empty
            // message. Otherwise neither is shown.
            if (!uiState.isRomsFolderConfigured) {
                Button(onClick = onSelectFolder) { Text(if (isEnglish) "SELECT ROMS FOLDER" else "SELECCIONAR CARPETA ROMS") }
            } else if (uiState.platforms.isEmpty()) {
                Text(if (isEnglish) "No games found" else "No se encontraron juegos", color = Color.Gray)
            }
            val progress = uiState.importProgress
            if (progress.isRunning) {
                Text((if (isEnglish) "IMPORTING " else "IMPORTANDO ") + progress.currentName, color = Color.White)
            }
            LazyColumn(state = listState, verticalArrangement = Arrangement.spacedBy(8.dp)) {
                itemsIndexed(uiState.platforms) { index, platform ->
                    var focused by remember { mutableStateOf(false) }
                    Row(
                        modifier = Modifier.fillMaxWidth()
                            .then(if (index == uiState.initialPlatformIndex) Modifier.focusRequester(focusRequester) else Modifier)
                            .onFocusChanged {
                                focused = it.isFocused
                                // Each focus gain is reported so the view model can bring focus
                                // back to this row later.
                                if (it.isFocused) viewModel.onPlatformFocused(platform.id)
                            }
                            .onKeyEvent { event ->
                                val open = event.key == Key.ButtonA && event.type == KeyEventType.KeyUp
                                if (open) onOpenPlatform(platform.id)
                                open
                            }
                            .focusable()
                            .clickable { viewModel.onPlatformFocused(platform.id); onOpenPlatform(platform.id) }
                            .border(2.dp, if (focused) MaterialTheme.colorScheme.primary else Color.Transparent, RoundedCornerShape(12.dp))
                            .background(Color.White.copy(alpha = 0.05f), RoundedCornerShape(12.dp))
                            .padding(18.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(platform.name, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                        // A platform missing from gameCounts shows 0.
                        Text("${uiState.gameCounts[platform.id] ?: 0} " + if (isEnglish) "GAMES" else "JUEGOS", color = MaterialTheme.colorScheme.primary)
                    }
                }
            }
        }

        // Shows "Error" and the message when errorMessage is set, otherwise the updated-game
        // count. Both the OK button and dismissing outside call dismissImport.
        if (uiState.importProgress.isDone) {
            val progress = uiState.importProgress
            AlertDialog(
                onDismissRequest = { viewModel.dismissImport() },
                confirmButton = { TextButton(onClick = { viewModel.dismissImport() }) { Text("OK") } },
                title = { Text(if (progress.errorMessage != null) "Error" else "ES-DE") },
                text = { Text(progress.errorMessage ?: ((if (isEnglish) "Games updated: " else "Juegos actualizados: ") + progress.importedCount)) }
            )
        }

        // The menu is drawn after the column inside the Box, so it appears on top of the list. The
        // menu button, Menu and Start all open it.
        if (uiState.isMenuOpen) {
            StartMenu(
                onDismiss = { viewModel.toggleMenu(false) },
                onThemeChange = onThemeChange,
                onProfileChange = onProfileChange,
                onLanguageChange = onLanguageChange,
                onSelectFolder = { viewModel.toggleMenu(false); onSelectFolder() },
                onOpenScraper = { viewModel.toggleMenu(false); onOpenScraper() },
                onImportEsde = { viewModel.toggleMenu(false); esDeLauncher.launch(null) },
                currentLanguage = currentLanguage
            )
        }
    }
}
