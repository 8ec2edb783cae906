/*
 * Keeps a fixed, in-memory catalog of Platform entries, plus one separate favorites entry, and
 * maps an id string back to one of them. ALL is built once and then only read. findById checks the
 * favorites id first, then scans ALL in declaration order, and returns null when nothing matches.
 * FAVORITES sits outside ALL, so code that walks ALL never meets it, yet lookups by id still find
 * it. Many entries share extensions such as zip, 7z, iso, chd or bin, so an extension alone often
 * matches several platforms here.
 */
package com.ixdefen.domain.model

/**
 * A Kotlin object is a single instance, created on first access. FAVORITES and ALL are therefore
 * built together the first time any member is touched, and every caller sees the same list and the
 * same Platform instances afterwards.
 */
object PlatformRegistry {

    /**
     * Passes only id, name, shortName and supportedExtensions. lemuroidPackage, defaultCore and
     * systemType must therefore have defaults in Platform, and this entry takes whatever those
     * defaults are. Its extension list is empty, so no file extension check can ever select it. It
     * is also left out of ALL, and findById only reaches it through the explicit id comparison.
     */
    val FAVORITES = Platform(
        id = "favorites",
        name = "Favoritos",
        shortName = "FAV",
        supportedExtensions = emptyList()
    )

    /**
     * Holds 60 entries in maker order, and every id in it is distinct and different from
     * "favorites". Extensions are lowercase and have no leading dot. Some are shared across
     * several platforms: "pce" fits both pcengine and supergrafx, "dsk" fits amstradcpc, msx and
     * msx2, and "d64" fits c64 and c128. Every entry with a non-null defaultCore uses the same
     * package string. Entries with a null defaultCore name some other package, and xbox360 and
     * steam have no package at all. SystemType has no separate value for xbox and xbox360, and
     * both carry PC.
     */
    val ALL: List<Platform> = listOf(

        // ─── NINTENDO ───────────────────────────────────────────────────
        Platform(
            id = "nes", name = "Nintendo NES", shortName = "NES",
            supportedExtensions = listOf("nes", "zip", "7z"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "fceumm_libretro_android.so",
            systemType = SystemType.NINTENDO
        ),
        Platform(
            id = "snes", name = "Super Nintendo", shortName = "SNES",
            supportedExtensions = listOf("smc", "sfc", "fig", "zip", "7z"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "snes9x_libretro_android.so",
            systemType = SystemType.NINTENDO
        ),
        Platform(
            id = "n64", name = "Nintendo 64", shortName = "N64",
            supportedExtensions = listOf("z64", "n64", "v64", "zip", "7z"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "mupen64plus_next_libretro_android.so",
            systemType = SystemType.NINTENDO
        ),
        Platform(
            id = "gamecube", name = "GameCube", shortName = "GCN",
            supportedExtensions = listOf("iso", "gcm", "gcz", "rvz"),
            lemuroidPackage = "org.dolphinemu.dolphinemu",
            defaultCore = null,
            systemType = SystemType.NINTENDO
        ),
        Platform(
            id = "wii", name = "Nintendo Wii", shortName = "WII",
            supportedExtensions = listOf("iso", "wbfs", "gcz", "rvz"),
            lemuroidPackage = "org.dolphinemu.dolphinemu",
            defaultCore = null,
            systemType = SystemType.NINTENDO
        ),
        Platform(
            id = "gameboy", name = "Game Boy", shortName = "GB",
            supportedExtensions = listOf("gb", "zip", "7z"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "gambatte_libretro_android.so",
            systemType = SystemType.NINTENDO
        ),
        Platform(
            id = "gbc", name = "Game Boy Color", shortName = "GBC",
            supportedExtensions = listOf("gbc", "zip", "7z"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "gambatte_libretro_android.so",
            systemType = SystemType.NINTENDO
        ),
        Platform(
            id = "gba", name = "Game Boy Advance", shortName = "GBA",
            supportedExtensions = listOf("gba", "zip", "7z"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "mgba_libretro_android.so",
            systemType = SystemType.NINTENDO
        ),
        Platform(
            id = "nds", name = "Nintendo DS", shortName = "NDS",
            supportedExtensions = listOf("nds", "zip", "7z"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "melonds_libretro_android.so",
            systemType = SystemType.NINTENDO
        ),
        Platform(
            id = "3ds", name = "Nintendo 3DS", shortName = "3DS",
            supportedExtensions = listOf("3ds", "cia", "cci"),
            lemuroidPackage = "org.citra.citra_emu",
            defaultCore = null,
            systemType = SystemType.NINTENDO
        ),
        Platform(
            id = "switch", name = "Nintendo Switch", shortName = "NSW",
            supportedExtensions = listOf("nsp", "xci", "nro"),
            lemuroidPackage = "dev.eden.eden_emulator",
            defaultCore = null,
            systemType = SystemType.NINTENDO
        ),
        Platform(
            id = "virtualboy", name = "Virtual Boy", shortName = "VB",
            supportedExtensions = listOf("vb", "vboy", "zip"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "mednafen_vb_libretro_android.so",
            systemType = SystemType.NINTENDO
        ),
        Platform(
            id = "gameandwatch", name = "Game & Watch", shortName = "G&W",
            supportedExtensions = listOf("mgw", "zip"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "gw_libretro_android.so",
            systemType = SystemType.NINTENDO
        ),

        // ─── SEGA ───────────────────────────────────────────────────────
        Platform(
            id = "mastersystem", name = "Master System", shortName = "SMS",
            supportedExtensions = listOf("sms", "zip", "7z"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "genesis_plus_gx_libretro_android.so",
            systemType = SystemType.SEGA
        ),
        Platform(
            id = "megadrive", name = "Mega Drive", shortName = "MD",
            supportedExtensions = listOf("md", "bin", "gen", "zip", "7z"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "genesis_plus_gx_libretro_android.so",
            systemType = SystemType.SEGA
        ),
        Platform(
            id = "gamegear", name = "Game Gear", shortName = "GG",
            supportedExtensions = listOf("gg", "zip", "7z"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "genesis_plus_gx_libretro_android.so",
            systemType = SystemType.SEGA
        ),
        Platform(
            id = "segacd", name = "Sega CD", shortName = "SCD",
            supportedExtensions = listOf("iso", "chd", "cue"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "picodrive_libretro_android.so",
            systemType = SystemType.SEGA
        ),
        Platform(
            id = "sg1000", name = "SG-1000", shortName = "SG1K",
            supportedExtensions = listOf("sg", "zip"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "genesis_plus_gx_libretro_android.so",
            systemType = SystemType.SEGA
        ),
        Platform(
            id = "sega32x", name = "Sega 32X", shortName = "32X",
            supportedExtensions = listOf("32x", "bin", "zip"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "picodrive_libretro_android.so",
            systemType = SystemType.SEGA
        ),
        Platform(
            id = "saturn", name = "Sega Saturn", shortName = "SAT",
            supportedExtensions = listOf("chd", "cue", "iso"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "mednafen_saturn_libretro_android.so",
            systemType = SystemType.SEGA
        ),
        Platform(
            id = "dreamcast", name = "Dreamcast", shortName = "DC",
            supportedExtensions = listOf("chd", "gdi", "cdi"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "flycast_libretro_android.so",
            systemType = SystemType.SEGA
        ),
        Platform(
            id = "naomi", name = "Sega Naomi", shortName = "NAOMI",
            supportedExtensions = listOf("zip", "chd", "7z"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "flycast_libretro_android.so",
            systemType = SystemType.SEGA
        ),
        Platform(
            id = "naomi2", name = "Sega Naomi 2", shortName = "NAOMI2",
            supportedExtensions = listOf("zip", "chd", "7z"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "flycast_libretro_android.so",
            systemType = SystemType.SEGA
        ),
        Platform(
            id = "atomiswave", name = "Atomiswave", shortName = "AW",
            supportedExtensions = listOf("zip", "chd", "7z"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "flycast_libretro_android.so",
            systemType = SystemType.SEGA
        ),

        // ─── SONY ───────────────────────────────────────────────────────
        Platform(
            id = "psx", name = "PlayStation 1", shortName = "PS1",
            supportedExtensions = listOf("bin", "cue", "iso", "chd", "pbp"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "pcsx_rearmed_libretro_android.so",
            systemType = SystemType.SONY
        ),
        Platform(
            id = "ps2", name = "PlayStation 2", shortName = "PS2",
            supportedExtensions = listOf("iso", "chd", "bin", "gz"),
            lemuroidPackage = "xyz.aethersx2.android",
            defaultCore = null,
            systemType = SystemType.SONY
        ),
        Platform(
            id = "ps3", name = "PlayStation 3", shortName = "PS3",
            supportedExtensions = listOf("iso", "pkg"),
            lemuroidPackage = "aenu.aps3e",
            defaultCore = null,
            systemType = SystemType.SONY
        ),
        Platform(
            id = "psp", name = "PlayStation Portable", shortName = "PSP",
            supportedExtensions = listOf("iso", "cso", "chd"),
            lemuroidPackage = "org.ppsspp.ppsspp",
            defaultCore = null,
            systemType = SystemType.SONY
        ),
        Platform(
            id = "psvita", name = "PS Vita", shortName = "VITA",
            supportedExtensions = listOf("vpk"),
            lemuroidPackage = "org.vita3k.emulator",
            defaultCore = null,
            systemType = SystemType.SONY
        ),

        // ─── MICROSOFT ──────────────────────────────────────────────────
        Platform(
            id = "xbox", name = "Xbox", shortName = "XBOX",
            supportedExtensions = listOf("iso", "xiso"),
            lemuroidPackage = "com.izzy2lost.x1box",
            defaultCore = null,
            systemType = SystemType.PC
        ),
        Platform(
            id = "xbox360", name = "Xbox 360", shortName = "X360",
            supportedExtensions = listOf("iso", "zar", "xex", "god"),
            lemuroidPackage = null,
            defaultCore = null,
            systemType = SystemType.PC
        ),

        // ─── ARCADE ─────────────────────────────────────────────────────
        Platform(
            id = "mame", name = "MAME Arcade", shortName = "MAME",
            supportedExtensions = listOf("zip", "7z", "chd"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "fbneo_libretro_android.so",
            systemType = SystemType.ARCADE
        ),
        Platform(
            id = "fbneo", name = "FinalBurn Neo", shortName = "FBNEO",
            supportedExtensions = listOf("zip", "7z"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "fbneo_libretro_android.so",
            systemType = SystemType.ARCADE
        ),
        Platform(
            id = "cps1", name = "Capcom CPS-1", shortName = "CPS1",
            supportedExtensions = listOf("zip", "7z"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "fbneo_libretro_android.so",
            systemType = SystemType.ARCADE
        ),
        Platform(
            id = "cps2", name = "Capcom CPS-2", shortName = "CPS2",
            supportedExtensions = listOf("zip", "7z"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "fbneo_libretro_android.so",
            systemType = SystemType.ARCADE
        ),
        Platform(
            id = "cps3", name = "Capcom CPS-3", shortName = "CPS3",
            supportedExtensions = listOf("zip", "7z"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "fbneo_libretro_android.so",
            systemType = SystemType.ARCADE
        ),
        Platform(
            id = "teknoparrot", name = "TeknoParrot", shortName = "TEKNO",
            supportedExtensions = listOf("exe", "lnk", "bat"),
            lemuroidPackage = "com.winlator",
            defaultCore = null,
            systemType = SystemType.ARCADE
        ),

        // ─── SNK ────────────────────────────────────────────────────────
        Platform(
            id = "neogeo", name = "Neo Geo", shortName = "NG",
            supportedExtensions = listOf("zip", "7z"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "fbneo_libretro_android.so",
            systemType = SystemType.SNK
        ),
        Platform(
            id = "neogeocd", name = "Neo Geo CD", shortName = "NGCD",
            supportedExtensions = listOf("chd", "cue"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "neocd_libretro_android.so",
            systemType = SystemType.SNK
        ),
        Platform(
            id = "ngp", name = "Neo Geo Pocket", shortName = "NGP",
            supportedExtensions = listOf("ngp", "zip"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "mednafen_ngp_libretro_android.so",
            systemType = SystemType.SNK
        ),
        Platform(
            id = "ngpc", name = "Neo Geo Pocket Color", shortName = "NGPC",
            supportedExtensions = listOf("ngc", "zip"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "mednafen_ngp_libretro_android.so",
            systemType = SystemType.SNK
        ),

        // ─── NEC ────────────────────────────────────────────────────────
        Platform(
            id = "pcengine", name = "PC Engine", shortName = "PCE",
            supportedExtensions = listOf("pce", "zip"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "mednafen_pce_libretro_android.so",
            systemType = SystemType.NEC
        ),
        Platform(
            id = "pcenginecd", name = "PC Engine CD", shortName = "PCECD",
            supportedExtensions = listOf("chd", "cue"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "mednafen_pce_libretro_android.so",
            systemType = SystemType.NEC
        ),
        Platform(
            id = "supergrafx", name = "SuperGrafx", shortName = "SGX",
            supportedExtensions = listOf("sgx", "pce", "zip"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "mednafen_supergrafx_libretro_android.so",
            systemType = SystemType.NEC
        ),
        Platform(
            id = "pcfx", name = "PC-FX", shortName = "PCFX",
            supportedExtensions = listOf("chd", "cue"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "mednafen_pcfx_libretro_android.so",
            systemType = SystemType.NEC
        ),

        // ─── ATARI ──────────────────────────────────────────────────────
        Platform(
            id = "atari2600", name = "Atari 2600", shortName = "2600",
            supportedExtensions = listOf("a26", "bin", "zip"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "stella_libretro_android.so",
            systemType = SystemType.ATARI
        ),
        Platform(
            id = "atari5200", name = "Atari 5200", shortName = "5200",
            supportedExtensions = listOf("a52", "bin", "zip"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "a5200_libretro_android.so",
            systemType = SystemType.ATARI
        ),
        Platform(
            id = "atari7800", name = "Atari 7800", shortName = "7800",
            supportedExtensions = listOf("a78", "bin", "zip"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "prosystem_libretro_android.so",
            systemType = SystemType.ATARI
        ),
        Platform(
            id = "atarilynx", name = "Atari Lynx", shortName = "LYNX",
            supportedExtensions = listOf("lnx", "zip"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "handy_libretro_android.so",
            systemType = SystemType.ATARI
        ),
        Platform(
            id = "atarijaguar", name = "Atari Jaguar", shortName = "JAG",
            supportedExtensions = listOf("j64", "jag", "zip"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "virtualjaguar_libretro_android.so",
            systemType = SystemType.ATARI
        ),

        // ─── PC / OTROS ─────────────────────────────────────────────────
        Platform(
            id = "amiga", name = "Commodore Amiga", shortName = "AMIGA",
            supportedExtensions = listOf("adf", "hdf", "lha", "zip"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "puae_libretro_android.so",
            systemType = SystemType.PC
        ),
        Platform(
            id = "amigacd32", name = "Amiga CD32", shortName = "CD32",
            supportedExtensions = listOf("chd", "cue", "iso"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "puae_libretro_android.so",
            systemType = SystemType.PC
        ),
        Platform(
            id = "amstradcpc", name = "Amstrad CPC", shortName = "CPC",
            supportedExtensions = listOf("dsk", "cdt", "zip"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "cap32_libretro_android.so",
            systemType = SystemType.PC
        ),
        Platform(
            id = "gx4000", name = "Amstrad GX4000", shortName = "GX4K",
            supportedExtensions = listOf("cpr", "bin", "zip"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "cap32_libretro_android.so",
            systemType = SystemType.PC
        ),
        Platform(
            id = "c64", name = "Commodore 64", shortName = "C64",
            supportedExtensions = listOf("d64", "t64", "tap", "prg", "crt", "zip"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "vice_x64_libretro_android.so",
            systemType = SystemType.PC
        ),
        Platform(
            id = "c128", name = "Commodore 128", shortName = "C128",
            supportedExtensions = listOf("d64", "d71", "d81", "zip"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "vice_x128_libretro_android.so",
            systemType = SystemType.PC
        ),
        Platform(
            id = "msx", name = "MSX", shortName = "MSX",
            supportedExtensions = listOf("rom", "mx1", "dsk", "cas", "zip"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "bluemsx_libretro_android.so",
            systemType = SystemType.PC
        ),
        Platform(
            id = "msx2", name = "MSX2", shortName = "MSX2",
            supportedExtensions = listOf("rom", "mx2", "dsk", "cas", "zip"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "bluemsx_libretro_android.so",
            systemType = SystemType.PC
        ),
        Platform(
            id = "scummvm", name = "ScummVM", shortName = "SCUMM",
            supportedExtensions = listOf("scummvm"),
            lemuroidPackage = "com.retroarch.aarch64",
            defaultCore = "scummvm_libretro_android.so",
            systemType = SystemType.PC
        ),
        Platform(
            id = "steam", name = "PC / Steam", shortName = "PC",
            supportedExtensions = listOf("steamappid"),
            lemuroidPackage = null,
            defaultCore = null,
            systemType = SystemType.PC
        ),
    )

    /**
     * Returns the platform whose id equals the argument exactly, or null. The comparison is
     * case-sensitive String equality with no trimming, so "gba" returns the Game Boy Advance
     * entry, while "GBA" or " gba" returns null. An empty string also returns null, because no
     * entry has an empty id. The cost is a linear scan over ALL. Each call yields the same shared
     * instance, not a copy.
     */
    fun findById(id: String): Platform? {
        // This check is needed because FAVORITES is not an element of ALL. Without it,
        // findById("favorites") would fall through to the scan below and return null. Since no id
        // in ALL is "favorites", returning early hides no catalog entry.
        if (id == FAVORITES.id) return FAVORITES
        // find stops at the first element whose id matches, or yields null when the list is
        // exhausted. Because the ids in ALL are distinct, at most one element can match, so the
        // declaration order never changes the result.
        return ALL.find { it.id == id }
    }
}
