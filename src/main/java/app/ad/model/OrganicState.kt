/*
 * Shared organic-install flag; starts true until the referrer handler sets it.
 */
package app.ad.model

object OrganicState {
    var isOrganic = true
}
