package com.ixdefen.domain.model

/** Plataforma soportada (SNES, NES, PS1, etc.) */
data class Platform(
    val id: String,                  // "snes", "nes", "ps1"
    val name: String,
    val shortName: String,
    val supportedExtensions: List<String>,  // ["sfc", "smc"]
    val lemuroidPackage: String? = null,   // emulator package name
    val defaultCore: String? = null,     // null = standalone
    val systemType: SystemType = SystemType.OTHER
)
