/*
 * Adapts ScraperViewModel_HiltModules.KeyModule.provide to Factory<Boolean>. Get boxes its
 * constant true, and create always returns the same lazily built factory.
 */
package com.ixdefen.ui.screens;

import dagger.internal.Factory;

public final class ScraperViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ScraperViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ScraperViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class delays creating INSTANCE to first use and creates it once under JVM class
   * initialization.
   */
  private static final class InstanceHolder {
    private static final ScraperViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ScraperViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
