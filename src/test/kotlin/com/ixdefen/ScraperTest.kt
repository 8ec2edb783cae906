package com.ixdefen

import android.os.Environment
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import com.ixdefen.TestHost.click
import com.ixdefen.TestHost.waitForText
import com.ixdefen.stubs.ScraperServer
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScraperTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val server = ScraperServer().start()
    private val media = File(Environment.getExternalStorageDirectory(), "IxdeFen/media")

    @After fun stop() = server.close()

    private fun click(text: String) = compose.click(text)

    /** Scans a library, opens SCRAPER from the menu, lets [choose] set it up and runs it to the end. */
    private fun scrape(choose: () -> Unit): File {
        TestHost.device()
        val roms = TestHost.library("snes/Super Mario World (USA).sfc", "snes/Super Mario Kart (Europe).sfc", "megadrive/Sonic the Hedgehog (Europe).md")
        TestHost.launch().use {
            compose.waitForText("MENÚ")
            click("MENÚ")
            click("SCRAPER")
            compose.waitForText("Juegos en la biblioteca: 3")
            choose()
            click("INICIAR SCRAPER")
            compose.waitForText("Completado", 30_000)
            compose.waitForText("3 / 3")
        }
        return roms
    }

    private fun stub(name: String) = File(System.getProperty("ixdefen.stubs"), "media/$name").readBytes()

    @Test fun theGamesDbFillsMediaGamesAndGamelists() {
        val roms = scrape { }
        assertArrayEquals(stub("smw-cover.png"), File(media, "snes/covers/Super Mario World (USA).png").readBytes())
        assertArrayEquals(stub("smw-wheel.png"), File(media, "snes/marquees/Super Mario World (USA).png").readBytes())
        assertArrayEquals(stub("sonic-screen.png"), File(media, "megadrive/screenshots/Sonic the Hedgehog (Europe).png").readBytes())
        val smw = TestHost.games().single { it.fileName.endsWith("World (USA).sfc") }
        assertEquals(listOf("Super Mario World", "Plataformas", "Nintendo EAD", "Nintendo", 1990),
            listOf(smw.title, smw.genre, smw.developer, smw.publisher, smw.year))
        assertTrue(smw.coverUriStr!!.endsWith("snes/covers/Super%20Mario%20World%20(USA).png"))
        val gamelist = File(roms, "snes/gamelist.xml").readText()
        assertTrue(gamelist.contains("<path>./Super Mario World (USA).sfc</path>") && gamelist.contains("<name>Super Mario Kart</name>"))
        assertTrue(File(roms, "megadrive/gamelist.xml").readText().contains("<genre>Plataformas, Acción</genre>"))
    }

    @Test fun screenScraperWithAnAccountFetchesVideosToo() {
        scrape {
            click("ScreenScraper")
            compose.onNodeWithText("Usuario").performTextInput("jugador")
            compose.onNodeWithText("Contraseña").performTextInput("clave")
            compose.onNodeWithText("Dev ID").performTextInput("dev")
        }
        assertArrayEquals(stub("smw-cover.png"), File(media, "snes/covers/Super Mario World (USA).png").readBytes())
        assertArrayEquals(stub("smw-video.mp4"), File(media, "snes/videos/Super Mario World (USA).mp4").readBytes())
        val smw = TestHost.games().single { it.fileName.endsWith("World (USA).sfc") }
        assertEquals(listOf("Super Mario World", 0.9f), listOf(smw.title, smw.rating))
        assertEquals(3, server.calls.count { it.contains("jeuInfos.php") })
    }
}
