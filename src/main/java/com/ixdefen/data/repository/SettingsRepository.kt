/*
 * Persists app settings as string entries in the "settings" preferences DataStore and exposes them
 * as a stream of AppSettings. Readers collect getSettings, which rebuilds a full AppSettings on
 * every change and fills in defaults for keys never written. Each update method writes one or two
 * keys in a single edit, after which the flow emits the new snapshot. Enum settings are stored by
 * constant name so they can be read back with valueOf.
 */
package com.ixdefen.data.repository

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

import com.ixdefen.domain.model.AppSettings
import com.ixdefen.domain.model.AppTheme
import com.ixdefen.domain.model.DeviceProfile

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The app's one preferences file, "settings". */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

@Singleton
class SettingsRepository @Inject constructor(
    @ApplicationContext private val context: Context
) {
    // These key names are the on-disk identifiers, so renaming one leaves values already saved
    // under the old name unread.
    private val ROMS_FOLDER = stringPreferencesKey("roms_folder")
    private val MEDIA_FOLDER = stringPreferencesKey("media_folder")
    private val ESDE_FOLDER = stringPreferencesKey("esde_folder")
    private val THEME = stringPreferencesKey("theme")
    private val PROFILE = stringPreferencesKey("profile")
    private val LANGUAGE = stringPreferencesKey("language")
    private val SCRAPER_SOURCE = stringPreferencesKey("scraper_source")
    private val SS_USER = stringPreferencesKey("ss_user")
    private val SS_PASSWORD = stringPreferencesKey("ss_password")
    private val SS_DEV_ID = stringPreferencesKey("ss_dev_id")
    private val SS_DEV_PASSWORD = stringPreferencesKey("ss_dev_password")
    private val SCRAPER_MEDIA_PATH = stringPreferencesKey("scraper_media_path")

    // Missing keys fall back to defaults; for example, no saved theme gives AppTheme.ARCADE, while
    // folder URIs and the scraper media path stay null. A stored theme or profile string that
    // matches no constant makes valueOf throw inside the flow.
    fun getSettings(): Flow<AppSettings> = context.dataStore.data.map { prefs: Preferences ->
        AppSettings(
            romsFolderUri = prefs[ROMS_FOLDER],
            mediaFolderUri = prefs[MEDIA_FOLDER],
            esDeFolderUri = prefs[ESDE_FOLDER],
            selectedTheme = AppTheme.valueOf(prefs[THEME] ?: "ARCADE"),
            deviceProfile = DeviceProfile.valueOf(prefs[PROFILE] ?: "GENERIC"),
            language = prefs[LANGUAGE] ?: "Español",
            scraperSource = prefs[SCRAPER_SOURCE] ?: "thegamesdb",
            ssUser = prefs[SS_USER] ?: "",
            ssPassword = prefs[SS_PASSWORD] ?: "",
            ssDevId = prefs[SS_DEV_ID] ?: "",
            ssDevPassword = prefs[SS_DEV_PASSWORD] ?: "",
            scraperMediaPath = prefs[SCRAPER_MEDIA_PATH]
        )
    }

    suspend fun updateRomsFolder(uri: String) {
        context.dataStore.edit { it[ROMS_FOLDER] = uri }
    }

    suspend fun updateEsDeFolder(uri: String) {
        context.dataStore.edit { it[ESDE_FOLDER] = uri }
    }

    suspend fun updateTheme(theme: AppTheme) {
        // Stores the enum's name, which is the exact form that getSettings passes to valueOf.
        context.dataStore.edit { it[THEME] = theme.name }
    }

    suspend fun updateProfile(profile: DeviceProfile) {
        context.dataStore.edit { it[PROFILE] = profile.name }
    }

    suspend fun updateLanguage(lang: String) {
        context.dataStore.edit { it[LANGUAGE] = lang }
    }

    suspend fun updateScraperSource(source: String) {
        context.dataStore.edit { it[SCRAPER_SOURCE] = source }
    }

    suspend fun updateSsCredentials(user: String, password: String) {
        // Both keys change in one edit transaction, so a collector never sees a new user paired
        // with the old password.
        context.dataStore.edit {
            it[SS_USER] = user
            it[SS_PASSWORD] = password
        }
    }

    suspend fun updateDevCredentials(devId: String, devPassword: String) {
        // Uses the same single-transaction write as the account credentials, which keeps id and
        // password in step.
        context.dataStore.edit {
            it[SS_DEV_ID] = devId
            it[SS_DEV_PASSWORD] = devPassword
        }
    }

    suspend fun updateScraperMediaPath(path: String) {
        // Once this is set, scraperMediaPath is non-null in the next AppSettings the flow emits.
        context.dataStore.edit { it[SCRAPER_MEDIA_PATH] = path }
    }
}
