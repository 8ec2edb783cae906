/*
 * Creates LibraryViewModel instances from five dependencies: the settings repository, the game
 * repository, the game DAO, the scan manager and the session state. The constructor and create
 * only keep the providers. Get resolves all five at call time and hands them to newInstance, which
 * calls the view model constructor. Each get call yields a new view model, and whether the
 * injected dependencies are shared depends on their providers.
 */
package com.ixdefen.ui.screens;

import com.ixdefen.data.datasource.GameDao;
import com.ixdefen.data.repository.GameRepository;
import com.ixdefen.data.repository.SettingsRepository;
import com.ixdefen.utils.SessionState;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LibraryViewModel_Factory implements Factory<LibraryViewModel> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<GameRepository> gameRepositoryProvider;

  private final Provider<GameDao> gameDaoProvider;

  private final Provider<GlobalScanManager> scanManagerProvider;

  private final Provider<SessionState> sessionStateProvider;

  public LibraryViewModel_Factory(Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<GameRepository> gameRepositoryProvider, Provider<GameDao> gameDaoProvider,
      Provider<GlobalScanManager> scanManagerProvider,
      Provider<SessionState> sessionStateProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.gameRepositoryProvider = gameRepositoryProvider;
    this.gameDaoProvider = gameDaoProvider;
    this.scanManagerProvider = scanManagerProvider;
    this.sessionStateProvider = sessionStateProvider;
  }

  @Override
  public LibraryViewModel get() {
    // Providers are resolved left to right in argument order, settings first and session state
    // last. An exception from one provider skips the rest.
    return newInstance(settingsRepositoryProvider.get(), gameRepositoryProvider.get(), gameDaoProvider.get(), scanManagerProvider.get(), sessionStateProvider.get());
  }

  public static LibraryViewModel_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<GameRepository> gameRepositoryProvider, Provider<GameDao> gameDaoProvider,
      Provider<GlobalScanManager> scanManagerProvider,
      Provider<SessionState> sessionStateProvider) {
    return new LibraryViewModel_Factory(settingsRepositoryProvider, gameRepositoryProvider, gameDaoProvider, scanManagerProvider, sessionStateProvider);
  }

  /**
   * Static path for callers that already hold the five dependencies and need no providers.
   */
  public static LibraryViewModel newInstance(SettingsRepository settingsRepository,
      GameRepository gameRepository, GameDao gameDao, GlobalScanManager scanManager,
      SessionState sessionState) {
    return new LibraryViewModel(settingsRepository, gameRepository, gameDao, scanManager, sessionState);
  }
}
