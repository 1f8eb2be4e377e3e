/*
 * Immutable holder of one account's playback and content preferences, with equality, hashing and a
 * text form that all cover the same seven fields. copy builds a new instance from an existing one,
 * choosing for each field between the old value and a supplied one by a bit mask, so callers only
 * need real arguments for the fields whose bits are clear.
 */
package app.ui;

public final class AccountSettings {
    public final String quality;
    public final boolean parental;
    public final boolean sensitive;
    public final String player;
    public final String collections;
    public final boolean hasPin;
    public final boolean stereoAudio;

    public AccountSettings(String quality, boolean parental, boolean sensitive, String player, String collections, boolean hasPin, boolean stereoAudio) {
        this.quality = quality;
        this.parental = parental;
        this.sensitive = sensitive;
        this.player = player;
        this.collections = collections;
        this.hasPin = hasPin;
        this.stereoAudio = stereoAudio;
    }

    // Copies the settings; each set bit in mask keeps the old value of that field. hasPin is always kept.
    public static AccountSettings copy(AccountSettings settings, String quality, boolean parental, boolean sensitive, String player, String collections, boolean stereoAudio, int mask) {
        // Bits map to fields as 1 quality, 2 parental, 4 sensitive, 8 player, 16 collections and
        // 64 stereoAudio, and no bit is read for hasPin. For example, mask 9 keeps the old quality
        // and player and takes the other four from the arguments.
        String newQuality = (mask & 1) != 0 ? settings.quality : quality;
        boolean newParental = (mask & 2) != 0 ? settings.parental : parental;
        boolean newSensitive = (mask & 4) != 0 ? settings.sensitive : sensitive;
        String newPlayer = (mask & 8) != 0 ? settings.player : player;
        String newCollections = (mask & 16) != 0 ? settings.collections : collections;
        boolean newHasPin = settings.hasPin;
        boolean newStereoAudio = (mask & 64) != 0 ? settings.stereoAudio : stereoAudio;
        settings.getClass();
        // These checks run on the values after masking, so the argument for a kept field is never
        // inspected.
        k8.h_2.e(newQuality, "quality");
        k8.h_2.e(newPlayer, "player");
        k8.h_2.e(newCollections, "collections");
        return new AccountSettings(newQuality, newParental, newSensitive, newPlayer, newCollections, newHasPin, newStereoAudio);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AccountSettings)) {
            return false;
        }
        AccountSettings other = (AccountSettings) obj;
        if (!k8.h_2.a(this.quality, other.quality)) {
            return false;
        }
        if (this.parental != other.parental) {
            return false;
        }
        if (this.sensitive != other.sensitive) {
            return false;
        }
        if (!k8.h_2.a(this.player, other.player)) {
            return false;
        }
        if (!k8.h_2.a(this.collections, other.collections)) {
            return false;
        }
        if (this.hasPin != other.hasPin) {
            return false;
        }
        return this.stereoAudio == other.stereoAudio;
    }

    /**
     * Combines the fields in declaration order with multiplier 31, using 1231 for true and 1237
     * for false, as Boolean.hashCode does.
     */
    public final int hashCode() {
        int qualityHash = this.quality.hashCode();
        int stereoHash = 1231;
        // For example, with parental true and sensitive false this is (1231 + q*31)*31 + 1237,
        // where q is the quality hash.
        int flagsHash = (this.sensitive ? 1231 : 1237) + (((this.parental ? 1231 : 1237) + (qualityHash * 31)) * 31);
        int textHash = android.support.v4.media.session.a_2.c(this.collections, android.support.v4.media.session.a_2.c(this.player, flagsHash * 31, 31), 31);
        int pinHash = this.hasPin ? 1231 : 1237;
        if (!this.stereoAudio) {
            stereoHash = 1237;
        }
        // hasPin and stereoAudio are folded in last, so all seven fields that equals compares also
        // feed the hash.
        return ((textHash + pinHash) * 31) + stereoHash;
    }

    public final String toString() {
        return "AccountSettings(quality=" + quality + ", parental=" + parental + ", sensitive=" + sensitive + ", player=" + player
                + ", collections=" + collections + ", hasPin=" + hasPin + ", stereoAudio=" + stereoAudio + ")";
    }
}
