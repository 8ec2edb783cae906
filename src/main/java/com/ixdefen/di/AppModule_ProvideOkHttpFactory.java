/*
 * Stateless factory for the OkHttpClient built by AppModule.provideOkHttp. create always returns
 * the one instance kept in InstanceHolder, but each get calls the module again.
 */
package com.ixdefen.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class AppModule_ProvideOkHttpFactory implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return provideOkHttp();
  }

  public static AppModule_ProvideOkHttpFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OkHttpClient provideOkHttp() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideOkHttp());
  }

  /**
   * The JVM creates INSTANCE when create first touches this holder, and class initialization makes
   * that thread-safe.
   */
  private static final class InstanceHolder {
    private static final AppModule_ProvideOkHttpFactory INSTANCE = new AppModule_ProvideOkHttpFactory();
  }
}
