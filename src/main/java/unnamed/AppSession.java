package unnamed;

/** The other version's name for the session's change counter; the app counts in ApiClient.lastStatusCode, which its screens read. */
public final class AppSession {
    public static volatile int version;

    private AppSession() {
    }
}
