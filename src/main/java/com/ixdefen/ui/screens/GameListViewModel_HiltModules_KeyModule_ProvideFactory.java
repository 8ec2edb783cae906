/*
 * Wraps the view model's KeyModule.provide as a Factory<Boolean> that returns its constant true.
 * One shared, lazily built factory serves every create call.
 */
package com.ixdefen.ui.screens;

import dagger.internal.Factory;

public final class GameListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // The primitive from provide is boxed to Boolean here to fit the Factory interface.
    return provide();
  }

  public static GameListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return GameListViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final GameListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GameListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
