/*
 * Runs ScraperRepository with the app's own OkHttp client and API providers while a ScraperServer
 * is running, closed again in @After, and writes media under filesDir/media. Games are inserted
 * straight into Room, scrapeLibrary runs to completion with every media type, and the tests
 * compare written files with bytes from the ixdefen.stubs folder and inspect the requests recorded
 * in server.calls. The last two tests go through ScraperViewModel and poll the main looper,
 * because its work completes asynchronously.
 */
package com.ixdefen

import android.os.Environment
import android.os.Looper
import androidx.room.Room
import com.ixdefen.data.datasource.IxdeFenDatabase
import com.ixdefen.data.model.GameEntity
import com.ixdefen.data.repository.SettingsRepository
import com.ixdefen.data.scraper.GamelistWriter
import com.ixdefen.data.scraper.MediaDownloader
import com.ixdefen.data.scraper.ScrapeMediaType
import com.ixdefen.data.scraper.ScrapeProgress
import com.ixdefen.data.scraper.ScrapeScope
import com.ixdefen.data.scraper.ScraperRepository
import com.ixdefen.data.scraper.ScraperSource
import com.ixdefen.di.AppModule
import com.ixdefen.stubs.ScraperServer
import com.ixdefen.ui.screens.GlobalScanManager
import com.ixdefen.ui.screens.MediaDestination
import com.ixdefen.ui.screens.ScraperViewModel
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** ScraperRepository's rules against the stand-in APIs, and ScraperViewModel's checks. */
@RunWith(RobolectricTestRunner::class)
class ScraperRulesTest {
    private val server = ScraperServer().start()
    private val db = Room.inMemoryDatabaseBuilder(TestHost.context, IxdeFenDatabase::class.java).allowMainThreadQueries().build()
    private val client = AppModule.provideOkHttp()
    private val repository = ScraperRepository(AppModule.provideTheGamesDBApi(client), AppModule.provideScreenScraperApi(client),
        MediaDownloader(client), db.gameDao(), GamelistWriter())
    private val mediaRoot = File(TestHost.context.filesDir, "media")

    @After fun stop() = server.close()

    private fun store(platform: String, vararg files: String, region: String = "UNKNOWN") = runBlocking {
        // fileName is prefixed with the platform to match the scanned layout; region defaults to
        // UNKNOWN.
        db.gameDao().insertAll(files.map { GameEntity(platformId = platform, title = it, fileName = "$platform/$it", fileUriStr = "file:///$it", region = region) })
    }

    private fun scrape(source: ScraperSource, scope: ScrapeScope = ScrapeScope.MISSING_COVER, user: String = "", password: String = "",
                       reports: MutableList<ScrapeProgress> = mutableListOf()) = runBlocking {
        // The nulls and empty dev credentials are passed by position, every progress report is
        // appended to reports, and the final ScrapeProgress is returned.
        repository.scrapeLibrary(source, mediaRoot, null, ScrapeMediaType.entries.toSet(), scope, null, user, password, "", "") { reports += it }
    }

    /**
     * single fails if no stored file, or more than one, ends with the given suffix.
     */
    private fun game(file: String) = runBlocking { db.gameDao().getAll().first().single { it.fileName.endsWith(file) } }

    private fun stub(name: String) = File(System.getProperty("ixdefen.stubs"), "media/$name").readBytes()

    @Test fun searchNamesAreCleanedAndTheClosestTitleWins() {
        // The request must carry the cleaned name, and the stored title is replaced by the matched
        // one.
        store("snes", "Super_Mario_World (USA) [!].sfc")
        scrape(ScraperSource.THEGAMESDB)
        assertTrue(server.calls.any { it.contains("name=Super Mario World&") })
        assertEquals("Super Mario World", game("[!].sfc").title)
    }

    @Test fun screenScraperPicksMediaByTypeOrderThenTheGamesRegion() {
        // The snes game is stored with region JAPAN although its file name says USA, and its
        // expected cover is smw-back.png; the Sonic check expects no wheel.
        store("snes", "Super Mario World (USA).sfc", region = "JAPAN")
        store("megadrive", "Sonic the Hedgehog (Europe).md")
        scrape(ScraperSource.SCREENSCRAPER, user = "jugador", password = "clave")
        assertArrayEquals(stub("smw-back.png"), File(mediaRoot, "snes/covers/Super Mario World (USA).png").readBytes())
        assertArrayEquals(stub("sonic-cover.png"), File(mediaRoot, "megadrive/covers/Sonic the Hedgehog (Europe).png").readBytes())
        assertArrayEquals(stub("sonic-screen.png"), File(mediaRoot, "megadrive/screenshots/Sonic the Hedgehog (Europe).png").readBytes())
        assertNull(game(".md").wheelUriStr)
    }

    @Test fun anExistingFileIsKeptUnlessTheScopeIsAll() {
        store("snes", "Super Mario World (USA).sfc")
        // A cover holding "old" survives the default MISSING_COVER scope and is replaced only
        // under ALL.
        val cover = File(mediaRoot, "snes/covers/Super Mario World (USA).png").apply { parentFile!!.mkdirs(); writeText("old") }
        scrape(ScraperSource.THEGAMESDB)
        assertEquals("old", cover.readText())
        scrape(ScraperSource.THEGAMESDB, scope = ScrapeScope.ALL)
        assertArrayEquals(stub("smw-cover.png"), cover.readBytes())
    }

    @Test fun aMediaPathOutsideTheMediaFolderIsRefused() {
        // No credentials are given; no file named escaped may appear in filesDir or under the
        // media root, and the game keeps its title and no cover.
        store("snes", "Escape.sfc")
        scrape(ScraperSource.SCREENSCRAPER)
        assertFalse(File(TestHost.context.filesDir, "escaped").exists() || File(mediaRoot, "escaped").exists())
        assertEquals(listOf("Escape", null), game("Escape.sfc").let { listOf(it.title, it.coverUriStr) })
    }

    @Test fun platformsTheSourceDoesNotKnowAreSkipped() {
        // c128 is reported as unsupported but still counted, so current and total both reach 2
        // with no notFound.
        store("c128", "Elite.d64")
        store("snes", "Super Mario Kart (Europe).sfc")
        val reports = mutableListOf<ScrapeProgress>()
        val result = scrape(ScraperSource.THEGAMESDB, reports = reports)
        assertTrue(reports.any { it.message == "Plataforma no soportada por TheGamesDB" })
        assertEquals(listOf(2, 2, 0, "Completado"), listOf(result.current, result.total, result.notFound, result.message))
        assertEquals("Elite.d64", game("Elite.d64").title)
    }

    @Test fun fiveErrorsInARowStopTheRun() {
        // Six games with a rejected password: the run stops after five errors in a row, so current
        // is 5 and the sixth game is never tried.
        store("snes", "a.sfc", "b.sfc", "c.sfc", "d.sfc", "e.sfc", "f.sfc")
        val result = scrape(ScraperSource.SCREENSCRAPER, user = "jugador", password = "mala")
        assertTrue(result.message, result.message.startsWith("Error: ScreenScraper HTTP 401"))
        assertEquals(listOf(5, 5, false), listOf(result.errors, result.current, result.isRunning))
    }

    private fun viewModel() = ScraperViewModel(TestHost.context, SettingsRepository(TestHost.context), repository, db.gameDao(), GlobalScanManager())

    private fun await(condition: () -> Boolean) {
        // Polls up to 300 times, 20 ms apart (about 6 s).
        repeat(300) { shadowOf(Looper.getMainLooper()).idle(); if (condition()) return; Thread.sleep(20) }
        throw AssertionError("condition not met")
    }

    @Test fun theViewModelChecksTheRequestAndRestoresTheSavedDestination() {
        TestHost.device()
        store("snes", "Super Mario World (USA).sfc")
        val vm = viewModel()
        await { vm.uiState.value.availablePlatforms.isNotEmpty() }
        // Each startScrape below stops at a different check in turn: no types (this call leaves
        // none selected), no platforms, CUSTOM without a folder, and finally scope ALL, which asks
        // for overwrite confirmation instead of running.
        vm.selectAllTypes()
        vm.startScrape()
        assertEquals("Selecciona al menos un tipo de contenido", vm.uiState.value.errorMessage)
        vm.selectAllTypes(); vm.toggleAllPlatforms(); vm.startScrape()
        assertEquals("Selecciona al menos una plataforma", vm.uiState.value.errorMessage)
        vm.toggleAllPlatforms(); vm.setDestination(MediaDestination.CUSTOM); vm.startScrape()
        assertEquals("Selecciona una carpeta de destino", vm.uiState.value.errorMessage)
        vm.setDestination(MediaDestination.IXDEFEN); vm.setScope(ScrapeScope.ALL); vm.startScrape()
        assertTrue(vm.uiState.value.showOverwriteConfirm)

        val esDe = File(Environment.getExternalStorageDirectory(), "ES-DE/downloaded_media").absolutePath
        // A saved media path equal to the ES-DE downloaded_media folder restores ES_DE; any other
        // path restores CUSTOM with that path.
        runBlocking { TestHost.settings.updateScraperMediaPath(esDe) }
        // Waits for totalGames before reading destination, so the check runs only once loading has
        // finished.
        assertEquals(MediaDestination.ES_DE, viewModel().also { v -> await { v.uiState.value.totalGames == 1 } }.uiState.value.destination)
        runBlocking { TestHost.settings.updateScraperMediaPath("/sdcard/Mis medios") }
        val custom = viewModel().also { v -> await { v.uiState.value.totalGames == 1 } }.uiState.value
        assertEquals(MediaDestination.CUSTOM to "/sdcard/Mis medios", custom.destination to custom.customPath)
    }

    @Test fun cancellingStopsTheRunningScrape() {
        TestHost.device()
        store("snes", "a.sfc", "b.sfc", "c.sfc", "d.sfc", "e.sfc", "f.sfc")
        val vm = viewModel()
        await { vm.uiState.value.availablePlatforms.isNotEmpty() }
        vm.startScrape()
        // Cancels only once the first search has reached the server, so the run is under way.
        await { server.calls.any { it.contains("ByGameName") } }
        vm.showCancelConfirmDialog()
        vm.cancelScrape()
        val searches = server.calls.count { it.contains("ByGameName") }
        // After cancelling, at most one more search may arrive during the 800 ms wait.
        Thread.sleep(800)
        assertEquals(listOf(false, true, "Cancelado", false), vm.uiState.value.let { listOf(it.progress.isRunning, it.progress.finished, it.progress.message, it.showCancelConfirm) })
        assertTrue(server.calls.count { it.contains("ByGameName") } <= searches + 1)
    }
}
