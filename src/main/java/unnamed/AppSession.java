package unnamed;

/** The profile change counter: ApiClient.applyProfiles counts each change of the profiles or the active one. */
public final class AppSession {
    public static volatile int version;

    private AppSession() {
    }
}
