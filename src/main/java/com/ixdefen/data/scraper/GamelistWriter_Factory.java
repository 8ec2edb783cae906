/*
 * Supplies GamelistWriter objects that need no dependencies, a new one per get call, through one
 * shared factory.
 */
package com.ixdefen.data.scraper;

import dagger.internal.Factory;

public final class GamelistWriter_Factory implements Factory<GamelistWriter> {
  @Override
  public GamelistWriter get() {
    return newInstance();
  }

  public static GamelistWriter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GamelistWriter newInstance() {
    return new GamelistWriter();
  }

  /**
   * Lazy holder: INSTANCE is built once, on first use, under the JVM's class-initialization lock.
   */
  private static final class InstanceHolder {
    private static final GamelistWriter_Factory INSTANCE = new GamelistWriter_Factory();
  }
}
