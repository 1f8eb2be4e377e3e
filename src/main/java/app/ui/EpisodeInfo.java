/*
 * Immutable value holder for one episode, with equality, hashing and a readable string over all
 * five of its fields.
 */
package app.ui;

import java.util.Objects;

public final class EpisodeInfo {
    public final int number;
    public final String name;
    public final String overview;
    public final String still;
    public final int runtime;

    public EpisodeInfo(int number, String name, String overview, String still, int runtime) {
        this.number = number;
        this.name = name;
        this.overview = overview;
        this.still = still;
        this.runtime = runtime;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EpisodeInfo)) {
            return false;
        }
        EpisodeInfo info = (EpisodeInfo) other;
        if (number != info.number) {
            return false;
        }
        // Objects.equals lets each string field be null on either side here.
        if (!Objects.equals(name, info.name)) {
            return false;
        }
        if (!Objects.equals(overview, info.overview)) {
            return false;
        }
        if (!Objects.equals(still, info.still)) {
            return false;
        }
        return runtime == info.runtime;
    }

    @Override
    public final int hashCode() {
        int result = number * 31;
        // Unlike equals, hashing dereferences name and overview directly, so both must be
        // non-null; only still falls back to 0 when null.
        result = (name.hashCode() + result) * 31;
        result = (overview.hashCode() + result) * 31;
        // Each step multiplies the running sum by 31, so equal field values in different positions
        // feed into the hash at different weights.
        return (result + (still == null ? 0 : still.hashCode())) * 31 + runtime;
    }

    @Override
    public final String toString() {
        return "EpisodeInfo(number=" + number + ", name=" + name + ", overview=" + overview + ", still=" + still
                + ", runtime=" + runtime + ")";
    }
}
