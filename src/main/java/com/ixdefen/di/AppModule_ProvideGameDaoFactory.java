/*
 * Exposes the GameDao binding. Get fetches the database from its provider and asks the module's
 * shared INSTANCE for the DAO, rejecting a null result.
 */
package com.ixdefen.di;

import com.ixdefen.data.datasource.GameDao;
import com.ixdefen.data.datasource.IxdeFenDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideGameDaoFactory implements Factory<GameDao> {
  private final Provider<IxdeFenDatabase> dbProvider;

  public AppModule_ProvideGameDaoFactory(Provider<IxdeFenDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public GameDao get() {
    return provideGameDao(dbProvider.get());
  }

  public static AppModule_ProvideGameDaoFactory create(Provider<IxdeFenDatabase> dbProvider) {
    return new AppModule_ProvideGameDaoFactory(dbProvider);
  }

  public static GameDao provideGameDao(IxdeFenDatabase db) {
    // If the module method returns null, checkNotNullFromProvides throws a NullPointerException,
    // so consumers never receive a null DAO.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideGameDao(db));
  }
}
