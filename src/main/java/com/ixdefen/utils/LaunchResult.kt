package com.ixdefen.utils

/**
 * A launch ends as Success, a Choice among emulators, or an Error message.
 */
sealed class LaunchResult {
    object Success : LaunchResult()
    data class Choice(val options: List<EmulatorOption>) : LaunchResult()
    data class Error(val message: String) : LaunchResult()
}
