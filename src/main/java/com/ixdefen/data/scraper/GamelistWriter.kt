/*
 * Builds the whole gamelist.xml as one string, with one <game> per entity in list order, then
 * overwrites the file with a single write. Every field goes through tag, which drops empty values
 * and escapes XML special characters.
 */
package com.ixdefen.data.scraper

import android.net.Uri
import com.ixdefen.data.model.GameEntity
import java.io.File
import javax.inject.Inject

/**
 * Writes a platform's gamelist.xml in ES-DE's format.
 */
class GamelistWriter @Inject constructor() {

    /**
     * [platformDir] is the platform's ROM folder; each game's fileName starts with that folder's
     * name, so the path written is relative to it.
     */
    fun write(platformDir: File, games: List<GameEntity>) {
        val xml = StringBuilder("<?xml version=\"1.0\"?>\n<gameList>\n")
        for (game in games) {
            xml.append("  <game>\n")
            // "snes/sub/Mario World.sfc" becomes "./sub/Mario World.sfc". substringAfter returns
            // the whole name when there is no slash.
            tag(xml, "path", "./" + game.fileName.substringAfter('/'))
            tag(xml, "name", game.title)
            tag(xml, "desc", game.description)
            // Year 1990 becomes "19900101T000000". importEsDeMedia reads it back with take(4),
            // which gives 1990.
            tag(xml, "releasedate", game.year?.let { "${it}0101T000000" })
            tag(xml, "developer", game.developer)
            tag(xml, "publisher", game.publisher)
            tag(xml, "genre", game.genre)
            tag(xml, "players", game.players.toString())
            tag(xml, "rating", game.rating.toString())
            // Only the path part of each stored URI is written; the scheme and authority are
            // dropped.
            tag(xml, "thumbnail", game.coverUriStr?.let { Uri.parse(it).path })
            tag(xml, "image", game.screenshotUriStr?.let { Uri.parse(it).path })
            tag(xml, "video", game.videoUriStr?.let { Uri.parse(it).path })
            tag(xml, "marquee", game.wheelUriStr?.let { Uri.parse(it).path })
            if (game.isFavorite) tag(xml, "favorite", "true")
            xml.append("  </game>\n")
        }
        xml.append("</gameList>\n")
        File(platformDir, "gamelist.xml").writeText(xml.toString())
    }

    private fun tag(xml: StringBuilder, name: String, value: String?) {
        // Null, empty or whitespace-only values leave the tag out entirely.
        if (value.isNullOrBlank()) return
        // & is replaced first so that the ampersands added by the later entities are not escaped a
        // second time.
        val text = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&quot;").replace("'", "&apos;")
        xml.append("    <$name>$text</$name>\n")
    }
}
