/*
 * Empty final class that declares no members, state or behaviour.
 */
package com.ixdefen;

public final class IxdeFenApp_ComponentTreeDeps {
}
