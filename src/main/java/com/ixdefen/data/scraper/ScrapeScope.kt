/*
 * Lists which games a scrape covers, each carrying a Spanish label.
 */
package com.ixdefen.data.scraper

enum class ScrapeScope(val labelEs: String) {
    ALL("Todos los juegos (sobrescribe lo existente)"),
    MISSING_COVER("Sólo juegos sin carátula"),
    MISSING_SCREENSHOT("Sólo juegos sin captura"),
    MISSING_VIDEO("Sólo juegos sin vídeo"),
}
