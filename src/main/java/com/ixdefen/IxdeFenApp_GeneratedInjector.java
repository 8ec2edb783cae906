/*
 * Single-method contract that SingletonC implements to inject the application object.
 */
package com.ixdefen;

public interface IxdeFenApp_GeneratedInjector {
  void injectIxdeFenApp(IxdeFenApp ixdeFenApp);
}
