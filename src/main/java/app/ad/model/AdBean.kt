/*
 * Holds one loaded ad with its slot, source type, id, weight, load time and VPN state, and
 * compares beans by value over all seven properties. equals and hashCode read the same properties,
 * so beans that compare equal also hash equally, as hash-based sets and maps need.
 */
package app.ad.model

class AdBean(
    val place: AdPlace,
    val ad: Any?,
    val type: AdSourceType,
    @JvmField
    val id: String,
    val weight: Int,
    val time: Long,
    /**
     * 此广告加载时，用户的 vpn 连接状态
     */
    @JvmField
    val vpnLoaded: Boolean,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only an exact class match can be equal, and a null other is rejected before the cast
        // below.
        if (other == null || this::class != other::class) return false

        other as AdBean

        if (place != other.place) return false
        if (ad != other.ad) return false
        if (type != other.type) return false
        if (id != other.id) return false
        if (weight != other.weight) return false
        if (time != other.time) return false
        if (vpnLoaded != other.vpnLoaded) return false

        return true
    }

    override fun hashCode(): Int {
        var result = place.hashCode()
        // A null ad adds 0, which fits equals treating two null ads as equal.
        result = 31 * result + (ad?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + weight
        result = 31 * result + time.hashCode()
        result = 31 * result + if (vpnLoaded) 1 else 0
        return result
    }

    override fun toString(): String {
        return "AdBean(place=$place, ad=$ad, type=$type, id=$id, weight=$weight, time=$time, vpnLoaded=$vpnLoaded)"
    }


}
