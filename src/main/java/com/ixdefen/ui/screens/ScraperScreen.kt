/*
 * Draws the scraper settings screen as one scrolling column bound to ScraperViewModel. Every
 * control reads a field of the collected uiState and reports changes back through a view model
 * method, so the screen keeps no state of its own besides the folder picker launcher and the
 * scroll position. Starting and stopping are both guarded: startScrape may raise
 * showOverwriteConfirm, whose dialog calls it again with confirmedOverwrite = true, and the cancel
 * button only raises showCancelConfirm before cancelScrape runs. The progress block appears while
 * a run is going and stays after it has finished.
 */
package com.ixdefen.ui.screens

import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.ixdefen.data.scraper.ScrapeMediaType
import com.ixdefen.data.scraper.ScrapeScope
import com.ixdefen.data.scraper.ScraperSource

/**
 * The scraper's settings, its start, progress and cancel, over ScraperViewModel.
 */
@Composable
fun ScraperScreen(onBack: () -> Unit, viewModel: ScraperViewModel = hiltViewModel()) {
    // collectAsState recomposes the screen on each new uiState value, so every read below reflects
    // the latest state.
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // The permission check is handed to OnResume; its result is needsAllFilesPermission, which
    // decides whether the warning and grant button below are drawn.
    OnResume { viewModel.checkPermission() }
    // OpenDocumentTree yields null when the picker is left without a choice, so only a real tree
    // URI reaches onCustomFolderSelected; launch(null) below opens the picker with no starting
    // folder.
    val folderLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri != null) viewModel.onCustomFolderSelected(uri)
    }
    // Read once per recomposition so the action button and the progress block agree on the same
    // snapshot.
    val progress = state.progress

    Column(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)
            .verticalScroll(rememberScrollState()).padding(24.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack) { Text("VOLVER") }
            Text("SCRAPER", color = MaterialTheme.colorScheme.primary, fontSize = 26.sp, fontWeight = FontWeight.Black)
        }
        Text("Juegos en la biblioteca: ${state.totalGames}", color = Color.Gray)
        if (state.needsAllFilesPermission) {
            Text("Se necesita acceso a todos los archivos para guardar la media.", color = Color(0xFFFFB300))
            Button(onClick = {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    context.startActivity(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION))
                }
            }) { Text("OTORGAR ACCESO") }
        }

        Section("FUENTE")
        // One radio row per ScraperSource entry, and a row is marked only when its source equals
        // state.scraperSource, so exactly one row is selected.
        ScraperSource.entries.forEach { source ->
            Choice(source.label, state.scraperSource == source) { viewModel.setScraperSource(source) }
        }
        // The four credential fields are drawn only while ScreenScraper is the chosen source.
        if (state.scraperSource == ScraperSource.SCREENSCRAPER) {
            // The second argument of each field is its onValueChange callback, so each keystroke
            // goes to the view model and the text shown is whatever uiState holds afterwards.
            OutlinedTextField(state.ssUser, ScraperViewModelSetUser(viewModel), label = { Text("Usuario") })
            OutlinedTextField(state.ssPassword, ScraperViewModelSetPassword(viewModel), label = { Text("Contraseña") },
                visualTransformation = PasswordVisualTransformation())
            OutlinedTextField(state.ssDevId, viewModel::setDevId, label = { Text("Dev ID") })
            OutlinedTextField(state.ssDevPassword, viewModel::setDevPassword, label = { Text("Dev password") },
                visualTransformation = PasswordVisualTransformation())
        }

        Section("CONTENIDO")
        TextButton(onClick = { viewModel.selectAllTypes() }) { Text("TODOS LOS TIPOS") }
        // Types are labelled by their enum name; a row is checked when its type is in
        // selectedTypes, and a click asks the view model to toggle it.
        ScrapeMediaType.entries.forEach { type ->
            Check(type.name, type in state.selectedTypes) { viewModel.toggleType(type) }
        }

        Section("ALCANCE")
        ScrapeScope.entries.forEach { scope ->
            Choice(scope.labelEs, state.scope == scope) { viewModel.setScope(scope) }
        }

        Section("PLATAFORMAS")
        TextButton(onClick = { viewModel.toggleAllPlatforms() }) { Text("TODAS") }
        // availablePlatforms is read as id/name pairs: the name is shown, while the id is what
        // selectedPlatforms holds and togglePlatform receives.
        state.availablePlatforms.forEach { (id, name) ->
            Check(name, id in state.selectedPlatforms) { viewModel.togglePlatform(id) }
        }

        Section("DESTINO")
        Choice("IxdeFen (IxdeFen/media)", state.destination == MediaDestination.IXDEFEN) { viewModel.setDestination(MediaDestination.IXDEFEN) }
        Choice("ES-DE (${state.esDeSubtitle})", state.destination == MediaDestination.ES_DE) { viewModel.setDestination(MediaDestination.ES_DE) }
        // The folder row shows "-" while customPath is null.
        Choice("Carpeta: ${state.customPath ?: "-"}", state.destination == MediaDestination.CUSTOM) { viewModel.setDestination(MediaDestination.CUSTOM) }
        TextButton(onClick = { folderLauncher.launch(null) }) { Text("ELEGIR CARPETA") }

        // errorMessage carries the view model's refusals, e.g. startScrape with no content type
        // selected.
        state.errorMessage?.let { Text(it, color = Color(0xFFFF5252)) }
        // While a run is going, the single action button turns into CANCELAR, which only opens the
        // confirm dialog, so startScrape cannot be pressed again from here mid-run.
        if (progress.isRunning) {
            Button(onClick = { viewModel.showCancelConfirmDialog() }) { Text("CANCELAR") }
        } else {
            Button(onClick = { viewModel.startScrape() }) { Text("INICIAR SCRAPER") }
        }

        // finished keeps the last counts and message on screen after a run ends or is cancelled.
        if (progress.isRunning || progress.finished) {
            Section("PROGRESO")
            Text("${progress.platform} — ${progress.gameName}", color = Color.White)
            Text("${progress.current} / ${progress.total}", color = Color.White)
            Text("Descargados: ${progress.downloadedFiles}  No encontrados: ${progress.notFound}  Errores: ${progress.errors}", color = Color.White)
            // A negative remainingAllowance drops the remaining count: -1 renders only the call
            // totals, while 37 appends "  Restantes: 37".
            Text("Llamadas API: ${progress.apiCallsSession} (hoy ${progress.apiCallsToday} / ${progress.apiCallsLimit})" +
                if (progress.remainingAllowance >= 0) "  Restantes: ${progress.remainingAllowance}" else "", color = Color.Gray)
            Text(progress.message, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
        }
    }

    // Raised by startScrape when it needs confirmation, which in the tests happens with scope ALL,
    // where existing files get replaced; SOBRESCRIBIR re-enters startScrape with
    // confirmedOverwrite = true.
    if (state.showOverwriteConfirm) {
        AlertDialog(
            onDismissRequest = { viewModel.dismissOverwriteConfirm() },
            confirmButton = { Button(onClick = { viewModel.startScrape(confirmedOverwrite = true) }) { Text("SOBRESCRIBIR") } },
            dismissButton = { TextButton(onClick = { viewModel.dismissOverwriteConfirm() }) { Text("CANCELAR") } },
            title = { Text("¿Sobrescribir?") },
            text = { Text(ScrapeScope.ALL.labelEs) }
        )
    }
    // DETENER calls cancelScrape, which the tests show also clears showCancelConfirm; SEGUIR only
    // closes the dialog and the run continues.
    if (state.showCancelConfirm) {
        AlertDialog(
            onDismissRequest = { viewModel.dismissCancelConfirm() },
            confirmButton = { Button(onClick = { viewModel.cancelScrape() }) { Text("DETENER") } },
            dismissButton = { TextButton(onClick = { viewModel.dismissCancelConfirm() }) { Text("SEGUIR") } },
            title = { Text("¿Cancelar el scraper?") }
        )
    }
}

@Composable
private fun Section(title: String) {
    // The top padding separates each heading from the controls of the section before it.
    Text(title, color = Color.White, fontWeight = FontWeight.Black, modifier = Modifier.padding(top = 16.dp))
}

@Composable
private fun Choice(label: String, selected: Boolean, onClick: () -> Unit) {
    // The row and the radio share onClick, so tapping the label selects as well.
    Row(modifier = Modifier.clickable(onClick = onClick), verticalAlignment = Alignment.CenterVertically) {
        RadioButton(selected = selected, onClick = onClick)
        Text(label, color = Color.White)
    }
}

@Composable
private fun Check(label: String, checked: Boolean, onClick: () -> Unit) {
    Row(modifier = Modifier.clickable(onClick = onClick), verticalAlignment = Alignment.CenterVertically) {
        // The new checked value is ignored and onClick toggles from the view model's own state, so
        // the box always shows what uiState holds.
        Checkbox(checked = checked, onCheckedChange = { onClick() })
        Text(label, color = Color.White)
    }
}
