/*
 * Creates SetupViewModel instances from an Android Context, the settings repository, the game
 * repository and the scan manager. The factory stores providers only. Get resolves all four when
 * called and passes them through newInstance to the constructor, so every call builds a new view
 * model.
 */
package com.ixdefen.ui.screens;

import android.content.Context;

import com.ixdefen.data.repository.GameRepository;
import com.ixdefen.data.repository.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SetupViewModel_Factory implements Factory<SetupViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<GameRepository> gameRepositoryProvider;

  private final Provider<GlobalScanManager> scanManagerProvider;

  public SetupViewModel_Factory(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<GameRepository> gameRepositoryProvider,
      Provider<GlobalScanManager> scanManagerProvider) {
    this.contextProvider = contextProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.gameRepositoryProvider = gameRepositoryProvider;
    this.scanManagerProvider = scanManagerProvider;
  }

  @Override
  public SetupViewModel get() {
    // Left-to-right argument evaluation resolves the context provider first and the scan manager
    // provider last. A provider that throws stops the rest.
    return newInstance(contextProvider.get(), settingsRepositoryProvider.get(), gameRepositoryProvider.get(), scanManagerProvider.get());
  }

  public static SetupViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<GameRepository> gameRepositoryProvider,
      Provider<GlobalScanManager> scanManagerProvider) {
    return new SetupViewModel_Factory(contextProvider, settingsRepositoryProvider, gameRepositoryProvider, scanManagerProvider);
  }

  /**
   * Static path that builds the view model directly from ready dependencies without touching any
   * provider.
   */
  public static SetupViewModel newInstance(Context context, SettingsRepository settingsRepository,
      GameRepository gameRepository, GlobalScanManager scanManager) {
    return new SetupViewModel(context, settingsRepository, gameRepository, scanManager);
  }
}
