package unnamed;

/** A step of SoonTrackView's track; status is "done", "next" or any other (to come). */
public final class Step {
    public final String status;

    public Step(String status) {
        this.status = status;
    }
}
