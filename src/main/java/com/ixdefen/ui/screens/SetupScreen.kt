/*
 * Runs a first-run setup flow as one composable that shows one of four stages, picked from the
 * view model's UI state: a request for all-files access, a scan in progress, a scan summary, or a
 * folder prompt. User actions go out through two document-tree pickers and dialog buttons to view
 * model methods. Results come back only as new state, which recomposes the screen. Two dialogs sit
 * outside the stage column, so either can overlay any stage. SetupButton gives every stage the
 * same full-width button with a focus outline.
 */
package com.ixdefen.ui.screens

import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

@Composable
fun SetupScreen(onComplete: () -> Unit, viewModel: SetupViewModel = hiltViewModel()) {
    // collectAsState keeps the screen subscribed while it is composed, and each new state re-runs
    // the branch selection below.
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current

    val lifecycleOwner = LocalLifecycleOwner.current
    // Re-check the storage permission each time the screen resumes
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) viewModel.checkPermission()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Both launchers use the same contract but have separate callbacks, so each picked tree goes
    // to its own handler. A null uri means the picker was cancelled, and it is ignored, so the
    // state stays as it was.
    val romsLauncher = rememberLauncherForActivityResult(contract = ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri != null) viewModel.onFolderSelected(uri)
    }
    val esDeLauncher = rememberLauncherForActivityResult(contract = ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri != null) viewModel.onImportEsDe(uri)
    }

    Box(modifier = Modifier.fillMaxSize().background(Color(0xFF02040A)), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier.fillMaxSize().padding(40.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("IxdeFen", color = Color.White, fontSize = 48.sp, fontWeight = FontWeight.Black, fontFamily = FontFamily.Monospace, letterSpacing = 12.sp)
            Box(modifier = Modifier.width(180.dp).height(6.dp).background(Color(0xFF00B4D8)))
            
            Spacer(modifier = Modifier.height(60.dp))

            // The order of the branches sets priority. Missing permission hides every other stage,
            // a running scan wins over the finished summary, and the folder prompt is shown only
            // when no flag is set.
            if (uiState.needsAllFilesPermission) {
                Text("ACCESO REQUERIDO", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Black)
                Spacer(modifier = Modifier.height(15.dp))
                Text("Activa el interruptor de IxdeFen para poder leer tus juegos y media.", color = Color.Gray, textAlign = TextAlign.Center)
                Spacer(modifier = Modifier.height(40.dp))
                SetupButton("OTORGAR ACCESO TOTAL") {
                    // The all-files access settings action is only used from API level R onward.
                    // On earlier versions the click has no effect.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        context.startActivity(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION))
                    }
                }
            } else if (uiState.isScanning) {
                Text("PROCESANDO BIBLIOTECA", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(15.dp))
                Text(uiState.currentGame.uppercase(), color = Color(0xFF00B4D8), fontSize = 16.sp)
                Spacer(modifier = Modifier.height(40.dp))
                // Progress is passed as a lambda, so the indicator reads it when it draws. The
                // indicator works in the 0f to 1f range.
                LinearProgressIndicator(progress = { uiState.progress }, modifier = Modifier.fillMaxWidth().height(16.dp).clip(RoundedCornerShape(8.dp)), color = Color(0xFF00B4D8))
            } else if (uiState.scanFinished) {
                Text("ESCANEO COMPLETADO", color = Color(0xFF00FF41), fontSize = 20.sp, fontWeight = FontWeight.Black)
                Text("JUEGOS ENCONTRADOS: ${uiState.totalGamesFound}", color = Color.White, fontSize = 16.sp)
                Spacer(modifier = Modifier.height(50.dp))
                // onComplete is passed straight through, so leaving the setup flow is up to the
                // caller.
                SetupButton("ENTRAR A LA BIBLIOTECA", onClick = onComplete)
            } else {
                Text("Indica la carpeta raíz de tus ROMs.", color = Color.Gray, fontSize = 18.sp)
                Spacer(modifier = Modifier.height(40.dp))
                // Launching with null opens the picker with no starting location.
                SetupButton("SELECCIONAR CARPETA ROMS") { romsLauncher.launch(null) }
            }
        }

        // onDismissRequest is empty, so tapping outside the dialog or pressing back does not close
        // it. It goes away only when the view model clears showEsDeDialog. BUSCAR just opens the
        // picker, and its result goes to onImportEsDe.
        if (uiState.showEsDeDialog) {
            AlertDialog(
                onDismissRequest = { },
                confirmButton = { Button(onClick = { esDeLauncher.launch(null) }) { Text("BUSCAR") } },
                dismissButton = { TextButton(onClick = { viewModel.onSkipEsDe() }) { Text("OMITIR") } },
                title = { Text("Recursos ES-DE", fontWeight = FontWeight.Black) },
                text = { Text("Importa tu carpeta ES-DE o Gamelist.xml para limpiar nombres y cargar carátulas.") },
                containerColor = Color(0xFF0A101F),
                titleContentColor = Color.White,
                textContentColor = Color.LightGray
            )
        }

        // Both buttons call startScan, and the flag only chooses the pure-black option. This means
        // the scan starts only after the user makes this choice, and the dialog cannot be
        // dismissed any other way.
        if (uiState.showOledDialog) {
            AlertDialog(
                onDismissRequest = { },
                confirmButton = { Button(onClick = { viewModel.startScan(true) }) { Text("ACTIVAR OLED") } },
                dismissButton = { TextButton(onClick = { viewModel.startScan(false) }) { Text("MANTENER ACTUAL") } },
                title = { Text("¿Modo Negro Puro?", fontWeight = FontWeight.Black) },
                text = { Text("Selecciona negro absoluto para ahorro energético en este dispositivo.") },
                containerColor = Color(0xFF0A101F),
                titleContentColor = Color.White,
                textContentColor = Color.LightGray
            )
        }
    }
}

@Composable
private fun SetupButton(text: String, onClick: () -> Unit) {
    // Each button remembers its own focus flag, which sets the outline width below: 4.dp when
    // focused and 0.dp otherwise.
    var isFocused by remember { mutableStateOf(false) }
    // The border uses the same 15.dp rounded shape as the button, so the focus outline follows the
    // rounded corners.
    Button(onClick = onClick, modifier = Modifier.fillMaxWidth().height(70.dp).onFocusChanged { isFocused = it.isFocused }
        .border(if (isFocused) 4.dp else 0.dp, Color.White, RoundedCornerShape(15.dp)), shape = RoundedCornerShape(15.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF00B4D8))) {
        Text(text, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Black)
    }
}
