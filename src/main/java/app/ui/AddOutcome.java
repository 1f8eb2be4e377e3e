/*
 * Immutable result of an add attempt: a success flag plus an optional reason string, with value
 * equality over both fields and a readable toString.
 */
package app.ui;

import k8.h_2;

public final class AddOutcome {
    public final boolean ok;
    public final String reason;

    public AddOutcome(boolean ok, String reason) {
        this.ok = ok;
        this.reason = reason;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AddOutcome)) {
            return false;
        }
        AddOutcome outcome = (AddOutcome) obj;
        return this.ok == outcome.ok && h_2.a(this.reason, outcome.reason);
    }

    @Override
    public final int hashCode() {
        // The flag contributes 1231 for true or 1237 for false, times 31, and a null reason adds
        // 0, so AddOutcome(true, null) hashes to 38161.
        int result = (this.ok ? 1231 : 1237) * 31;
        String reason = this.reason;
        return result + (reason == null ? 0 : reason.hashCode());
    }

    @Override
    public final String toString() {
        return "AddOutcome(ok=" + this.ok + ", reason=" + this.reason + ")";
    }
}
