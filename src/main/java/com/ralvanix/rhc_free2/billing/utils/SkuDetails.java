/*
 * Parses one listing's JSON string into fixed fields when it is built. Only productId is required:
 * a listing without it throws JSONException, while the other fields fall back to empty strings or
 * zero.
 */
package com.ralvanix.rhc_free2.billing.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's store listing, read from one entry of the store's "DETAILS_LIST".
 */
public class SkuDetails {
    private final String sku;
    private final String price;
    private final long priceMicros;
    private final String priceCurrencyCode;
    private final String title;

    SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.getString("productId");
        price = o.optString("price");
        // A missing or unreadable price_amount_micros gives 0, so a zero here does not prove the
        // item is free.
        priceMicros = o.optLong("price_amount_micros");
        priceCurrencyCode = o.optString("price_currency_code");
        title = o.optString("title");
    }

    public String getSku() { return sku; }
    /** The formatted price, e.g. "€2.99". */
    public String getPrice() { return price; }
    /** The price in millionths of the currency unit, e.g. 2990000 for 2.99. */
    public long getPriceMicros() { return priceMicros; }
    /** ISO 4217 code, e.g. "EUR". */
    public String getPriceCurrencyCode() { return priceCurrencyCode; }
    public String getTitle() { return title; }
}
