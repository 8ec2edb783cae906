/*
 * Exposes the settings stream from the repository and forwards theme, profile and language changes
 * to it, each in its own coroutine bound to the view model's lifetime.
 */
package com.ixdefen.ui.screens

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixdefen.data.repository.SettingsRepository
import com.ixdefen.domain.model.AppSettings
import com.ixdefen.domain.model.AppTheme
import com.ixdefen.domain.model.DeviceProfile
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Hilt injects all three dependencies; the repository and scan manager stay public, so callers can
 * also reach them directly.
 */
@HiltViewModel
class MainViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    val settingsRepository: SettingsRepository,
    val scanManager: GlobalScanManager
) : ViewModel() {
    /**
     * Fetched once at construction, so every collector shares this one Flow reference.
     */
    val settings: Flow<AppSettings> = settingsRepository.getSettings()

    /**
     * Returns before the write finishes; the job is cancelled if the view model is cleared first.
     */
    fun updateTheme(theme: AppTheme) { viewModelScope.launch { settingsRepository.updateTheme(theme) } }
    fun updateProfile(profile: DeviceProfile) { viewModelScope.launch { settingsRepository.updateProfile(profile) } }
    fun updateLanguage(lang: String) { viewModelScope.launch { settingsRepository.updateLanguage(lang) } }
}
