package com.ixdefen

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import com.ixdefen.TestHost.waitForText
import com.ixdefen.domain.model.AppTheme
import com.ixdefen.stubs.ExternalStorageProvider
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SetupTest {
    @get:Rule val compose = createEmptyComposeRule()

    /** Answers the folder picker that the last click opened, as the system would. */
    private fun pickFolder(scenario: ActivityScenario<MainActivity>, dir: File) = scenario.onActivity {
        val request = shadowOf(it).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.action)
        shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(ExternalStorageProvider.treeUri(dir)))
    }

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    @Test fun withoutAllFilesAccessTheGateOpensTheSettingsAndChecksAgainOnResume() {
        TestHost.device(granted = false)
        TestHost.launch().use { scenario ->
            compose.waitForText("ACCESO REQUERIDO")
            click("OTORGAR ACCESO TOTAL")
            scenario.onActivity {
                assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, shadowOf(it).nextStartedActivity.action)
            }
            TestHost.device(granted = true)
            scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
            compose.waitForText("SELECCIONAR CARPETA ROMS")
        }
    }

    @Test fun scanningThePickedFolderStoresItsGamesAndOpensTheLibrary() {
        TestHost.device()
        val roms = TestHost.folder("Roms",
            "snes/Super Mario World (USA).sfc" to "rom", "snes/Super Mario World (Europe).sfc" to "rom",
            "snes/readme.txt" to "text", "Mega Drive/Sonic the Hedgehog (Europe).md" to "rom", "misc/Other.sfc" to "rom")
        TestHost.launch().use { scenario ->
            compose.waitForText("SELECCIONAR CARPETA ROMS")
            click("SELECCIONAR CARPETA ROMS")
            pickFolder(scenario, roms)
            compose.waitForText("MANTENER ACTUAL")
            click("MANTENER ACTUAL")
            compose.waitForText("OMITIR")
            click("OMITIR")
            compose.waitForText("JUEGOS ENCONTRADOS: 3")
            click("ENTRAR A LA BIBLIOTECA")
            compose.waitForText("Super Nintendo")
        }
        val games = TestHost.games()
        assertEquals(listOf("megadrive", "snes", "snes"), games.map { it.platformId })
        assertEquals("Mega Drive/Sonic the Hedgehog (Europe).md", games[0].fileName)
        assertEquals(ExternalStorageProvider.treeUri(roms).toString(), runBlocking { TestHost.settings.getSettings().first().romsFolderUri })
    }

    @Test fun theEsDeImportLinksNamesAndMediaToTheScannedGames() {
        TestHost.device()
        val roms = TestHost.folder("Roms", "snes/smw (USA).sfc" to "rom", "snes/Other.sfc" to "rom")
        val esde = TestHost.folder("ES-DE",
            "gamelists/snes/gamelist.xml" to """<?xml version="1.0"?>
                <gameList><game><path>./smw (USA).sfc</path><name>Super Mario World</name><desc>Dinosaurios &amp; más</desc>
                <releasedate>19901121T000000</releasedate><developer>Nintendo EAD</developer><genre>Plataformas</genre>
                <players>1-2</players><rating>0.9</rating></game></gameList>""",
            "downloaded_media/snes/covers/smw (USA).png" to "png", "downloaded_media/snes/videos/smw (USA).mp4" to "mp4")
        TestHost.launch().use { scenario ->
            compose.waitForText("SELECCIONAR CARPETA ROMS")
            click("SELECCIONAR CARPETA ROMS")
            pickFolder(scenario, roms)
            compose.waitForText("ACTIVAR OLED")
            click("ACTIVAR OLED")
            compose.waitForText("BUSCAR")
            click("BUSCAR")
            pickFolder(scenario, esde)
            compose.waitForText("JUEGOS ENCONTRADOS: 2")
        }
        val smw = TestHost.games().single { it.fileName == "snes/smw (USA).sfc" }
        assertEquals("Super Mario World", smw.title)
        assertEquals("Dinosaurios & más", smw.description)
        assertEquals(1990, smw.year)
        assertEquals(1, smw.players)
        assertTrue(smw.coverUriStr!!.endsWith("covers%2Fsmw%20(USA).png"))
        assertTrue(smw.videoUriStr!!.endsWith("videos%2Fsmw%20(USA).mp4"))
        assertEquals(null, TestHost.games().single { it.fileName == "snes/Other.sfc" }.coverUriStr)
        assertEquals(AppTheme.OLED, runBlocking { TestHost.settings.getSettings().first().selectedTheme })
    }
}
