/*
 * Immutable record of a storage location: a label, its directory, free bytes and whether it is
 * removable. Equality, hashing and text form cover all four fields.
 */
package app.ui;

import java.io.File;

import k8.Intrinsics;

public final class Volume {
    public final File dir;
    public final long freeBytes;
    public final String label;
    public final boolean removable;

    public Volume(String label, File dir, long freeBytes, boolean removable) {
        this.label = label;
        this.dir = dir;
        this.freeBytes = freeBytes;
        this.removable = removable;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Volume)) {
            return false;
        }
        Volume volume = (Volume) other;
        return Intrinsics.areEqual(this.label, volume.label) && Intrinsics.areEqual(this.dir, volume.dir) && this.freeBytes == volume.freeBytes && this.removable == volume.removable;
    }

    @Override
    public final int hashCode() {
        // label and dir must be non-null here, because their hashCode is called directly.
        int hash = (this.dir.hashCode() + (this.label.hashCode() * 31)) * 31;
        long free = this.freeBytes;
        // Folds the long to an int as Long.hashCode does, so freeBytes 4294967296 (2^32)
        // contributes 1. The boolean is hashed as Boolean.hashCode hashes it.
        return ((hash + ((int) (free ^ (free >>> 32)))) * 31) + (this.removable ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return "Volume(label=" + this.label + ", dir=" + this.dir + ", freeBytes=" + this.freeBytes + ", removable=" + this.removable + ")";
    }
}
