/*
 * Checks folder scanning and ES-DE import end to end. Each test lays out real files through
 * TestHost, points GameRepository at them through an ExternalStorageProvider tree URI, and reads
 * back the rows the Room DAO stored. The repository is built from the app's own SafScanner and
 * DuplicateDetector over an in-memory database made for each test instance.
 */
package com.ixdefen

import androidx.room.Room
import com.ixdefen.data.datasource.IxdeFenDatabase
import com.ixdefen.data.repository.GameRepository
import com.ixdefen.stubs.ExternalStorageProvider
import com.ixdefen.utils.DuplicateDetector
import com.ixdefen.utils.SafScanner
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules that scan and ES-DE import rest on, through GameRepository over real folders. */
@RunWith(RobolectricTestRunner::class)
class LibraryRulesTest {
    private val db = Room.inMemoryDatabaseBuilder(TestHost.context, IxdeFenDatabase::class.java).allowMainThreadQueries().build()
    private val repository = GameRepository(TestHost.context, db.gameDao(), SafScanner(TestHost.context), DuplicateDetector())

    /**
     * Writes "rom" into every given path under a Roms folder, scans it with a progress callback
     * that is ignored, and returns the first emission of getAll, i.e. the rows stored by the scan.
     */
    private fun scan(vararg files: String) = runBlocking {
        TestHost.device()
        val root = TestHost.folder("Roms", *files.map { it to "rom" }.toTypedArray())
        repository.scanAll(ExternalStorageProvider.treeUri(root)) { _, _ -> }
        db.gameDao().getAll().first()
    }

    @Test fun foldersMatchAPlatformByIdShortNameOrNameIgnoringCaseAndSpaces() {
        // Consolas/ and the loose root file match no platform and are dropped, while SNES, md and
        // "game boy advance" resolve to snes, megadrive and gba.
        val games = scan("SNES/a.sfc", "md/b.md", "game boy advance/c.gba", "Consolas/d.sfc", "e.sfc")
        assertEquals(mapOf("gba" to "game boy advance/c.gba", "megadrive" to "md/b.md", "snes" to "SNES/a.sfc"),
            games.associate { it.platformId to it.fileName })
    }

    @Test fun onlyThePlatformsExtensionsAreKeptAtAnyDepth() {
        // Extension checks ignore case (b.ZIP is kept), .md is refused under snes, subfolders are
        // walked, and a file with no extension is skipped.
        val games = scan("snes/a.sfc", "snes/b.ZIP", "snes/c.txt", "snes/d.md", "snes/sub/e.smc", "snes/noext")
        assertEquals(listOf("snes/b.ZIP", "snes/a.sfc", "snes/sub/e.smc").sorted(), games.map { it.fileName }.sorted())
    }

    @Test fun titlesAreCleanedRegionsDetectedAndTheBestRegionKeptAsOriginal() {
        // Underscores, hyphens, region tags and [!] are stripped, so all three Mario files share
        // one title; Europe is kept as the original, USA and Japan are flagged duplicates, and
        // Japanese names pass through unchanged.
        val games = scan("snes/Super_Mario-World (USA) [!].sfc", "snes/Super Mario World (Europe).sfc",
            "snes/Super Mario World (Japan).sfc", "snes/Zelda.sfc", "snes/ドラゴンクエスト.sfc", "snes/ファイナルファンタジー.sfc")
        val byName = games.associateBy { it.fileName.substringAfter('/') }
        assertEquals(listOf("Super Mario World", "Super Mario World", "Super Mario World", "Zelda", "ドラゴンクエスト", "ファイナルファンタジー"),
            games.map { it.title })
        assertEquals("USA", byName["Super_Mario-World (USA) [!].sfc"]!!.region)
        assertEquals("UNKNOWN", byName["Zelda.sfc"]!!.region)
        assertEquals(listOf("Super Mario World (Japan).sfc", "Super_Mario-World (USA) [!].sfc"),
            games.filter { it.isDuplicate }.map { it.fileName.substringAfter('/') }.sorted())
        assertEquals(false, byName["Zelda.sfc"]!!.isDuplicate)
    }

    /**
     * smw.sfc gets its fields from the gamelist entry for ./smw.sfc: entities are decoded,
     * 19901121 gives year 1990, and rating is 0.85. Kart gets its screenshot and marquee (stored
     * as wheel) by base name. Unknown.png and megadrive's Other.png match no rom, so Sonic keeps
     * no cover and only 2 games count as updated.
     */
    @Test fun gamelistFieldsAndMediaAreLinkedByRomBaseName() = runBlocking {
        scan("snes/smw.sfc", "snes/Kart.sfc", "megadrive/Sonic.md")
        val esde = TestHost.folder("ES-DE",
            "gamelists/snes/gamelist.xml" to """<gameList><game><path>./smw.sfc</path><name>Super Mario World</name>
                <desc>Plataformas &lt;clásico&gt;</desc><releasedate>19901121T000000</releasedate><developer>Nintendo EAD</developer>
                <publisher>Nintendo</publisher><genre>Plataformas</genre><players>2</players><rating>0.85</rating></game></gameList>""",
            "downloaded_media/snes/screenshots/Kart.png" to "png", "downloaded_media/snes/marquees/Kart.png" to "png",
            "downloaded_media/snes/covers/Unknown.png" to "png", "downloaded_media/megadrive/covers/Other.png" to "png")
        val updated = repository.importEsDeMedia(ExternalStorageProvider.treeUri(esde)) { _, _ -> }
        val games = db.gameDao().getAll().first().associateBy { it.fileName }
        assertEquals(2, updated)
        with(games.getValue("snes/smw.sfc")) {
            assertEquals(listOf("Super Mario World", "Plataformas <clásico>", "Nintendo EAD", "Nintendo", "Plataformas"),
                listOf(title, description, developer, publisher, genre))
            assertEquals(listOf(1990, 2, 0.85f), listOf(year, players, rating))
        }
        with(games.getValue("snes/Kart.sfc")) {
            assertEquals("Kart", title)
            // The stored URIs are tree document URIs, so the slash before the file name appears
            // encoded as %2F.
            assertEquals(true, screenshotUriStr!!.endsWith("screenshots%2FKart.png") && wheelUriStr!!.endsWith("marquees%2FKart.png"))
        }
        assertEquals(null, games.getValue("megadrive/Sonic.md").coverUriStr)
    }
}
