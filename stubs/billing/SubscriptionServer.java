package billing;

/**
 * Stand-in for the store's subscription server, which can't be reached here: it answers unpaid,
 * unless a test's own call set it.
 */
public final class SubscriptionServer {
    private static boolean paidForTest;

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static boolean isActive(int product, String token, String order) {
        return paidForTest;
    }
}
