package com.ixdefen.domain.model

/** Plataforma soportada (SNES, NES, PS1, etc.) */
data class Platform(
    val id: String,                  // "snes", "nes", "ps1"
    val name: String,
    val shortName: String,
    val romExtensions: List<String>,  // [".sfc", ".smc"]
    val emulatorPackage: String? = null,   // emulator package name
    val retroarchCore: String? = null,     // null = standalone
    val systemType: SystemType = SystemType.OTHER
)
