/*
 * Creates GameListViewModel instances from four dependencies: the game repository, the emulator
 * launcher, the scan manager and the session state. The providers are stored at construction and
 * not touched until get runs. Get resolves each one and forwards the values through newInstance to
 * the view model constructor. Every get call returns a new view model, and whether the four
 * dependencies are shared with other screens depends on how their providers are scoped.
 */
package com.ixdefen.ui.screens;

import com.ixdefen.data.repository.GameRepository;
import com.ixdefen.utils.EmulatorLauncher;
import com.ixdefen.utils.SessionState;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GameListViewModel_Factory implements Factory<GameListViewModel> {
  private final Provider<GameRepository> gameRepositoryProvider;

  private final Provider<EmulatorLauncher> emulatorLauncherProvider;

  private final Provider<GlobalScanManager> scanManagerProvider;

  private final Provider<SessionState> sessionStateProvider;

  public GameListViewModel_Factory(Provider<GameRepository> gameRepositoryProvider,
      Provider<EmulatorLauncher> emulatorLauncherProvider,
      Provider<GlobalScanManager> scanManagerProvider,
      Provider<SessionState> sessionStateProvider) {
    this.gameRepositoryProvider = gameRepositoryProvider;
    this.emulatorLauncherProvider = emulatorLauncherProvider;
    this.scanManagerProvider = scanManagerProvider;
    this.sessionStateProvider = sessionStateProvider;
  }

  @Override
  public GameListViewModel get() {
    // Arguments are evaluated left to right, so gameRepositoryProvider is resolved first and
    // sessionStateProvider last. An exception from one provider skips the ones after it.
    return newInstance(gameRepositoryProvider.get(), emulatorLauncherProvider.get(), scanManagerProvider.get(), sessionStateProvider.get());
  }

  public static GameListViewModel_Factory create(Provider<GameRepository> gameRepositoryProvider,
      Provider<EmulatorLauncher> emulatorLauncherProvider,
      Provider<GlobalScanManager> scanManagerProvider,
      Provider<SessionState> sessionStateProvider) {
    return new GameListViewModel_Factory(gameRepositoryProvider, emulatorLauncherProvider, scanManagerProvider, sessionStateProvider);
  }

  public static GameListViewModel newInstance(GameRepository gameRepository,
      EmulatorLauncher emulatorLauncher, GlobalScanManager scanManager,
      SessionState sessionState) {
    return new GameListViewModel(gameRepository, emulatorLauncher, scanManager, sessionState);
  }
}
