/*
 * Builds RomScanner objects for the injection graph. Each get call asks the provider for an
 * Android Context and passes it to the RomScanner constructor.
 */
package com.ixdefen.data.scanner;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RomScanner_Factory implements Factory<RomScanner> {
  private final Provider<Context> contextProvider;

  public RomScanner_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RomScanner get() {
    // The provider is queried again on every call, and newInstance always calls the constructor,
    // so each get returns a new RomScanner.
    return newInstance(contextProvider.get());
  }

  public static RomScanner_Factory create(Provider<Context> contextProvider) {
    return new RomScanner_Factory(contextProvider);
  }

  public static RomScanner newInstance(Context context) {
    return new RomScanner(context);
  }
}
