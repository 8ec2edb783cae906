/*
 * Drives the whole app through Compose UI and key input under Robolectric. Each test seeds a small
 * SNES and Mega Drive library through TestHost, launches the activity, and waits for text to
 * appear instead of sleeping. Platform cards are found by their mixed-case names and game-list
 * headers by upper case, which is how the tests tell the two screens apart. Keys are sent to the
 * root node, the way a controller drives the app.
 */
package com.ixdefen

import android.content.ComponentName
import android.content.pm.PackageInfo
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.pressKey
import androidx.test.espresso.Espresso
import com.ixdefen.TestHost.waitForText
import com.ixdefen.domain.model.AppTheme
import com.ixdefen.domain.model.DeviceProfile
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun click(text: String) = compose.onNodeWithText(text).performClick()
    private fun press(key: Key) = compose.onRoot().performKeyInput { pressKey(key) }
    /**
     * Espresso's back press closes the open menu so the next menu() call starts from the main
     * screen.
     */
    private fun closeMenu() = Espresso.pressBack()

    /** Opens the menu from its button and clicks through [entries], scrolled into view. */
    private fun menu(button: String, vararg entries: String) {
        click(button)
        entries.forEach { compose.onNodeWithText(it).performScrollTo().performClick() }
    }

    /**
     * Two snes games and one megadrive game, so the platform cards read 2 and 1 JUEGOS.
     */
    private fun openSnes() {
        TestHost.device()
        TestHost.library("snes/Super Mario World (USA).sfc", "snes/F-Zero (USA).sfc", "megadrive/Sonic (Europe).md")
    }

    @Test fun theLibraryListsPlatformsWithCountsAndOpensOne() {
        openSnes()
        TestHost.launch().use {
            compose.waitForText("2 JUEGOS")
            compose.waitForText("1 JUEGOS")
            click("Super Nintendo")
            compose.waitForText("SUPER NINTENDO")
            compose.waitForText("F Zero")
            compose.waitForText("Super Mario World")
        }
    }

    /**
     * Games are listed alphabetically with F Zero first. Down from the last game wraps to the
     * first and Up wraps back. Right and R1 both change platform, and with only two platforms Left
     * from Super Nintendo wraps to Mega Drive.
     */
    @Test fun upAndDownWrapThroughTheGamesAndLeftRightSwitchPlatformsCircularly() {
        openSnes()
        TestHost.launch().use {
            compose.waitForText("Super Nintendo")
            click("Super Nintendo")
            compose.waitForText("F ZERO")
            press(Key.DirectionDown)
            compose.waitForText("SUPER MARIO WORLD")
            press(Key.DirectionDown)
            compose.waitForText("F ZERO")
            press(Key.DirectionUp)
            compose.waitForText("SUPER MARIO WORLD")
            press(Key.DirectionRight)
            compose.waitForText("MEGA DRIVE")
            press(Key.ButtonR1)
            compose.waitForText("SUPER NINTENDO")
            press(Key.DirectionLeft)
            compose.waitForText("MEGA DRIVE")
        }
    }

    @Test fun yMarksAFavouriteThatTheFavouritesPlatformLists() {
        openSnes()
        TestHost.launch().use { scenario ->
            compose.waitForText("Super Nintendo")
            click("Super Nintendo")
            compose.waitForText("F ZERO")
            press(Key.DirectionDown)
            compose.waitForText("SUPER MARIO WORLD")
            press(Key.ButtonY)
            compose.waitForText("★")
            // The selection stays on the game marked, though it is not the first.
            compose.waitForIdle()
            compose.onNodeWithText("SUPER MARIO WORLD").assertExists()
            compose.onNodeWithText("F ZERO").assertDoesNotExist()
            // Back is dispatched through the activity and returns to the platform list, where the
            // Favoritos entry is then listed.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.waitForText("Favoritos")
            click("Favoritos")
            compose.waitForText("FAVORITOS")
            compose.waitForText("SUPER MARIO WORLD")
        }
        // Checked after the activity has closed, against the stored rows rather than the screen.
        assertEquals(listOf("snes/Super Mario World (USA).sfc"), TestHost.games().filter { it.isFavorite }.map { it.fileName })
    }

    /**
     * A and Enter both launch. The first try shows the error dialog; the aarch64 RetroArch package
     * is then installed mid-test, and the retry starts RetroActivityFuture with the rom's path.
     */
    @Test fun aLaunchesTheGameInItsEmulatorOrShowsWhyNot() {
        openSnes()
        TestHost.launch().use { scenario ->
            compose.waitForText("Mega Drive")
            click("Mega Drive")
            compose.waitForText("SONIC")
            press(Key.ButtonA)
            compose.waitForText("RetroArch no está instalado")
            click("Aceptar")
            scenario.onActivity {
                shadowOf(it.packageManager).installPackage(PackageInfo().apply { packageName = "com.retroarch.aarch64" })
            }
            press(Key.Enter)
            scenario.onActivity {
                val intent = shadowOf(it).nextStartedActivity
                assertEquals(ComponentName("com.retroarch.aarch64", "com.retroarch.browser.retroactivity.RetroActivityFuture"), intent.component)
                assertEquals(File(TestHost.folder("Roms"), "megadrive/Sonic (Europe).md").path, intent.getStringExtra("ROM"))
            }
        }
    }

    /**
     * The first launch starts in Español. After English is picked, the second launch finds MENU,
     * GAMES and STORAGE, so the language was stored and reapplied.
     */
    @Test fun themeProfileAndLanguagePickedInTheMenuSurviveARestart() {
        openSnes()
        assertEquals("Español", runBlocking { TestHost.settings.getSettings().first().language })
        TestHost.launch().use {
            compose.waitForText("MENÚ")
            menu("MENÚ", "APARIENCIA", "OCEANIC")
            closeMenu()
            menu("MENÚ", "DISPOSITIVO", "AYN_ODIN")
            closeMenu()
            menu("MENÚ", "SISTEMA", "English")
            compose.waitForText("LANGUAGE")
        }
        TestHost.launch().use {
            compose.waitForText("MENU")
            compose.waitForText("GAMES")
            menu("MENU", "STORAGE", "SELECT ROMS FOLDER")
            // This prompt stays in Spanish even with English selected.
            compose.waitForText("Indica la carpeta raíz de tus ROMs.")
        }
        val settings = runBlocking { TestHost.settings.getSettings().first() }
        assertEquals(listOf(AppTheme.OCEANIC, DeviceProfile.AYN_ODIN, "English"), listOf(settings.selectedTheme, settings.deviceProfile, settings.language))
    }
}
