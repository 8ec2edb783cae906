package com.ixdefen

import android.app.AppOpsManager
import android.content.Context
import android.os.Environment
import android.os.Process
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixdefen.data.repository.SettingsRepository
import com.ixdefen.stubs.ExternalStorageProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

/** What the tests share: the device's storage, saved settings, the activity and waits on the screen. */
object TestHost {
    val context: Context get() = ApplicationProvider.getApplicationContext()
    val settings get() = SettingsRepository(context)

    /** All-files access granted or not, and the documents provider over external storage. */
    fun storage(granted: Boolean = true) {
        ShadowEnvironment.addExternalDir("primary")
        shadowOf(context.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), context.packageName,
            if (granted) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)
        ExternalStorageProvider.install()
    }

    /** Writes [files] (path to content) under external storage's [root] and returns that folder. */
    fun folder(root: String, vararg files: Pair<String, String>): File {
        val dir = File(Environment.getExternalStorageDirectory(), root)
        files.forEach { (path, text) -> File(dir, path).apply { parentFile!!.mkdirs() }.writeText(text) }
        return dir
    }

    fun saveRomsFolder(dir: File) = runBlocking { settings.updateRomsFolder(ExternalStorageProvider.treeUri(dir).toString()) }

    fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

    fun ComposeTestRule.waitForText(text: String, timeoutMs: Long = 10_000) =
        waitUntil(timeoutMs) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
}
