package com.ixdefen

import android.content.pm.PackageInfo
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import com.ixdefen.TestHost.click
import com.ixdefen.TestHost.waitForText
import com.ixdefen.domain.model.DeviceProfile
import com.ixdefen.ui.components.SecondaryScreenPresentation
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDisplayManager

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class SecondScreenTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun start(profile: DeviceProfile) {
        TestHost.device()
        ShadowDisplayManager.addDisplay("w480dp-h640dp")
        runBlocking { TestHost.settings.updateProfile(profile) }
        TestHost.library("snes/Super Mario World (USA).sfc")
    }

    @Test fun aDualScreenProfileMirrorsHomeSelectionProgressAndTheRunningGame() {
        start(DeviceProfile.AYN_THOR)
        TestHost.launch().use { scenario ->
            compose.waitForText("1 JUEGOS")
            val presentation = ShadowDialog.getLatestDialog() as SecondaryScreenPresentation
            assertTrue(presentation.isShowing)
            compose.waitUntil(10_000) { compose.onAllNodesWithText("IxdeFen").fetchSemanticsNodes().size == 2 }
            compose.click("Super Nintendo")
            compose.waitForText("SNES")
            compose.onNodeWithText("SUPER NINTENDO").performKeyInput { pressKey(Key.ButtonX) }
            scenario.onActivity { assertTrue(it.scanManager.scanState.value.isVideoPaused) }
            scenario.onActivity { it.scanManager.updateScanState(true, 0.42f, "snes") }
            compose.waitForText("42%")
            scenario.onActivity {
                it.scanManager.updateScanState(false, 1f, "")
                shadowOf(it.packageManager).installPackage(PackageInfo().apply { packageName = "com.retroarch.aarch64" })
            }
            compose.onNodeWithText("SUPER NINTENDO").performKeyInput { pressKey(Key.ButtonA) }
            compose.waitForText("AHORA JUGANDO")
        }
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing)
    }

    @Test fun aSingleScreenProfileShowsNoPresentation() {
        start(DeviceProfile.GENERIC)
        TestHost.launch().use {
            compose.waitForText("1 JUEGOS")
            assertNull(ShadowDialog.getLatestDialog())
        }
    }
}
