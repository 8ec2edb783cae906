/*
 * Factory that opens the app database by calling AppModule.provideDatabase with the Context taken
 * from its provider. A null result throws in checkNotNullFromProvides. Each get calls the module
 * again, so keeping one database instance depends on the component that holds this factory.
 */
package com.ixdefen.di;

import android.content.Context;

import com.ixdefen.data.datasource.IxdeFenDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideDatabaseFactory implements Factory<IxdeFenDatabase> {
  private final Provider<Context> ctxProvider;

  public AppModule_ProvideDatabaseFactory(Provider<Context> ctxProvider) {
    this.ctxProvider = ctxProvider;
  }

  @Override
  public IxdeFenDatabase get() {
    // The Context is fetched from the provider on every call rather than stored.
    return provideDatabase(ctxProvider.get());
  }

  public static AppModule_ProvideDatabaseFactory create(Provider<Context> ctxProvider) {
    return new AppModule_ProvideDatabaseFactory(ctxProvider);
  }

  public static IxdeFenDatabase provideDatabase(Context ctx) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideDatabase(ctx));
  }
}
