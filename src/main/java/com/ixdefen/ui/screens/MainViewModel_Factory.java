/*
 * Creates MainViewModel instances from an Android Context, the settings repository and the scan
 * manager. The providers are held unresolved until get runs. Get queries each one and passes the
 * results through newInstance to the constructor, so every call produces a new view model.
 */
package com.ixdefen.ui.screens;

import android.content.Context;

import com.ixdefen.data.repository.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<GlobalScanManager> scanManagerProvider;

  public MainViewModel_Factory(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<GlobalScanManager> scanManagerProvider) {
    this.contextProvider = contextProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.scanManagerProvider = scanManagerProvider;
  }

  @Override
  public MainViewModel get() {
    // Java's left-to-right argument evaluation queries the context provider first, then settings,
    // then the scan manager. A provider that throws stops the later ones.
    return newInstance(contextProvider.get(), settingsRepositoryProvider.get(), scanManagerProvider.get());
  }

  public static MainViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<GlobalScanManager> scanManagerProvider) {
    return new MainViewModel_Factory(contextProvider, settingsRepositoryProvider, scanManagerProvider);
  }

  /**
   * Direct construction path that needs no providers.
   */
  public static MainViewModel newInstance(Context context, SettingsRepository settingsRepository,
      GlobalScanManager scanManager) {
    return new MainViewModel(context, settingsRepository, scanManager);
  }
}
