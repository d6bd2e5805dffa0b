/*
 * Names each ad slot; load callbacks key cached ads by it.
 */
package app.ad.model

enum class AdPlace {
    START, CONNECT, DISCONNECT, EXTRA, EXTRA2, WIFIACT, WIFIACTBACK1, WIFIBACK1, WIFIBACK2, REPAIROK, REPAIRBACK, REPORT_CON, REPORT_DISCON, REPORT_WIFI, HOME, LOCATON
}
