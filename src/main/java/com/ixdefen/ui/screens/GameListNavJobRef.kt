/*
 * Mutable holder shared by key down and key up handling, so both reach the same repeat job.
 */
package com.ixdefen.ui.screens

import kotlinx.coroutines.Job

/** Holds the current D-pad hold-repeat job handle across event dispatches. */
internal class GameListNavJobRef {
    var job: Job? = null
}
