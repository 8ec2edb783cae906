package com.ixdefen.data.scraper

/**
 * [folder] is the media folder name, as ES-DE's downloaded_media names it; [ssTypes] are
 * ScreenScraper's media types for it, in order of preference.
 */
enum class ScrapeMediaType(val folder: String, val ssTypes: List<String>) {
    COVER("covers", listOf("box-2D", "box-3D")),
    SCREENSHOT("screenshots", listOf("ss", "sstitle")),
    VIDEO("videos", listOf("video-normalized", "video")),
    WHEEL("marquees", listOf("wheel-hd", "wheel", "screenmarquee"))
}
