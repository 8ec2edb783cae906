package com.ixdefen.data.scraper

// --- Modelos de resposta da API ---

data class TgdbImagesResponse(
    val data: TgdbImagesData? = null,
    val remaining_monthly_allowance: Int = -1
)
