/*
 * Exposes the ScreenScraperApi binding. On each get it takes an OkHttpClient from the provider and
 * passes it to the module's shared INSTANCE, which builds the API object.
 */
package com.ixdefen.di;

import com.ixdefen.data.scraper.ScreenScraperApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AppModule_ProvideScreenScraperApiFactory implements Factory<ScreenScraperApi> {
  private final Provider<OkHttpClient> clientProvider;

  public AppModule_ProvideScreenScraperApiFactory(Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public ScreenScraperApi get() {
    return provideScreenScraperApi(clientProvider.get());
  }

  public static AppModule_ProvideScreenScraperApiFactory create(
      Provider<OkHttpClient> clientProvider) {
    return new AppModule_ProvideScreenScraperApiFactory(clientProvider);
  }

  public static ScreenScraperApi provideScreenScraperApi(OkHttpClient client) {
    // If the module method returns null, checkNotNullFromProvides throws a NullPointerException,
    // so injected ScreenScraperApi values are never null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideScreenScraperApi(client));
  }
}
