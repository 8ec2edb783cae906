/*
 * Turns a Game into an Intent for an installed emulator app and starts it on the default display,
 * reporting the outcome as a LaunchResult instead of throwing. launchGame looks up the platform,
 * picks a per-platform method by platformId, and falls back to a RetroArch core or a plain
 * ACTION_VIEW. launchWithPackage skips package detection when a package name has already been
 * chosen. Most per-platform methods probe candidate packages in list order through isInstalled,
 * build the Intent, and call startActivity with displayOptions. The class keeps no state between
 * calls; the companion object holds the package and activity names the methods read.
 */
package com.ixdefen.utils

import android.app.ActivityOptions
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.Display
import com.ixdefen.domain.model.Game
import com.ixdefen.domain.model.PlatformRegistry
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EmulatorLauncher @Inject constructor() {

    /**
     * Pins a launch to Display.DEFAULT_DISPLAY; every startActivity call in this class passes this
     * as its options bundle.
     */
    private fun displayOptions(): ActivityOptions =
        ActivityOptions.makeBasic().apply { launchDisplayId = Display.DEFAULT_DISPLAY }

    /**
     * getPackageInfo throws when the package is absent. Any exception, not only that one, counts
     * as not installed, so callers move on to the next candidate.
     */
    private fun isInstalled(context: Context, pkg: String): Boolean =
        try { context.packageManager.getPackageInfo(pkg, 0); true }
        catch (_: Exception) { false }

    /**
     * Explicit platform ids are checked before the registry's defaultCore and lemuroidPackage,
     * so a platform listed here ignores those fields. An unknown id returns before any launch is
     * tried.
     */
    fun launchGame(context: Context, game: Game): LaunchResult {
        val platform = PlatformRegistry.findById(game.platformId)
            ?: return LaunchResult.Error("Plataforma desconocida: ${game.platformId}")

        // Per-platform methods return LaunchResult.Error themselves for missing emulators or
        // unresolved paths. Only exceptions thrown while building or starting an Intent reach
        // these catch blocks. ActivityNotFoundException is caught first, so it gets its own
        // message.
        return try {
            when {
                game.platformId == "switch"   -> launchSwitch(context, game.fileUri)
                game.platformId == "ps2"      -> launchPs2(context, game.fileUri)
                game.platformId == "ps3"      -> launchPs3(context, game.fileUri)
                game.platformId == "xbox"     -> launchXbox(context, game.fileUri)
                game.platformId == "xbox360"  -> launchXbox360(context, game.fileUri)
                game.platformId == "nds"      -> launchNDS(context, game.fileUri)
                game.platformId == "steam"    -> launchSteam(context, game.fileUri)
                // Both ids go to the same method, launchDolphin.
                game.platformId == "wii" ||
                game.platformId == "gamecube" -> launchDolphin(context, game.fileUri)
                game.platformId == "n64"      -> launchN64(context, game.fileUri)
                game.platformId == "segacd"   -> launchSegaCD(context, game.fileUri)
                game.platformId == "3ds"      -> launchCitra(context, game.fileUri)
                platform.defaultCore != null ->
                    launchRetroArch(context, game.fileUri, platform.defaultCore)
                // Reached only when defaultCore is null, so defaultCore wins when both fields are
                // set. lemuroidPackage limits the ACTION_VIEW to that app. With neither field, the
                // package is null and the system resolves any handler for the URI.
                platform.lemuroidPackage != null ->
                    launchGenericView(context, game.fileUri, platform.lemuroidPackage)
                else -> launchGenericView(context, game.fileUri, null)
            }
        } catch (e: ActivityNotFoundException) {
            Log.e("IxdeFen", "Actividad de emulador no encontrada", e)
            LaunchResult.Error("Emulador no instalado o incompatible")
        } catch (e: Exception) {
            // If e.message is null, the template writes the text null into the message.
            Log.e("IxdeFen", "Error lanzando ${game.fileName}", e)
            LaunchResult.Error("Error al lanzar: ${e.message}")
        }
    }

    /**
     * Lanza el juego con un paquete de emulador concreto elegido por el usuario.
     * Para juegos de Switch lanza directamente la variante de Eden indicada.
     */
    fun launchWithPackage(context: Context, game: Game, packageName: String): LaunchResult =
        try {
            // Unlike launchGame, the given packageName goes to startEden unchecked. If that
            // package is not installed, startActivity throws and the catch below turns this into
            // an Error.
            if (game.platformId == "switch") {
                startEden(context, game.fileUri, packageName)
                LaunchResult.Success
            } else {
                // Every other platform, including those that launchGame starts with custom extras,
                // gets a plain ACTION_VIEW limited to packageName.
                launchGenericView(context, game.fileUri, packageName)
            }
        } catch (e: Exception) {
            // ActivityNotFoundException is not told apart here and gets the generic message.
            Log.e("IxdeFen", "Error lanzando con $packageName", e)
            LaunchResult.Error("Error al lanzar: ${e.message}")
        }

    // ── RetroArch ─────────────────────────────────────────────────────────────

    private fun launchRetroArch(context: Context, romUri: Uri, core: String?): LaunchResult {
        // List order sets priority: com.retroarch.aarch64 is used whenever it is installed, even
        // if other builds are present too.
        val raPackage = RETROARCH_PACKAGES.firstOrNull { isInstalled(context, it) }
            ?: return LaunchResult.Error("RetroArch no está instalado")

        // RetroArch receives a filesystem path, not a content URI. A URI that treeUriToFile cannot
        // map returns an Error before anything is started.
        val romPath = UriPathResolver.treeUriToFile(romUri)?.absolutePath
            ?: return LaunchResult.Error("No se pudo resolver la ruta de la rom")

        val intent = Intent().apply {
            component = ComponentName(raPackage, RETROARCH_ACTIVITY)
            action = Intent.ACTION_MAIN
            putExtra("ROM", romPath)
            // The core path is built from the chosen package and the core name. For example,
            // com.retroarch with genesis_plus_gx_libretro_android.so gives
            // /data/data/com.retroarch/cores/genesis_plus_gx_libretro_android.so.
            putExtra("LIBRETRO", "/data/data/$raPackage/cores/$core")
            putExtra("CONFIGFILE",
                "/storage/emulated/0/Android/data/$raPackage/files/retroarch.cfg")
            putExtra("QUITFOCUS", "")
            // NEW_TASK is needed because context is a plain Context, not necessarily an Activity.
            // Combined with it, CLEAR_TASK clears any existing task of the target. NO_HISTORY
            // keeps the activity off the back stack once the user leaves it.
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_CLEAR_TASK or
                Intent.FLAG_ACTIVITY_NO_HISTORY
            )
        }

        Log.d("IxdeFen", "RetroArch [$raPackage] core=$core rom=$romPath")
        context.startActivity(intent, displayOptions().toBundle())
        return LaunchResult.Success
    }

    // ── Nintendo Switch ───────────────────────────────────────────────────────

    private fun launchSwitch(context: Context, romUri: Uri): LaunchResult {
        // All installed variants are collected, not only the first, because more than one means a
        // choice is needed.
        val installed = EDEN_VARIANTS.filter { isInstalled(context, it.packageName) }
        // None gives an Error and exactly one starts right away. Two or more return Choice with
        // the installed options in EDEN_VARIANTS order; launchWithPackage can then start any of
        // them by package name.
        return when {
            installed.isEmpty() -> LaunchResult.Error("No hay ninguna versión de Eden instalada")
            installed.size == 1 -> {
                startEden(context, romUri, installed[0].packageName)
                LaunchResult.Success
            }
            else -> LaunchResult.Choice(installed)
        }
    }

    /**
     * Shared by launchSwitch and launchWithPackage. It returns nothing, so callers report Success
     * themselves, and a failed start reaches them as an exception.
     */
    private fun startEden(context: Context, romUri: Uri, packageName: String) {
        val intent = Intent().apply {
            // Every variant is addressed through the same class name, EDEN_ACTIVITY; only the
            // package part of the component changes.
            component = ComponentName(packageName, EDEN_ACTIVITY)
            action = "android.nfc.action.TECH_DISCOVERED"
            data = romUri
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
        Log.d("IxdeFen", "Eden [$packageName] rom=$romUri")
        context.startActivity(intent, displayOptions().toBundle())
    }

    // ── PlayStation 2 ─────────────────────────────────────────────────────────

    private fun launchPs2(context: Context, romUri: Uri): LaunchResult {
        // The first installed entry of PS2_CANDIDATES is used, and each candidate is started with
        // the same class name, PS2_ACTIVITY.
        val emulator = PS2_CANDIDATES.firstOrNull { isInstalled(context, it.packageName) }
            ?: return LaunchResult.Error("No hay emulador de PS2 instalado (AetherSX2/NetherSX2)")
        // Unlike launchRetroArch, an unresolved path does not fail here: the raw URI string is
        // sent as bootPath instead.
        val bootPath = UriPathResolver.treeUriToFile(romUri)?.absolutePath ?: romUri.toString()
        val intent = Intent().apply {
            component = ComponentName(emulator.packageName, PS2_ACTIVITY)
            putExtra("bootPath", bootPath)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        Log.d("IxdeFen", "PS2 [${emulator.packageName}] boot=$bootPath")
        context.startActivity(intent, displayOptions().toBundle())
        return LaunchResult.Success
    }

    // ── PlayStation 3 ─────────────────────────────────────────────────────────

    private fun launchPs3(context: Context, romUri: Uri): LaunchResult {
        // There is a single fixed package with no alternatives. The ROM goes as data with a custom
        // action on an explicit component.
        if (!isInstalled(context, "aenu.aps3e"))
            return LaunchResult.Error("aPS3e (emulador de PS3) no está instalado")
        val intent = Intent().apply {
            component = ComponentName("aenu.aps3e", "aenu.aps3e.EmulatorActivity")
            action = "aenu.intent.action.APS3E"
            data = romUri
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(intent, displayOptions().toBundle())
        return LaunchResult.Success
    }

    // ── Xbox (original) ───────────────────────────────────────────────────────

    private fun launchXbox(context: Context, romUri: Uri): LaunchResult {
        val emulator = XBOX_CANDIDATES.firstOrNull { isInstalled(context, it.packageName) }
            ?: return LaunchResult.Error("No hay emulador de Xbox instalado (Hakux / X1 Box)")
        // The two candidates take the ROM differently. com.izzy2lost.x1box gets the URI string as
        // the AutoStartFile extra on an explicit activity. The other candidate gets an implicit
        // ACTION_VIEW with the URI as data, limited to its package.
        val intent = if (emulator.packageName == "com.izzy2lost.x1box") {
            Intent().apply {
                component = ComponentName(emulator.packageName, "com.izzy2lost.x1box.LauncherActivity")
                action = Intent.ACTION_VIEW
                putExtra("AutoStartFile", romUri.toString())
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        } else {
            Intent(Intent.ACTION_VIEW).apply {
                data = romUri
                `package` = emulator.packageName
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        }
        Log.d("IxdeFen", "Xbox [${emulator.packageName}] rom=$romUri")
        context.startActivity(intent, displayOptions().toBundle())
        return LaunchResult.Success
    }

    // ── Xbox 360 ──────────────────────────────────────────────────────────────

    private fun launchXbox360(context: Context, romUri: Uri): LaunchResult {
        // With only one package, a missing install gives an Error; otherwise the ROM goes out as
        // an ACTION_VIEW limited to X360_PACKAGE.
        if (!isInstalled(context, X360_PACKAGE))
            return LaunchResult.Error("x360 mobile (emulador de Xbox 360) no está instalado")
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = romUri
            `package` = X360_PACKAGE
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        Log.d("IxdeFen", "Xbox360 [$X360_PACKAGE] rom=$romUri")
        context.startActivity(intent, displayOptions().toBundle())
        return LaunchResult.Success
    }

    // ── Nintendo DS ───────────────────────────────────────────────────────────

    private fun launchNDS(context: Context, romUri: Uri): LaunchResult {
        // The standalone package is preferred when installed. It is started through its LAUNCH_ROM
        // action on an explicit class, with the URI as data.
        if (isInstalled(context, MELONDS_PACKAGE)) {
            val intent = Intent("me.magnum.melonds.LAUNCH_ROM").apply {
                setClassName(MELONDS_PACKAGE, MELONDS_ACTIVITY)
                data = romUri
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            Log.d("IxdeFen", "NDS [MelonDS LAUNCH_ROM] rom=$romUri")
            context.startActivity(intent, displayOptions().toBundle())
            return LaunchResult.Success
        }
        // Without it, the ROM goes to launchRetroArch with the melonds core. The result can still
        // be an Error if no RetroArch package or file path is found.
        Log.d("IxdeFen", "NDS → RetroArch melonds core (MelonDS standalone no instalado)")
        return launchRetroArch(context, romUri, "melonds_libretro_android.so")
    }

    // ── GameCube / Wii ────────────────────────────────────────────────────────

    private fun launchDolphin(context: Context, romUri: Uri): LaunchResult {
        // This emulator takes a file path in AutoStartFile rather than a URI. An unresolvable URI
        // therefore returns an Error before any start.
        val pkg = "org.dolphinemu.dolphinemu"
        if (!isInstalled(context, pkg)) return LaunchResult.Error("Dolphin no está instalado")
        val romPath = UriPathResolver.treeUriToFile(romUri)?.absolutePath
            ?: return LaunchResult.Error("No se pudo resolver la ruta del juego")
        val intent = Intent().apply {
            component = ComponentName(pkg, "org.dolphinemu.dolphinemu.ui.main.MainActivity")
            action = Intent.ACTION_VIEW
            putExtra("AutoStartFile", romPath)
            // No URI read grant is added because only a path string is passed.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        Log.d("IxdeFen", "Dolphin AutoStartFile=$romPath")
        context.startActivity(intent, displayOptions().toBundle())
        return LaunchResult.Success
    }

    // ── Nintendo 64 ───────────────────────────────────────────────────────────

    private fun launchN64(context: Context, romUri: Uri): LaunchResult {
        // first() always yields mupen64plus_next_gles3_libretro_android.so, which is handed to
        // launchRetroArch unchanged.
        val core = listOf(
            "mupen64plus_next_gles3_libretro_android.so",
            "mupen64plus_next_gles2_libretro_android.so",
            "mupen64plus_next_libretro_android.so",
            "parallel_n64_libretro_android.so"
        ).first()
        Log.d("IxdeFen", "N64 → $core")
        return launchRetroArch(context, romUri, core)
    }

    // ── Sega CD ───────────────────────────────────────────────────────────────

    private fun launchSegaCD(context: Context, romUri: Uri): LaunchResult {
        // Sega CD always uses the genesis_plus_gx core, so both a RetroArch package and a
        // resolvable file path are needed.
        Log.d("IxdeFen", "SegaCD → genesis_plus_gx")
        return launchRetroArch(context, romUri, "genesis_plus_gx_libretro_android.so")
    }

    // ── Nintendo 3DS ──────────────────────────────────────────────────────────

    private fun launchCitra(context: Context, romUri: Uri): LaunchResult {
        // Each pair is a package and its emulation activity, and the first installed package in
        // list order wins. For example, if only io.github.lime3ds.android is present, its
        // activities.EmulationActivity is chosen.
        val citraPair = listOf(
            "org.citra.emu"             to "org.citra.emu.ui.EmulationActivity",
            "org.citra_emu.citra"       to "org.citra_emu.citra.activities.EmulationActivity",
            "org.citra.citra_emu"       to "org.citra.citra_emu.activities.EmulationActivity",
            "org.citra.citra_canary"    to "org.citra.citra_canary.activities.EmulationActivity",
            "io.github.lime3ds.android" to "io.github.lime3ds.android.activities.EmulationActivity",
            "io.github.azahar_emu.azahar" to "io.github.azahar_emu.azahar.activities.EmulationActivity"
        ).firstOrNull { isInstalled(context, it.first) }
            ?: return LaunchResult.Error("Citra/Azahar/Lime3DS no está instalado")
        val pkg = citraPair.first
        val activity = citraPair.second
        // The path is resolved for every candidate before the start attempt. An unmappable URI
        // therefore returns an Error even for candidates that are later sent the URI.
        val romPath = UriPathResolver.treeUriToFile(romUri)?.absolutePath
            ?: return LaunchResult.Error("No se pudo resolver la ruta del juego")

        // Intento 1: EmulationActivity directo.
        return try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                component = ComponentName(pkg, activity)
                // org.citra.emu gets the path in the GamePath extra; every other candidate gets
                // the content URI as data, with a read grant.
                if (pkg == "org.citra.emu") {
                    putExtra("GamePath", romPath)
                } else {
                    data = romUri
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
                )
            }
            Log.d("IxdeFen", "3DS [$pkg] EmulationActivity path=$romPath")
            context.startActivity(intent, displayOptions().toBundle())
            LaunchResult.Success
        } catch (e: Exception) {
            // Intento 2: menú principal del emulador.
            Log.w("IxdeFen", "Citra EmulationActivity falló (${e.javaClass.simpleName}), menú principal")
            // The return inside apply exits launchCitra with Success, so the Error below is
            // reached only when the package has no launch intent. An exception from this second
            // start is not caught here and goes to the caller's handlers.
            context.packageManager.getLaunchIntentForPackage(pkg)?.apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(this, displayOptions().toBundle())
                return LaunchResult.Success
            }
            LaunchResult.Error("No se pudo abrir $pkg")
        }
    }

    // ── Steam Games (App Stubs) ───────────────────────────────────────────────

    private fun launchSteam(context: Context, romUri: Uri): LaunchResult {
        // Leer el Steam App ID del contenido del archivo .steamappid
        val steamAppId = try {
            // Only the first line, trimmed, is taken as the App ID, and use closes the reader
            // afterwards. A null stream, an empty file or any read exception leads to the Error
            // below.
            context.contentResolver.openInputStream(romUri)
                ?.bufferedReader()?.use { it.readLine()?.trim() }
        } catch (_: Exception) { null }
            ?: return LaunchResult.Error("No se pudo leer el Steam App ID del archivo .steamappid")

        // ── GameHub Lite ──
        STEAM_GAMEHUB.firstOrNull { isInstalled(context, it.first) }?.let { (pkg, action) ->
            val intent = Intent(action).apply {
                // Each GameHub entry pairs a package with its own action, but both are sent to
                // this same class name. The ID travels as a String, with autoStartGame set to
                // true.
                setClassName(pkg, "com.xj.landscape.launcher.ui.gamedetail.GameDetailActivity")
                putExtra("steamAppId", steamAppId)
                putExtra("autoStartGame", true)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            Log.d("IxdeFen", "Steam [$pkg] appId=$steamAppId")
            context.startActivity(intent, displayOptions().toBundle())
            return LaunchResult.Success
        }

        // ── GameNative ──
        if (isInstalled(context, STEAM_GAMENATIVE)) {
            // Reached only when no STEAM_GAMEHUB package is installed.
            val intent = Intent("app.gamenative.LAUNCH_GAME").apply {
                setClassName(STEAM_GAMENATIVE, "app.gamenative.MainActivity")
                // This launcher takes the ID as an Int. For example, "12345" becomes 12345, while
                // text that is not a number is sent as 0 instead of failing.
                putExtra("app_id", steamAppId.toIntOrNull() ?: 0)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            Log.d("IxdeFen", "Steam [GameNative] appId=$steamAppId")
            context.startActivity(intent, displayOptions().toBundle())
            return LaunchResult.Success
        }

        return LaunchResult.Error("No hay launcher de Steam instalado (GameHub Lite o GameNative)")
    }

    // ── Vista genérica ────────────────────────────────────────────────────────

    private fun launchGenericView(
        context: Context, romUri: Uri, emulatorPackage: String?
    ): LaunchResult {
        // Serves launchGame's fallback branches and launchWithPackage. With a null package the
        // system picks the handler; with a package, only that app may take the URI. No match
        // throws ActivityNotFoundException to the caller.
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = romUri
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            emulatorPackage?.let { `package` = it }
        }
        context.startActivity(intent, displayOptions().toBundle())
        return LaunchResult.Success
    }

    /**
     * Each list is tried in order, so its order decides which app wins when several are installed.
     */
    companion object {
        private const val RETROARCH_ACTIVITY = "com.retroarch.browser.retroactivity.RetroActivityFuture"
        private val RETROARCH_PACKAGES = listOf(
            "com.retroarch.aarch64",
            "com.retroarch",
            "com.retroarch.ra32"
        )

        private const val EDEN_ACTIVITY = "org.yuzu.yuzu_emu.activities.EmulationActivity"
        /**
         * Unlike the other lists this one is public, and its entries are what launchSwitch returns
         * inside a Choice.
         */
        val EDEN_VARIANTS = listOf(
            EmulatorOption("Eden",                  "dev.eden.eden_emulator"),
            EmulatorOption("Eden Nightly",          "dev.eden.eden_emulator.nightly"),
            EmulatorOption("Eden Optimized",        "com.miHoYo.Yuanshen"),
            EmulatorOption("Eden Optimized Nightly","com.miHoYo.Yuanshen.nightly"),
            EmulatorOption("Eden Legacy",           "dev.legacy.eden_emulator"),
            EmulatorOption("Eden Legacy Nightly",   "dev.legacy.eden_emulator.nightly")
        )

        private const val PS2_ACTIVITY = "xyz.aethersx2.android.EmulationActivity"
        private val PS2_CANDIDATES = listOf(
            EmulatorOption("AetherSX2",         "xyz.aethersx2.android"),
            EmulatorOption("NetherSX2 Turnip",  "xyz.aethersx2.tturnip"),
            EmulatorOption("AetherSX2 Turnip",  "xyz.aethersx2.custom"),
            EmulatorOption("NetherSX2",          "com.tahlreth.fps2emulator")
        )

        private val XBOX_CANDIDATES = listOf(
            EmulatorOption("Hakux",  "com.hakux.android"),
            EmulatorOption("X1 Box", "com.izzy2lost.x1box")
        )

        private const val MELONDS_PACKAGE  = "me.magnum.melonds"
        private const val MELONDS_ACTIVITY  = "me.magnum.melonds.ui.emulator.EmulatorActivity"

        private const val X360_PACKAGE = "com.x360mobile.android"

        /**
         * Each pair is a package and the action string used for its launch Intent.
         */
        private val STEAM_GAMEHUB = listOf(
            "gamehub.lite"        to "gamehub.lite.LAUNCH_GAME",
            "emuready.gamehub.lite" to "emuready.gamehub.lite.LAUNCH_GAME"
        )
        private const val STEAM_GAMENATIVE = "app.gamenative"
    }
}
