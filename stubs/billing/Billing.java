// Stand-in for the payment service that coin recharge and ad-free purchases go through, which cannot be had here.
// Every payment answers unpaid; only a test's own call to setPaidForTest makes it answer paid.
package billing;

import android.content.Context;

public class Billing {

    public interface PayCallback {
        void onResult(boolean paid);
    }

    private static boolean paid;

    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    public static void pay(Context context, String product, PayCallback callback) {
        callback.onResult(paid);
    }
}
