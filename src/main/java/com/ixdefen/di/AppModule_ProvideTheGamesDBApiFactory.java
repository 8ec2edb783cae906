/*
 * Supplies the TheGamesDBApi binding by reading an OkHttpClient from the provider on each get and
 * leaving construction to the module's shared INSTANCE.
 */
package com.ixdefen.di;

import com.ixdefen.data.scraper.TheGamesDBApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AppModule_ProvideTheGamesDBApiFactory implements Factory<TheGamesDBApi> {
  private final Provider<OkHttpClient> clientProvider;

  public AppModule_ProvideTheGamesDBApiFactory(Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public TheGamesDBApi get() {
    return provideTheGamesDBApi(clientProvider.get());
  }

  public static AppModule_ProvideTheGamesDBApiFactory create(Provider<OkHttpClient> clientProvider) {
    return new AppModule_ProvideTheGamesDBApiFactory(clientProvider);
  }

  public static TheGamesDBApi provideTheGamesDBApi(OkHttpClient client) {
    // The module's return value passes through checkNotNullFromProvides, which throws a
    // NullPointerException on null rather than returning it.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideTheGamesDBApi(client));
  }
}
