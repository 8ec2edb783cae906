/*
 * Dagger factory for the game repository. get() resolves the context, DAO, SAF scanner and
 * duplicate detector providers in that order and passes the values to the constructor.
 */
package com.ixdefen.data.repository;

import android.content.Context;

import com.ixdefen.data.datasource.GameDao;
import com.ixdefen.utils.DuplicateDetector;
import com.ixdefen.utils.SafScanner;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class GameRepository_Factory implements Factory<GameRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<GameDao> gameDaoProvider;

  private final Provider<SafScanner> safScannerProvider;

  private final Provider<DuplicateDetector> duplicateDetectorProvider;

  public GameRepository_Factory(Provider<Context> contextProvider,
      Provider<GameDao> gameDaoProvider, Provider<SafScanner> safScannerProvider,
      Provider<DuplicateDetector> duplicateDetectorProvider) {
    this.contextProvider = contextProvider;
    this.gameDaoProvider = gameDaoProvider;
    this.safScannerProvider = safScannerProvider;
    this.duplicateDetectorProvider = duplicateDetectorProvider;
  }

  @Override
  public GameRepository get() {
    // Every call builds a new GameRepository, so sharing one instance depends on scoping applied
    // around this factory.
    return newInstance(contextProvider.get(), gameDaoProvider.get(), safScannerProvider.get(), duplicateDetectorProvider.get());
  }

  // Only stores the providers; nothing is resolved until get() runs.
  public static GameRepository_Factory create(Provider<Context> contextProvider,
      Provider<GameDao> gameDaoProvider, Provider<SafScanner> safScannerProvider,
      Provider<DuplicateDetector> duplicateDetectorProvider) {
    return new GameRepository_Factory(contextProvider, gameDaoProvider, safScannerProvider, duplicateDetectorProvider);
  }

  // Constructs the repository from already-resolved values, bypassing the providers.
  public static GameRepository newInstance(Context context, GameDao gameDao,
      SafScanner safScanner, DuplicateDetector duplicateDetector) {
    return new GameRepository(context, gameDao, safScanner, duplicateDetector);
  }
}
