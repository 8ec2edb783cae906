/*
 * Draws a Compose view on a given display from six snapshot-state fields. update writes these
 * fields and the composition reads them, so each update call recomposes the screen. The lifecycle
 * and saved-state registry are driven by hand. onCreate restores state, moves to CREATED, attaches
 * the view-tree owners, sets the content and then moves to RESUMED. dismiss steps back down to
 * DESTROYED before the dialog closes.
 */
package com.ixdefen.ui.components

import android.app.Presentation
import android.content.Context
import android.view.Display
import android.view.WindowManager
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.ixdefen.domain.model.AppTheme
import com.ixdefen.ui.theme.IxdeFenTheme

/**
 * Shows game and scan state on another display. It is its own LifecycleOwner and
 * SavedStateRegistryOwner because the Dialog base class provides neither for Compose.
 */
class SecondaryScreenPresentation(
    context: Context,
    display: Display,
    private val theme: AppTheme = AppTheme.ARCADE
) : Presentation(context, display), LifecycleOwner, SavedStateRegistryOwner {

    private val lifecycleRegistry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle get() = lifecycleRegistry
    private val savedStateController = SavedStateRegistryController.create(this)
    override val savedStateRegistry: SavedStateRegistry get() = savedStateController.savedStateRegistry

    /**
     * Compose snapshot state: a write from update recomposes SecondaryScreenContent, which reads
     * these fields.
     */
    private var currentGame by mutableStateOf<com.ixdefen.domain.model.Game?>(null)
    private var isScanning by mutableStateOf(false)
    private var isGameRunning by mutableStateOf(false)
    private var isVideoPaused by mutableStateOf(false)
    private var progress by mutableStateOf(0f)
    private var platform by mutableStateOf("")

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        // performRestore has to run while the lifecycle is still INITIALIZED, so it comes before
        // the ON_CREATE event.
        savedStateController.performRestore(savedInstanceState)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        super.onCreate(savedInstanceState)

        // The value and mask are the same pair, so only these two bits change. The window never
        // takes key input focus, and touches outside it go to the windows behind it.
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )
        
        // Fullscreen / Hide System UI (Status Bar, Navigation)
        @Suppress("DEPRECATION")
        window?.decorView?.systemUiVisibility = (
            android.view.View.SYSTEM_UI_FLAG_FULLSCREEN or
            android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        )

        val composeView = ComposeView(context).apply {
            // The presentation acts as the lifecycle owner of the compose content
            setViewTreeLifecycleOwner(this@SecondaryScreenPresentation)
            setViewTreeSavedStateRegistryOwner(this@SecondaryScreenPresentation)
            // The composition is disposed when the view leaves the window, which dismissing the
            // dialog causes.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
            
            setContent {
                IxdeFenTheme(appTheme = theme) {
                    SecondaryScreenContent(
                        game = currentGame,
                        scanning = isScanning,
                        gameRunning = isGameRunning,
                        videoPaused = isVideoPaused,
                        progress = progress,
                        platform = platform
                    )
                }
            }
        }
        setContentView(composeView)
        
        // The lifecycle reaches RESUMED only after the content view is set. There is no separate
        // start or stop handling, so it stays resumed until dismiss.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun dismiss() {
        // Events run in reverse order, PAUSE then STOP then DESTROY, before super.dismiss detaches
        // the view.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        super.dismiss()
    }

    /**
     * Replaces all six values at once, and any omitted argument resets to its default. For
     * example, update(game) clears the scanning flag, sets progress to 0f and resets platform.
     */
    fun update(game: com.ixdefen.domain.model.Game?, scanning: Boolean = false, gameRunning: Boolean = false, videoPaused: Boolean = false, progress: Float = 0f, platform: String = "") {
        currentGame = game
        isScanning = scanning
        isGameRunning = gameRunning
        isVideoPaused = videoPaused
        this.progress = progress
        this.platform = platform
    }
}
