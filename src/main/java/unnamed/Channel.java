package unnamed;

/**
 * A playlist channel as the other version reads it (id, archive depth, name): the base of the app's
 * channel, app.ui.Channel, so that every channel the app loads is one. Java files import this name,
 * so it is a class rather than a Kotlin alias.
 */
public abstract class Channel {
    public final String id;
    /** The archive depth in days (the app's catchupDays). */
    public final int archiveDays;

    protected Channel(String id, int archiveDays) {
        this.id = id;
        this.archiveDays = archiveDays;
    }

    /** The channel's name. */
    public abstract String title();
}
