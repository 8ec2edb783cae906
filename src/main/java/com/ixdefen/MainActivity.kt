/*
 * Hosts the Compose UI. Nothing is drawn until MainViewModel emits saved settings; then it applies
 * the chosen theme and builds a navigation graph whose start route depends on whether a ROMs
 * folder is set. The screens send theme, profile and language changes back through MainViewModel.
 * The game list reports the selected game into local state. That game and GlobalScanManager's scan
 * state feed a presentation on a second display when the device profile is dual-screen.
 * scanManager is injected during super.onCreate, before setContent reads it.
 */
package com.ixdefen

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.ixdefen.domain.model.AppSettings
import com.ixdefen.domain.model.Game
import com.ixdefen.ui.Screen
import com.ixdefen.ui.components.DualScreenManager
import com.ixdefen.ui.components.SecondaryScreenPresentation
import com.ixdefen.ui.screens.GameListScreen
import com.ixdefen.ui.screens.GlobalScanManager
import com.ixdefen.ui.screens.LibraryScreen
import com.ixdefen.ui.screens.MainViewModel
import com.ixdefen.ui.screens.ScraperScreen
import com.ixdefen.ui.screens.SetupScreen
import com.ixdefen.ui.theme.IxdeFenTheme
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var scanManager: GlobalScanManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // No back stack entry exists at this point, so hiltViewModel uses the activity as its
            // owner. The same MainViewModel then serves every screen's settings callbacks.
            val viewModel: MainViewModel = hiltViewModel()
            // Nothing shows until the saved settings are read, so the start screen is chosen once.
            val settings by viewModel.settings.collectAsState(initial = null)
            settings?.let { current ->
                IxdeFenTheme(appTheme = current.selectedTheme) { IxdeFenNavHost(current, viewModel) }
            }
        }
    }

    @Composable
    private fun IxdeFenNavHost(settings: AppSettings, viewModel: MainViewModel) {
        val navController = rememberNavController()
        // remember has no keys, so the start route is fixed for the life of this composition. A
        // folder chosen later does not rebuild the graph; Setup moves on to Library through its
        // own onComplete.
        val startRoute = remember { if (settings.romsFolderUri == null) Screen.Setup.route else Screen.Library.route }
        var selectedGame by remember { mutableStateOf<Game?>(null) }
        // Reading the back stack as state makes this function recompose on each navigation, so
        // SecondScreen sees every route change.
        val route = navController.currentBackStackEntryAsState().value?.destination?.route
        // The second screen gets the selected game only while the game list is on top, and null
        // everywhere else. selectedGame itself keeps its value, so going back to the list shows
        // that game again.
        SecondScreen(settings, selectedGame.takeIf { route == Screen.GameList.route })

        val openSetup = { navController.navigate(Screen.Setup.route) }
        val openScraper = { navController.navigate(Screen.Scraper.route) }
        NavHost(navController = navController, startDestination = startRoute) {
            composable(Screen.Setup.route) {
                // popUpTo the graph's id with inclusive clears the whole back stack. Back from
                // Library therefore does not return to Setup.
                SetupScreen(onComplete = {
                    navController.navigate(Screen.Library.route) { popUpTo(navController.graph.id) { inclusive = true } }
                })
            }
            composable(Screen.Library.route) {
                LibraryScreen(
                    onOpenPlatform = { navController.navigate(Screen.GameList.createRoute(it)) },
                    onThemeChange = viewModel::updateTheme,
                    onProfileChange = viewModel::updateProfile,
                    onLanguageChange = viewModel::updateLanguage,
                    onSelectFolder = openSetup,
                    onOpenScraper = openScraper,
                    currentLanguage = settings.language
                )
            }
            // The platformId argument is read by name from the route. A missing argument becomes
            // an empty string, not null.
            composable(Screen.GameList.route) { entry ->
                GameListScreen(
                    platformId = entry.arguments?.getString("platformId").orEmpty(),
                    onBack = { navController.popBackStack() },
                    onThemeChange = viewModel::updateTheme,
                    onProfileChange = viewModel::updateProfile,
                    onLanguageChange = viewModel::updateLanguage,
                    onSelectFolder = openSetup,
                    onOpenScraper = openScraper,
                    onGameSelected = { selectedGame = it },
                    currentLanguage = settings.language
                )
            }
            composable(Screen.Scraper.route) {
                ScraperScreen(onBack = { navController.popBackStack() })
            }
        }
    }

    /**
     * Shows the presentation on the second display while the device profile asks for one, fed
     * with the scan state and the game selected in the game list.
     */
    @Composable
    private fun SecondScreen(settings: AppSettings, game: Game?) {
        // Keyed on the dual-screen flag and the theme, so changing either builds a new
        // presentation. It is null when the profile is single-screen or getSecondaryDisplay finds
        // no display, and then nothing is shown.
        val presentation = remember(settings.deviceProfile.isDualScreen, settings.selectedTheme) {
            DualScreenManager.getSecondaryDisplay(this).takeIf { settings.deviceProfile.isDualScreen }
                ?.let { SecondaryScreenPresentation(this, it, settings.selectedTheme) }
        }
        // Keyed on the presentation object. Each new presentation is shown once, and the old one
        // is dismissed when it is replaced or when this composable leaves the composition.
        DisposableEffect(presentation) {
            presentation?.show()
            onDispose { presentation?.dismiss() }
        }
        val scan by scanManager.scanState.collectAsState()
        // Restarts whenever the presentation, the scan state or the game changes, and pushes the
        // current values to the presentation. With no presentation it does nothing.
        LaunchedEffect(presentation, scan, game) {
            presentation?.update(game, scan.isScanning, scan.isGameRunning, scan.isVideoPaused, scan.progress, scan.platform)
        }
    }
}
