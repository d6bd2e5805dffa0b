// Stand-in for the Adjust attribution SDK (com.adjust.sdk:adjust-android): an ad revenue record,
// as the stand-in Adjust logs it.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AdjustAdRevenue {
    private final String source;
    private Double revenue;
    private String currency;
    private String adRevenueNetwork;
    private String adRevenueUnit;
    private String adRevenuePlacement;
    private final Map<String, String> callbackParameters = new LinkedHashMap<>();

    public AdjustAdRevenue(String source) {
        this.source = source;
    }

    public void setRevenue(Double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setAdRevenueNetwork(String adRevenueNetwork) {
        this.adRevenueNetwork = adRevenueNetwork;
    }

    public void setAdRevenueUnit(String adRevenueUnit) {
        this.adRevenueUnit = adRevenueUnit;
    }

    public void setAdRevenuePlacement(String adRevenuePlacement) {
        this.adRevenuePlacement = adRevenuePlacement;
    }

    /**
     * The real SDK drops a null or empty key or value with a logged error, but this map keeps
     * whatever it is given.
     */
    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    @Override
    public String toString() {
        return "source=" + source + " revenue=" + revenue + " currency=" + currency
                + " network=" + adRevenueNetwork + " unit=" + adRevenueUnit
                + " placement=" + adRevenuePlacement + " callbackParameters=" + callbackParameters;
    }
}
