/*
 * Stands in for the payment gateway, a billing service that cannot be had here: it takes an
 * order and answers on the main thread that it was not paid, so no purchase ever comes from it.
 * Only a test's own call (answerPaid) may make it answer paid.
 */
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class PaymentGateway {

    /** The gateway's answer for one order. */
    public interface Listener {
        void onPaymentResult(boolean paid, String orderId);
    }

    private static boolean answerPaid;

    private PaymentGateway() {
    }

    /** For tests only: the answer given to the orders that follow. */
    public static void answerPaid(boolean paid) {
        answerPaid = paid;
    }

    public static void pay(Activity activity, String orderId, String amount, String purpose, String mobile, Listener listener) {
        if (orderId == null || amount == null) throw new IllegalArgumentException("order id and amount required");
        final boolean paid = answerPaid;
        new Handler(Looper.getMainLooper()).post(() -> listener.onPaymentResult(paid, orderId));
    }
}
