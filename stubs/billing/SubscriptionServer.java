package billing;

/** Stand-in for the store's subscription server, which can't be reached here: it always answers unpaid. */
public final class SubscriptionServer {
    public static boolean isActive(int product, String token, String order) {
        return false;
    }
}
