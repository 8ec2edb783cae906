/*
 * Pairs a display label with a package name; LaunchResult.Choice carries these.
 */
package com.ixdefen.utils

data class EmulatorOption(
    val label: String,
    val packageName: String
)
