/*
 * Makes ScraperViewModel findable through Hilt's view model map. BindsModule supplies the injected
 * instance as a ViewModel under its class key, and KeyModule adds that key to the key set with the
 * value true.
 */
package com.ixdefen.ui.screens;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.LazyClassKey;

public final class ScraperViewModel_HiltModules {
  private ScraperViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ScraperViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ScraperViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ScraperViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
