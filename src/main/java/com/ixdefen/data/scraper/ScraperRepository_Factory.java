/*
 * Assembles a ScraperRepository from five collaborators: the two scraping API clients, the media
 * downloader, the game DAO and the gamelist writer. The constructor only stores the providers, and
 * nothing is resolved until get runs. Get pulls one value from each provider and passes them to
 * newInstance, which calls the repository constructor, so each get builds a new repository.
 */
package com.ixdefen.data.scraper;

import com.ixdefen.data.datasource.GameDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScraperRepository_Factory implements Factory<ScraperRepository> {
  private final Provider<TheGamesDBApi> tgdbApiProvider;

  private final Provider<ScreenScraperApi> ssApiProvider;

  private final Provider<MediaDownloader> downloaderProvider;

  private final Provider<GameDao> gameDaoProvider;

  private final Provider<GamelistWriter> gamelistWriterProvider;

  public ScraperRepository_Factory(Provider<TheGamesDBApi> tgdbApiProvider,
      Provider<ScreenScraperApi> ssApiProvider, Provider<MediaDownloader> downloaderProvider,
      Provider<GameDao> gameDaoProvider, Provider<GamelistWriter> gamelistWriterProvider) {
    this.tgdbApiProvider = tgdbApiProvider;
    this.ssApiProvider = ssApiProvider;
    this.downloaderProvider = downloaderProvider;
    this.gameDaoProvider = gameDaoProvider;
    this.gamelistWriterProvider = gamelistWriterProvider;
  }

  @Override
  public ScraperRepository get() {
    // Java evaluates arguments left to right, so the providers are queried in constructor order,
    // tgdbApi first and gamelistWriter last. If one provider throws, the later ones are never
    // queried.
    return newInstance(tgdbApiProvider.get(), ssApiProvider.get(), downloaderProvider.get(), gameDaoProvider.get(), gamelistWriterProvider.get());
  }

  public static ScraperRepository_Factory create(Provider<TheGamesDBApi> tgdbApiProvider,
      Provider<ScreenScraperApi> ssApiProvider, Provider<MediaDownloader> downloaderProvider,
      Provider<GameDao> gameDaoProvider, Provider<GamelistWriter> gamelistWriterProvider) {
    return new ScraperRepository_Factory(tgdbApiProvider, ssApiProvider, downloaderProvider, gameDaoProvider, gamelistWriterProvider);
  }

  public static ScraperRepository newInstance(TheGamesDBApi tgdbApi, ScreenScraperApi ssApi,
      MediaDownloader downloader, GameDao gameDao, GamelistWriter gamelistWriter) {
    return new ScraperRepository(tgdbApi, ssApi, downloader, gameDao, gamelistWriter);
  }
}
