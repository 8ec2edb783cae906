/*
 * Builds a full-screen-dialog settings menu in Compose whose pages switch inside one dialog
 * instead of opening new screens. StartMenu keeps the current MenuPage in remembered state and
 * draws a MenuHeader plus one page body for it. MainMenuPage moves to a sub-page through
 * onNavigate. Each sub-page header's back button resets the state to Main, while the Main header's
 * back button closes the dialog. Choices reach the caller only through the passed callbacks, and
 * every page body asks for focus on its first row when it appears, so a controller or keyboard has
 * a starting point.
 */
package com.ixdefen.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.ixdefen.domain.model.AppTheme
import com.ixdefen.domain.model.DeviceProfile

// ─── Menu State ───────────────────────────────────────────────────────────

sealed class MenuPage {
    /**
     * Each page is a singleton object, so the `when` in StartMenu matches by identity, and a new
     * page needs both an object here and a branch there.
     */
    object Main : MenuPage()
    object Themes : MenuPage()
    object Profiles : MenuPage()
    object Languages : MenuPage()
    object Storage : MenuPage()
}

// ─── StartMenu ────────────────────────────────────────────────────────────

@Composable
fun StartMenu(
    onDismiss: () -> Unit,
    onThemeChange: (AppTheme) -> Unit,
    onProfileChange: (DeviceProfile) -> Unit,
    onLanguageChange: (String) -> Unit,
    onSelectFolder: () -> Unit,
    onOpenScraper: () -> Unit = {},
    onImportEsde: () -> Unit = {},
    showImportEsde: Boolean = true,
    currentLanguage: String = "Español"
) {
    // The page lives only as long as this composable is composed, so the menu opens again on Main
    // after StartMenu leaves composition.
    var currentPage by remember { mutableStateOf<MenuPage>(MenuPage.Main) }
    val accent = MaterialTheme.colorScheme.primary

    // Turning off the platform default width lets the fixed 520.dp width below take effect instead
    // of the dialog's own width limit.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // The Surface itself is transparent and only supplies shape and shadow. The dark fill is
        // painted on the inner Column with the same 28.dp shape, so the corners match.
        Surface(
            modifier = Modifier
                .width(520.dp)
                .fillMaxHeight(0.88f)
                .padding(20.dp),
            shape = RoundedCornerShape(28.dp),
            color = Color.Transparent,
            shadowElevation = 30.dp
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFF111318), RoundedCornerShape(28.dp))
            ) {
                // Any value other than exactly "English", including an unexpected string, falls
                // back to the Spanish labels.
                val isEnglish = currentLanguage == "English"
                // Shared by every sub-page header, so their back button always returns to Main and
                // never closes the dialog.
                val goBack = { currentPage = MenuPage.Main }
                when (currentPage) {
                    // On Main, the header's back button calls onDismiss directly, which closes the
                    // whole menu.
                    MenuPage.Main -> {
                        MenuHeader(if (isEnglish) "MENU" else "MENÚ", accent, onDismiss)
                        Box(Modifier.padding(horizontal = 20.dp, vertical = 12.dp)) {
                            MainMenuPage(
                                onNavigate = { currentPage = it },
                                onOpenScraper = onOpenScraper,
                                onImportEsde = onImportEsde,
                                showImportEsde = showImportEsde,
                                currentLanguage = currentLanguage
                            )
                        }
                    }
                    MenuPage.Themes -> {
                        MenuHeader(if (isEnglish) "THEMES" else "TEMAS", accent, goBack)
                        Box(Modifier.padding(horizontal = 20.dp, vertical = 12.dp)) {
                            // Options are the enum constant names, and valueOf turns the tapped
                            // name back into the constant. Because the strings come from values(),
                            // valueOf always finds a match. No selected value is passed, so no
                            // theme row shows the check mark.
                            OptionListPage(
                                options = AppTheme.values().map { it.name },
                                onSelect = { name -> onThemeChange(AppTheme.valueOf(name)) }
                            )
                        }
                    }
                    MenuPage.Profiles -> {
                        MenuHeader(if (isEnglish) "DEVICE" else "DISPOSITIVO", accent, goBack)
                        Box(Modifier.padding(horizontal = 20.dp, vertical = 12.dp)) {
                            // Same name round-trip as the theme list, applied to DeviceProfile.
                            // Picking a row calls the callback but keeps the user on this page.
                            OptionListPage(
                                options = DeviceProfile.values().map { it.name },
                                onSelect = { name -> onProfileChange(DeviceProfile.valueOf(name)) }
                            )
                        }
                    }
                    MenuPage.Languages -> {
                        MenuHeader(if (isEnglish) "LANGUAGE" else "IDIOMA", accent, goBack)
                        Box(Modifier.padding(horizontal = 20.dp, vertical = 12.dp)) {
                            // This is the only list that passes `selected`, so the row equal to
                            // currentLanguage gets the accent dot and check mark. Since labels
                            // depend on currentLanguage, they change only after the caller feeds
                            // back a new value.
                            OptionListPage(
                                options = listOf("Español", "English"),
                                selected = currentLanguage,
                                onSelect = onLanguageChange
                            )
                        }
                    }
                    MenuPage.Storage -> {
                        MenuHeader(if (isEnglish) "STORAGE" else "ALMACENAMIENTO", accent, goBack)
                        Box(Modifier.padding(horizontal = 20.dp, vertical = 12.dp)) {
                            StorageMenuPage(
                                onSelectFolder = onSelectFolder,
                                currentLanguage = currentLanguage
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws the back button, the title with a short accent bar under it, and a divider. onBack decides
 * whether going back means returning to Main or dismissing.
 */
@Composable
private fun MenuHeader(
    title: String,
    accent: Color,
    onBack: () -> Unit
) {
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 22.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Surface with onClick makes the whole rounded square clickable and focusable, not
            // just the icon.
            Surface(
                onClick = onBack,
                shape = RoundedCornerShape(10.dp),
                color = Color.White.copy(alpha = 0.08f),
                border = BorderStroke(1.dp, Color.White.copy(alpha = 0.15f))
            ) {
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(8.dp)
                        .size(20.dp),
                    tint = Color.White
                )
            }
            Spacer(Modifier.width(20.dp))
            Column {
                Text(
                    text = title,
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Black,
                    letterSpacing = 3.sp
                )
                Spacer(Modifier.height(5.dp))
                // A 46×3.dp bar in the theme's primary color, drawn under the title as an accent
                // underline.
                Box(
                    modifier = Modifier
                        .width(46.dp)
                        .height(3.dp)
                        .background(accent, RoundedCornerShape(2.dp))
                )
            }
        }
        HorizontalDivider(
            thickness = 1.dp,
            color = Color.White.copy(alpha = 0.08f)
        )
    }
}

/**
 * Lists the menu categories. The first four navigate to sub-pages, while Scraper and Import call
 * the caller's callbacks directly and leave the dialog on Main.
 */
@Composable
private fun MainMenuPage(
    onNavigate: (MenuPage) -> Unit,
    onOpenScraper: () -> Unit,
    onImportEsde: () -> Unit,
    showImportEsde: Boolean,
    currentLanguage: String
) {
    // Only the first item receives this requester, so focus lands on APPEARANCE each time Main is
    // shown.
    val firstFocus = remember { FocusRequester() }
    // Keyed on Unit, so it runs once each time this page enters composition. requestFocus throws
    // if the requester is not yet attached to a node, and the catch swallows that, so the page
    // then simply opens without initial focus.
    LaunchedEffect(Unit) { try { firstFocus.requestFocus() } catch (_: Exception) {} }
    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
        val isEnglish = currentLanguage == "English"
        // Passing focusRequester here is what the LaunchedEffect above depends on. If it were
        // removed, requestFocus would throw every time and be silently ignored.
        MenuCategoryItem(
            title = if (isEnglish) "APPEARANCE" else "APARIENCIA",
            subtitle = if (isEnglish) "Themes and visual style" else "Temas y estilo visual",
            icon = Icons.Default.Palette,
            focusRequester = firstFocus,
            onClick = { onNavigate(MenuPage.Themes) }
        )
        MenuCategoryItem(
            title = if (isEnglish) "DEVICE" else "DISPOSITIVO",
            subtitle = if (isEnglish) "Adjust UI for handheld" else "Ajusta la UI a tu consola",
            icon = Icons.Default.SportsEsports,
            onClick = { onNavigate(MenuPage.Profiles) }
        )
        MenuCategoryItem(
            title = if (isEnglish) "STORAGE" else "ALMACENAMIENTO",
            subtitle = if (isEnglish) "ROM folder" else "Carpeta de juegos",
            icon = Icons.Default.Folder,
            onClick = { onNavigate(MenuPage.Storage) }
        )
        MenuCategoryItem(
            title = if (isEnglish) "SYSTEM" else "SISTEMA",
            subtitle = if (isEnglish) "Language and settings" else "Idioma y ajustes generales",
            icon = Icons.Default.Language,
            onClick = { onNavigate(MenuPage.Languages) }
        )

        // The title is fixed, and only the subtitle changes with the language.
        MenuCategoryItem(
            title = "SCRAPER",
            subtitle = if (isEnglish) "Covers, videos and screenshots from screenscraper.fr" else "Carátulas, vídeos y capturas desde screenscraper.fr",
            icon = Icons.Default.CloudDownload,
            onClick = onOpenScraper
        )

        // Controlled by the caller. When false, the row is not composed at all, so the list is one
        // item shorter.
        if (showImportEsde) {
            MenuCategoryItem(
                title = "IMPORTAR",
                subtitle = if (isEnglish) "Import media from ES-DE" else "Importar media de ES-DE",
                icon = Icons.Default.Download,
                onClick = onImportEsde
            )
        }
    }
}

/**
 * A one-row page whose row takes initial focus and hands folder picking to the caller through
 * onSelectFolder.
 */
@Composable
private fun StorageMenuPage(
    onSelectFolder: () -> Unit,
    currentLanguage: String
) {
    val firstFocus = remember { FocusRequester() }
    LaunchedEffect(Unit) { try { firstFocus.requestFocus() } catch (_: Exception) {} }
    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
        val isEnglish = currentLanguage == "English"
        MenuCategoryItem(
            title = if (isEnglish) "SELECT ROMS FOLDER" else "SELECCIONAR CARPETA ROMS",
            subtitle = if (isEnglish) "Search games on device" else "Busca tus juegos en el dispositivo",
            icon = Icons.Default.Folder,
            focusRequester = firstFocus,
            onClick = onSelectFolder
        )
    }
}

/**
 * Renders any list of strings as selectable rows. `selected` is compared by string equality, so a
 * null or unmatched value marks no row.
 */
@Composable
private fun OptionListPage(
    options: List<String>, 
    selected: String? = null,
    onSelect: (String) -> Unit
) {
    // Attached only to index 0. With an empty options list nothing is attached, so the
    // requestFocus below throws and is caught.
    val firstFocus = remember { FocusRequester() }
    LaunchedEffect(Unit) { try { firstFocus.requestFocus() } catch (_: Exception) {} }
    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
        // Index decides which row owns the shared requester. For example, with two languages, only
        // "Español" at index 0 receives it.
        options.forEachIndexed { index, option ->
            MenuSimpleItem(
                text = option,
                isSelected = option == selected,
                focusRequester = if (index == 0) firstFocus else null,
                onClick = { onSelect(option) }
            )
        }
    }
}

/**
 * A large row with an icon, a title, a subtitle and a chevron, restyled in the accent color while
 * it holds focus.
 */
@Composable
private fun MenuCategoryItem(
    title: String,
    subtitle: String,
    icon: ImageVector,
    focusRequester: FocusRequester? = null,
    onClick: () -> Unit
) {
    // Local focus flag written by onFocusChanged. Every color below reads it, so a focus change
    // recomposes the row with the accent styling.
    val isFocused = remember { mutableStateOf(false) }
    val accent = MaterialTheme.colorScheme.primary
    // Modifier order matters: focusRequester and onFocusChanged sit before focusable(), so they
    // target and report that focus node. clickable comes last and handles taps and activation.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 5.dp)
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .onFocusChanged { isFocused.value = it.isFocused }
            .focusable()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        color = if (isFocused.value) accent.copy(alpha = 0.13f) else Color.White.copy(alpha = 0.03f),
        border = BorderStroke(
            1.dp,
            if (isFocused.value) accent else Color.White.copy(alpha = 0.07f)
        )
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = if (isFocused.value) accent.copy(alpha = 0.22f) else Color.White.copy(alpha = 0.06f)
            ) {
                Icon(
                    icon,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(10.dp)
                        .size(22.dp),
                    tint = if (isFocused.value) accent else Color.White.copy(alpha = 0.6f)
                )
            }
            Spacer(Modifier.width(16.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = title,
                    color = Color.White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Black,
                    letterSpacing = 1.sp
                )
                Spacer(Modifier.height(2.dp))
                Text(
                    text = subtitle,
                    color = Color.White.copy(alpha = 0.45f),
                    fontSize = 12.sp
                )
            }
            // The chevron shows that the row leads somewhere. Its tint follows focus like the
            // icon's tint does.
            Icon(
                Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                tint = if (!isFocused.value) Color.White.copy(alpha = 0.3f) else accent
            )
        }
    }
}

/**
 * A plain list row: a dot that is filled with the accent color when selected, the text, and a
 * check icon shown only when selected.
 */
@Composable
private fun MenuSimpleItem(
    text: String,
    isSelected: Boolean = false,
    focusRequester: FocusRequester? = null,
    onClick: () -> Unit
) {
    val isFocused = remember { mutableStateOf(false) }
    val accent = MaterialTheme.colorScheme.primary
    // Uses the same modifier chain and order as MenuCategoryItem. Unfocused rows have a
    // transparent fill and border, so only the focused row shows a frame.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 3.dp)
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .onFocusChanged { isFocused.value = it.isFocused }
            .focusable()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        color = if (isFocused.value) accent.copy(alpha = 0.13f) else Color.Transparent,
        border = BorderStroke(
            1.dp,
            if (isFocused.value) accent else Color.Transparent
        )
    ) {
        Row(
            modifier = Modifier.padding(
                horizontal = 16.dp,
                vertical = 13.dp
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .background(
                        if (isSelected) accent else Color.White.copy(alpha = 0.15f),
                        CircleShape
                    )
            )
            Spacer(Modifier.width(14.dp))
            // The weight makes the text take the free width, which pushes the optional check icon
            // to the right edge.
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                color = when {
                    // Focus wins over selection. A focused, selected row shows accent text, not
                    // white, but it still uses bold and keeps the check mark.
                    isFocused.value -> accent
                    isSelected -> Color.White
                    else -> Color.White.copy(alpha = 0.75f)
                },
                fontSize = 15.sp,
                fontWeight = if (isFocused.value || isSelected) FontWeight.Bold
                else FontWeight.Normal
            )
            // Shown regardless of focus, so the current choice stays marked while the user moves
            // through the list.
            if (isSelected) {
                Icon(
                    Icons.Default.Check,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = accent
                )
            }
        }
    }
}
