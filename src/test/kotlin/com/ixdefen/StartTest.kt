package com.ixdefen

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.ixdefen.TestHost.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun noSavedFolderShowsSetupAndASavedOneTheLibrary() {
        TestHost.device()
        TestHost.launch().use {
            compose.waitForText("SELECCIONAR CARPETA ROMS")
        }
        TestHost.saveRomsFolder(TestHost.folder("Roms"))
        TestHost.launch().use {
            compose.waitForText("MENÚ")
        }
    }
}
