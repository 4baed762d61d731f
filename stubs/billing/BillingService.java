package billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for the app store's billing service: no store can be reached here, so a purchase
 * never goes through and is answered "not paid".
 */
public final class BillingService {

    public interface PurchaseListener {
        void onPurchaseFinished(boolean paid);
    }

    private static volatile boolean paidForTest;

    private BillingService() {
    }

    /** The answer is posted on the main looper. */
    public static void purchase(Context context, String productId, final PurchaseListener listener) {
        final boolean paid = paidForTest;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(paid);
            }
        });
    }

    /**
     * For tests only: makes purchases answer "paid". No app code, setting or start-up path may
     * call it.
     */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }
}
