package unnamed;

/** Told when the centre group of HomeTopBarLayout starts or stops overflowing. */
public interface OverflowListener {
    void onOverflowChanged(boolean overflow);
}
