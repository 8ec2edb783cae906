/*
 * Runs GameListViewModel and EmulatorLauncher under Robolectric against an in-memory Room database
 * and the shadow package manager. The view model tests seed games, call loadGames and poll the
 * main looper until the asynchronous state settles. The launcher tests install packages one at a
 * time and read back the Intent recorded by startActivity, so every assertion depends on the
 * installs made earlier in the same test.
 */
package com.ixdefen

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import androidx.room.Room
import com.ixdefen.data.datasource.IxdeFenDatabase
import com.ixdefen.data.model.GameEntity
import com.ixdefen.data.repository.GameRepository
import com.ixdefen.domain.model.Game
import com.ixdefen.ui.screens.GameListViewModel
import com.ixdefen.ui.screens.GlobalScanManager
import com.ixdefen.utils.DuplicateDetector
import com.ixdefen.utils.EmulatorLauncher
import com.ixdefen.utils.EmulatorOption
import com.ixdefen.utils.LaunchResult
import com.ixdefen.utils.SafScanner
import com.ixdefen.utils.SessionState
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The game list's platform and selection rules, and EmulatorLauncher's branches. */
@RunWith(RobolectricTestRunner::class)
class LaunchRulesTest {
    private val context = TestHost.context
    private val launcher = EmulatorLauncher()

    /**
     * A PackageInfo carrying only a package name is enough for the launcher to see the app as
     * installed in these tests.
     */
    private fun install(vararg packages: String) = packages.forEach {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = it })
    }

    private fun game(platformId: String, file: File) = Game(platformId = platformId, title = file.name, fileName = file.name, fileUri = Uri.fromFile(file))

    /**
     * nextStartedActivity pops the oldest recorded start, so each call returns the next launch in
     * order.
     */
    private fun started(): Intent = shadowOf(TestHost.application).nextStartedActivity

    /**
     * Each call builds a fresh in-memory database, so view models from one test never share rows;
     * allowMainThreadQueries lets runBlocking insert from the test thread.
     */
    private fun viewModel(vararg games: Pair<String, String>): GameListViewModel {
        val db = Room.inMemoryDatabaseBuilder(context, IxdeFenDatabase::class.java).allowMainThreadQueries().build()
        runBlocking { db.gameDao().insertAll(games.map { (platform, title) -> GameEntity(platformId = platform, title = title, fileName = title, fileUriStr = "file:///$title") }) }
        val repository = GameRepository(context, db.gameDao(), SafScanner(context), DuplicateDetector())
        return GameListViewModel(repository, launcher, GlobalScanManager(), SessionState())
    }

    private fun await(condition: () -> Boolean) {
        // Drains the main looper up to 200 times, 20 ms apart (about 4 s), because the view model
        // posts its results back to the main thread.
        repeat(200) { shadowOf(Looper.getMainLooper()).idle(); if (condition()) return; Thread.sleep(20) }
        throw AssertionError("condition not met")
    }

    @Test fun platformSwitchingWrapsBothWays() {
        val vm = viewModel("gba" to "A", "nes" to "B", "snes" to "C")
        vm.loadGames("snes")
        await { vm.uiState.value.platformIds.size == 3 }
        // With gba, nes and snes loaded in that order, +1 from snes wraps to gba and -1 gives nes;
        // from gba, -1 wraps back to snes.
        assertEquals(listOf("gba", "nes"), listOf(vm.adjacentPlatform(1), vm.adjacentPlatform(-1)))
        vm.loadGames("gba")
        assertEquals("snes", vm.adjacentPlatform(-1))
        // psx has no games, yet +1 still yields gba, and below, a library with a single platform
        // has no neighbour and gives null.
        vm.loadGames("psx")
        assertEquals("gba", vm.adjacentPlatform(1))
        val single = viewModel("nes" to "B")
        await { single.uiState.value.platformIds.size == 1 }
        assertNull(single.adjacentPlatform(1))
    }

    @Test fun aGameJustMarkedFavouriteKeepsTheSelectionSoThatYUnmarksItAgain() {
        val vm = viewModel("snes" to "A", "snes" to "B", "snes" to "C")
        vm.loadGames("snes")
        // A is the first game and starts selected; it stays first in both favourite states, so
        // waiting on games.first() tracks the toggle.
        await { vm.uiState.value.selectedGame?.title == "A" }
        vm.toggleFavorite(vm.uiState.value.selectedGame)
        await { vm.uiState.value.games.first().isFavorite }
        assertEquals("A", vm.uiState.value.selectedGame?.title)
        vm.toggleFavorite(vm.uiState.value.selectedGame)
        await { !vm.uiState.value.games.first().isFavorite }
        assertEquals("A", vm.uiState.value.selectedGame?.title)
    }

    @Test fun retroArchGetsTheRomPathAndThePlatformsCore() {
        val rom = File(context.filesDir, "smw.sfc").apply { writeText("rom") }
        // Before any install, a known platform reports RetroArch missing and an unknown platform
        // id is named in the error; both come back as LaunchResult.Error rather than an exception.
        assertEquals(LaunchResult.Error("RetroArch no está instalado"), launcher.launchGame(context, game("snes", rom)))
        assertEquals(LaunchResult.Error("Plataforma desconocida: nope"), launcher.launchGame(context, game("nope", rom)))
        install("com.retroarch")
        assertEquals(LaunchResult.Success, launcher.launchGame(context, game("snes", rom)))
        with(started()) {
            assertEquals(ComponentName("com.retroarch", "com.retroarch.browser.retroactivity.RetroActivityFuture"), component)
            assertEquals(rom.path, getStringExtra("ROM"))
            // The core path lies under /data/data of the installed RetroArch package and uses the
            // snes core file name.
            assertEquals("/data/data/com.retroarch/cores/snes9x_libretro_android.so", getStringExtra("LIBRETRO"))
        }
    }

    @Test fun switchOffersAChoiceWhenSeveralEmulatorsAreInstalledAndLaunchesThePickedOne() {
        // The .nsp file is never written; the Switch branch passes the file URI as the intent
        // data.
        val rom = game("switch", File(context.filesDir, "zelda.nsp"))
        assertEquals(LaunchResult.Error("No hay ninguna versión de Eden instalada"), launcher.launchGame(context, rom))
        install("dev.legacy.eden_emulator")
        assertEquals(LaunchResult.Success, launcher.launchGame(context, rom))
        assertEquals("dev.legacy.eden_emulator", started().component?.packageName)
        // With both Eden packages installed, the result becomes a Choice listing both in this
        // order, and launchWithPackage starts the second one directly.
        install("dev.eden.eden_emulator")
        val choice = launcher.launchGame(context, rom) as LaunchResult.Choice
        assertEquals(listOf("dev.eden.eden_emulator", "dev.legacy.eden_emulator"), choice.options.map(EmulatorOption::packageName))
        assertEquals(LaunchResult.Success, launcher.launchWithPackage(context, rom, choice.options[1].packageName))
        with(started()) {
            assertEquals(ComponentName("dev.legacy.eden_emulator", "org.yuzu.yuzu_emu.activities.EmulationActivity"), component)
            assertEquals(rom.fileUri, data)
        }
    }

    @Test fun steamReadsTheAppIdFromTheFileForTheInstalledLauncher() {
        // The content has surrounding spaces and a second line, and the launcher still reads 400
        // from it.
        val stub = File(context.filesDir, "Portal.steamappid").apply { writeText("  400 \nrest") }
        assertEquals(LaunchResult.Error("No se pudo leer el Steam App ID del archivo .steamappid"),
            launcher.launchGame(context, game("steam", File(context.filesDir, "missing.steamappid"))))
        assertEquals(LaunchResult.Error("No hay launcher de Steam instalado (GameHub Lite o GameNative)"), launcher.launchGame(context, game("steam", stub)))
        // With only GameNative installed, the id goes out as the int extra app_id; once GameHub
        // Lite is also installed, it is started instead, with its own action and the id as a
        // string.
        install("app.gamenative")
        launcher.launchGame(context, game("steam", stub))
        assertEquals(400, started().getIntExtra("app_id", 0))
        install("gamehub.lite")
        launcher.launchGame(context, game("steam", stub))
        with(started()) {
            assertEquals("gamehub.lite.LAUNCH_GAME", action)
            assertEquals("400", getStringExtra("steamAppId"))
        }
    }
}
