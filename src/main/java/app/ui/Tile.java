/*
 * Immutable stat tile holding a value string, a label and a colour int, with equality, hashing and
 * text over all three.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A stat tile: big value, small label, value colour. */
public final class Tile {

    @NotNull
    public final String value;

    @NotNull
    public final String label;
    public final int valueColor;

    /**
     * Arguments come as value, colour, label; only label gets the Intrinsics null check here.
     */
    public Tile(@NotNull String value, int valueColor, @NotNull String label) {
        Intrinsics.checkNotNullParameter(label, "label");
        this.value = value;
        this.label = label;
        this.valueColor = valueColor;
    }

    public boolean equals(@Nullable Object o) {
        boolean labelsEqual = true;
        if (this == o) {
            return true;
        }
        if (!(o instanceof Tile)) {
            return false;
        }

        o = (Tile) o;
        // Fields are compared in the order value, label, colour, and the first difference returns
        // false.
        if (!this.value.equals(((Tile) o).value)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.label, ((Tile) o).label)) {
            labelsEqual = false;
        }

        if (!labelsEqual) {
            return false;
        }
        return this.valueColor == ((Tile) o).valueColor;

    }

    public int hashCode() {
        // Same three fields as equals, so equal tiles hash alike; value hash 1, label hash 2,
        // colour 3 give (1*31+2)*31+3 = 1026.
        return (this.value.hashCode() * 31 + this.label.hashCode()) * 31 + this.valueColor;
    }

    @NotNull
    public String toString() {
        StringBuilder builder = new StringBuilder("Tile(value=");
        builder.append(this.value);
        builder.append(", label=");
        builder.append(this.label);
        builder.append(", valueColor=");
        builder.append(this.valueColor);
        builder.append(")");
        return builder.toString();
    }
}
