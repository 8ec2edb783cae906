package com.ixdefen.ui.components

import android.content.Context
import android.hardware.display.DisplayManager
import android.view.Display

/**
 * Keeps no state; each call asks DisplayManager again, so results match the displays attached at
 * that moment.
 */
object DualScreenManager {
    /**
     * True when at least one display other than the default is attached.
     */
    fun hasSecondaryDisplay(context: Context): Boolean {
        val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        return displayManager.displays.any { it.displayId != Display.DEFAULT_DISPLAY }
    }
    
    fun getSecondaryDisplay(context: Context): Display? {
        val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        val displays = displayManager.displays
        
        // Se prefiere la pantalla con ID 1; si no existe, cualquier pantalla distinta de la principal.
        // Si no hay ninguna, se devuelve null.
        return displays.firstOrNull { it.displayId == 1 } 
            ?: displays.firstOrNull { it.displayId != Display.DEFAULT_DISPLAY }
    }
}
