package com.ixdefen

import android.app.AppOpsManager
import android.app.Application
import android.content.Context
import android.os.Environment
import android.os.Process
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.room.Room
import com.ixdefen.data.datasource.IxdeFenDatabase
import com.ixdefen.data.model.GameEntity
import androidx.datastore.preferences.core.edit
import com.ixdefen.data.repository.GameRepository
import com.ixdefen.data.repository.SettingsRepository
import com.ixdefen.utils.DuplicateDetector
import com.ixdefen.utils.SafScanner
import com.ixdefen.data.repository.dataStore
import com.ixdefen.stubs.ExternalStorageProvider
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

/** What the tests share: the device's storage, saved settings, the activity and waits on the screen. */
object TestHost {
    val context: Context get() = ApplicationProvider.getApplicationContext()
    val application: Application get() = ApplicationProvider.getApplicationContext()
    val settings get() = SettingsRepository(context)

    /**
     * A fresh device: all-files access granted or not, the documents provider over external
     * storage, and no saved settings (the DataStore outlives one test's application).
     */
    fun device(granted: Boolean = true) {
        runBlocking { context.dataStore.edit { it.clear() } }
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

    private fun <T> database(use: suspend (IxdeFenDatabase) -> T): T {
        val db = Room.databaseBuilder(context, IxdeFenDatabase::class.java, "ixdefen.db").allowMainThreadQueries().build()
        return try { runBlocking { use(db) } } finally { db.close() }
    }

    /** The stored games, read through a second connection to the app's database. */
    fun games(): List<GameEntity> = database { it.gameDao().getAll().first() }

    /** A scanned library: the ROM files written under Roms/, scanned into the app's database and saved as its folder. */
    fun library(vararg files: String): File {
        val root = folder("Roms", *files.map { it to "rom" }.toTypedArray())
        database { GameRepository(context, it.gameDao(), SafScanner(context), DuplicateDetector()).scanAll(ExternalStorageProvider.treeUri(root)) { _, _ -> } }
        saveRomsFolder(root)
        return root
    }

    fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

    /** Clicks the node showing [text], scrolled into view first where it sits in a scrolling list. */
    fun ComposeTestRule.click(text: String) {
        val node = onNodeWithText(text)
        try { node.performScrollTo() } catch (_: AssertionError) {}
        node.performClick()
    }

    fun ComposeTestRule.waitForText(text: String, timeoutMs: Long = 10_000) = try {
        waitUntil(timeoutMs) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
    } catch (e: Throwable) {
        throw AssertionError("'$text' not shown; screen: " + onAllNodes(androidx.compose.ui.test.isRoot()).fetchSemanticsNodes().joinToString { it.config.toString() + it.children.map { c -> c.config.toString() } }, e)
    }
}
