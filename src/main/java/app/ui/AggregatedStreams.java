/*
 * Holds the quality labels and voice options built from a streams response, with value equality
 * over both lists. equals needs both lists to be equal, and hashCode folds them as qualities hash
 * times 31 plus voices hash, so equal objects hash alike.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public final class AggregatedStreams {
    public final List<String> qualities;
    public final ArrayList<VoiceOption> voices;

    public AggregatedStreams(List list, ArrayList arrayList) {
        this.qualities = list;
        this.voices = arrayList;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AggregatedStreams)) {
            return false;
        }
        AggregatedStreams aggregatedStreams = (AggregatedStreams) obj;
        if (!this.qualities.equals(aggregatedStreams.qualities) || !this.voices.equals(aggregatedStreams.voices)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return this.voices.hashCode() + (this.qualities.hashCode() * 31);
    }

    public final String toString() {
        return "AggregatedStreams(qualities=" + this.qualities + ", voices=" + this.voices + ")";
    }
}
