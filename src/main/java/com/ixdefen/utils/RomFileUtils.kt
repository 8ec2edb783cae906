/*
 * Turns ROM file names into a region and a display title, and walks a DocumentFile folder tree to
 * collect files by extension. The two name helpers live in the companion, so callers need no
 * instance for them.
 */
package com.ixdefen.utils

import androidx.documentfile.provider.DocumentFile

import com.ixdefen.domain.model.Region

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RomFileUtils @Inject constructor() {

    companion object {
        /**
         * mapOf keeps insertion order, so a name carrying both a Europe and a USA tag is reported
         * as EUROPE.
         */
        private val REGION_PATTERNS = mapOf(
            Region.EUROPE to listOf("(Europe)", "(EU)", "(E)", "(Spain)", "(Germany)", "(France)", "(Italy)", "(UK)"),
            Region.USA to listOf("(USA)", "(US)", "(U)", "(America)"),
            Region.JAPAN to listOf("(Japan)", "(JP)", "(J)"),
            Region.WORLD to listOf("(World)", "(W)")
        )

        fun detectRegion(fileName: String): Region {
            for ((region, patterns) in REGION_PATTERNS) {
                // The tags are whole substrings, so "Game (USA, Europe).zip" matches neither
                // "(USA)" nor "(Europe)" and gives UNKNOWN.
                if (patterns.any { fileName.contains(it, ignoreCase = true) }) return region
            }
            return Region.UNKNOWN
        }

        /**
         * E.g. "Super_Game (USA) [!].sfc" drops the extension, then the tags, giving "Super_Game
         * ", then "Super Game  ", then "Super Game " after collapsing spaces, then "Super Game".
         */
        fun cleanTitle(fileName: String): String {
            return fileName.substringBeforeLast('.')
                .replace(Regex("\\(.*?\\)"), "")
                .replace(Regex("\\[.*?]"), "")
                .replace(Regex("[_-]"), " ")
                .replace(Regex("\\s{2,}"), " ")
                .trim()
        }
    }

    fun findRomFiles(folder: DocumentFile, extensions: List<String>, recursive: Boolean = true): List<DocumentFile> {
        val results = mutableListOf<DocumentFile>()
        // Media folders that are never searched for ROMs
        val ignoreList = listOf("images", "screenshots", "videos", "covers", "wheel", "manuals")

        folder.listFiles().forEach { file ->
            val name = file.name?.lowercase() ?: ""
            when {
                // The name is lowercased first, so "Covers" is skipped as well.
                file.isDirectory && recursive && name !in ignoreList -> {
                    results.addAll(findRomFiles(file, extensions, recursive))
                }
                file.isFile -> {
                    // The extension is compared lowercase and without its dot, so the extensions
                    // list must be given that way; a name with no dot is compared whole.
                    val ext = name.substringAfterLast('.').lowercase()
                    if (ext in extensions) results.add(file)
                }
            }
        }
        return results
    }
}
