/*
 * Value holder for a profile list and the active profile name, with equality, hashing and text
 * built from both.
 */
package app.ui;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The profiles together with the active one. */
public final class ProfilesResult {

    @NotNull
    public final ArrayList profiles;

    @NotNull
    public final String active;

    /**
     * Takes the active name first and the list second, the reverse of the field order used by
     * equals, hashCode and toString.
     */
    public ProfilesResult(@NotNull String active, @NotNull ArrayList profiles) {
        this.profiles = profiles;
        this.active = active;
    }

    public boolean equals(@Nullable Object o) {
        boolean result = true;
        if (this != o) {
            if (o instanceof ProfilesResult) {
                ProfilesResult other = (ProfilesResult) o;
                if (this.profiles.equals(other.profiles)) {
                    if (this.active.equals(other.active)) {
                        return result;
                    }
                }
            }

            result = false;
        }

        return result;
    }

    public int hashCode() {
        // Example: profiles hash 3 and active hash 4 give 3*31+4 = 97.
        return this.profiles.hashCode() * 31 + this.active.hashCode();
    }

    @NotNull public String toString() {
        return "ProfilesResult(profiles=" + this.profiles + ", active=" + this.active + ")";
    }
}
