// Stand-in for Crashlytics Answers' StartCheckoutEvent.
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;

public class StartCheckoutEvent extends AnswersEvent {

    /**
     * Kept unconverted, while the real event stores micros.
     */
    public StartCheckoutEvent putTotalPrice(BigDecimal totalPrice) {
        attributes.put("totalPrice", totalPrice);
        return this;
    }

    public StartCheckoutEvent putCurrency(Currency currency) {
        attributes.put("currency", currency);
        return this;
    }

    public StartCheckoutEvent putItemCount(int itemCount) {
        attributes.put("itemCount", itemCount);
        return this;
    }
}
