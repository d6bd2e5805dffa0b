package app.ad.model

/**
 * Type of an ad source, one constant per config type: "int" (interstitial), "nav" (native),
 * "open" (app open).
 */
enum class AdSourceType { INT, NATIVE, OPEN }
