/*
 * Registers GameListViewModel with Hilt's view model map under a lazily resolved class key.
 * BindsModule maps that key to the injected instance as a ViewModel, and KeyModule adds the same
 * key to the key set with the value true.
 */
package com.ixdefen.ui.screens;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.LazyClassKey;

public final class GameListViewModel_HiltModules {
  private GameListViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The binding is abstract, so the graph fills this map entry with GameListViewModel's own
     * injection.
     */
    @Binds
    @IntoMap
    @LazyClassKey(GameListViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(GameListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(GameListViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
