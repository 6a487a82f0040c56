/*
 * Buys a book in the background, as a regular or a subscription purchase, and reports to a
 * PurchaseCallback. Exceptions are returned as the result. A JSONObject result is a success, and
 * reportError maps failures to error codes. ActionTask also reads these code constants.
 */
package com.beldaza.reader.core.tasks;

import android.content.Context;

import com.beldaza.reader.core.task.ErrorReportingTask;
import com.beldaza.reader.core.sync2.ShopService;
import com.beldaza.reader.core.util.ApiException;

import org.json.JSONObject;

public class PurchaseTask extends ErrorReportingTask {
    /**
     * These are compared with ApiException.getErrorCode. The first six are passed to the listener
     * unchanged, and GENERIC_ERROR replaces every other failure.
     */
    public static String WRONG_PIN_ERROR = "WrongPin";
    public static String BOOK_ALREADY_PURCHASED = "BookAlreadyPurchased";
    public static String PAYMENT_REFUSED = "PaymentRefused";
    public static String SUBSCRIPTION_OPERATION_NOT_ALLOWED = "SubscriptionOperationNotAllowed";
    public static String IP_ADDRESS_NOT_ALLOWED = "IpAddressNotAllowed";
    public static String MAX_SUBSCRIPTION_BOOKS_REACHED = "MaximumSubscriptionBooksCountReached";
    public static String GENERIC_ERROR = "genericError";
    /**
     * Fixed per task. It is passed to the purchase request and back to the listener on success.
     */
    private final boolean subscription;
    private Context context;

    private PurchaseCallback listener;

    public PurchaseTask(Context context, boolean subscription, PurchaseCallback listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.subscription = subscription;
    }

    /**
     * args holds the book id, the PIN and the price as text, in that order. A price such as "4.99"
     * is parsed to the double 4.99; text that does not parse becomes the returned exception.
     */
    protected Object purchase(String... args) {
        Object res = null;
        try {
            String bookId = args[0];
            String pin = args[1];
            String priceString = args[2];
            final double price = Double.parseDouble(priceString);
            JSONObject json = ShopService.buyBook(context, subscription, bookId, pin, price);
            res = json;
        } catch (Exception e) {
            res = e;
        }
        return res;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (result != null && result instanceof JSONObject) {
            if (listener != null) {
                listener.onPurchaseSuccess(subscription, (JSONObject) result);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return purchase((String[]) params);
    }

    @Override
    protected void reportError(Exception e) {
        // Without a listener nothing happens, not even the base error handling.
        if (listener != null) {
            if (e instanceof ApiException) {
                ApiException purchaseException = (ApiException) e;
                String errorCode = purchaseException.getErrorCode();
                if (errorCode.equals(WRONG_PIN_ERROR)
                    || errorCode.equals(BOOK_ALREADY_PURCHASED)
                    || errorCode.equals(PAYMENT_REFUSED)
                    || errorCode.equals(SUBSCRIPTION_OPERATION_NOT_ALLOWED)
                    || errorCode.equals(IP_ADDRESS_NOT_ALLOWED)
                    || errorCode.equals(MAX_SUBSCRIPTION_BOOKS_REACHED)) {
                    // Known codes skip the base error handling and go straight to the listener.
                    listener.onPurchaseError(errorCode);
                } else {
                    // Unknown API codes, like non-API exceptions below, get the base handling
                    // first and then GENERIC_ERROR.
                    super.reportError(e);
                    listener.onPurchaseError(GENERIC_ERROR);
                }
            } else {
                super.reportError(e);
                listener.onPurchaseError(GENERIC_ERROR);
            }
        }
    }
}
