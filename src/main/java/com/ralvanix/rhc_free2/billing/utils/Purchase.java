/*
 * Holds one store purchase and parses the SKU and token out of the purchase JSON when it is built.
 * verify checks the signature later, using the exact JSON text and key that were captured at that
 * point.
 */
package com.ralvanix.rhc_free2.billing.utils;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * A purchase as the store reports it: the purchase JSON, the store's signature of it, and the
 * base64 public key of the IabHelper that received it (used by verify()).
 */
public class Purchase {
    private final String itemType;
    /**
     * verify checks the signature over these exact characters, so the text must stay exactly as it
     * was passed in.
     */
    private final String originalJson;
    private final String signature;
    private final String base64PublicKey;
    private final String sku;
    private final String token;

    Purchase(String itemType, String jsonPurchaseInfo, String signature, String base64PublicKey)
            throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.base64PublicKey = base64PublicKey;
        // Throws JSONException when the text is not JSON or productId is missing, so no Purchase
        // exists without a SKU; a missing purchaseToken only gives an empty token.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        sku = o.getString("productId");
        token = o.optString("purchaseToken");
    }

    public String getItemType() { return itemType; }
    public String getSku() { return sku; }
    String getToken() { return token; }

    /**
     * Checks the store's signature (SHA1withRSA) of the purchase JSON against the helper's base64
     * X.509 RSA public key. False when the data, signature or key is missing or malformed, or the
     * signature does not match.
     */
    public boolean verify() {
        if (TextUtils.isEmpty(originalJson) || TextUtils.isEmpty(signature)
                || TextUtils.isEmpty(base64PublicKey)) {
            return false;
        }
        try {
            // The key and the signature are both base64. Malformed base64 throws
            // IllegalArgumentException and a bad key spec throws GeneralSecurityException; both
            // are caught below and count as a failed check.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(originalJson.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
