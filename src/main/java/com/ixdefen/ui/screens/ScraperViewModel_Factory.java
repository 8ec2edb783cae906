/*
 * Creates ScraperViewModel instances from five dependencies: an Android Context, the settings
 * repository, the scraper repository, the game DAO and the scan manager. Nothing is resolved when
 * the factory is built. Get queries all five providers and forwards the values through newInstance
 * to the view model constructor, so each call returns a new view model.
 */
package com.ixdefen.ui.screens;

import android.content.Context;

import com.ixdefen.data.datasource.GameDao;
import com.ixdefen.data.repository.SettingsRepository;
import com.ixdefen.data.scraper.ScraperRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScraperViewModel_Factory implements Factory<ScraperViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<ScraperRepository> scraperRepositoryProvider;

  private final Provider<GameDao> gameDaoProvider;

  private final Provider<GlobalScanManager> scanManagerProvider;

  public ScraperViewModel_Factory(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ScraperRepository> scraperRepositoryProvider, Provider<GameDao> gameDaoProvider,
      Provider<GlobalScanManager> scanManagerProvider) {
    this.contextProvider = contextProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.scraperRepositoryProvider = scraperRepositoryProvider;
    this.gameDaoProvider = gameDaoProvider;
    this.scanManagerProvider = scanManagerProvider;
  }

  @Override
  public ScraperViewModel get() {
    // Arguments resolve left to right: context, settings, scraper repository, game DAO, then scan
    // manager. If one provider throws, the later ones are not queried.
    return newInstance(contextProvider.get(), settingsRepositoryProvider.get(), scraperRepositoryProvider.get(), gameDaoProvider.get(), scanManagerProvider.get());
  }

  public static ScraperViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ScraperRepository> scraperRepositoryProvider, Provider<GameDao> gameDaoProvider,
      Provider<GlobalScanManager> scanManagerProvider) {
    return new ScraperViewModel_Factory(contextProvider, settingsRepositoryProvider, scraperRepositoryProvider, gameDaoProvider, scanManagerProvider);
  }

  /**
   * Static constructor path for callers that already hold all five dependencies and want no
   * provider lookups.
   */
  public static ScraperViewModel newInstance(Context context,
      SettingsRepository settingsRepository, ScraperRepository scraperRepository, GameDao gameDao,
      GlobalScanManager scanManager) {
    return new ScraperViewModel(context, settingsRepository, scraperRepository, gameDao, scanManager);
  }
}
