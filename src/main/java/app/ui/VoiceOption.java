/*
 * Holds one selectable voice option: its id and name, a stream URL for each quality label,
 * subtitle pairs, format flags (hdr, Dolby Vision, Atmos), rip, a torrent flag, a server number
 * and a source. PlayerMenuAction reads byQuality, id, name and subtitles when it switches to an
 * option. Equality, hashing and the text form all cover every field.
 */
package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class VoiceOption {
    public final String id;
    public final String name;
    /**
     * Keyed by quality label; LinkedHashMap keeps insertion order when its values are iterated.
     */
    public final LinkedHashMap<String, String> byQuality;
    /**
     * Each entry is a Pair of two strings.
     */
    public final ArrayList<kotlin.Pair<String, String>> subtitles;
    public final boolean hdr;
    public final boolean dolbyVision;
    public final boolean atmos;
    public final String rip;
    public final boolean torrent;
    public final int server;
    public final String source;

    public VoiceOption(String id, String name, LinkedHashMap byQuality, ArrayList subtitles, boolean hdr, boolean dolbyVision, boolean atmos, String rip, boolean torrent, int server, String source) {
        this.id = id;
        this.name = name;
        this.byQuality = byQuality;
        this.subtitles = subtitles;
        this.hdr = hdr;
        this.dolbyVision = dolbyVision;
        this.atmos = atmos;
        this.rip = rip;
        this.torrent = torrent;
        this.server = server;
        this.source = source;
    }

    /** The stream URL of each quality (the details screen's name for byQuality). */
    public final LinkedHashMap<String, String> getStreams() {
        return byQuality;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VoiceOption)) {
            return false;
        }
        VoiceOption voiceOption = (VoiceOption) obj;
        // equals and hashCode call methods on id, name, byQuality, subtitles, rip and source, so
        // those fields are expected to be non-null.
        return this.id.equals(voiceOption.id) && this.name.equals(voiceOption.name) && this.byQuality.equals(voiceOption.byQuality) && this.subtitles.equals(voiceOption.subtitles) && this.hdr == voiceOption.hdr && this.dolbyVision == voiceOption.dolbyVision && this.atmos == voiceOption.atmos && this.rip.equals(voiceOption.rip) && this.torrent == voiceOption.torrent && this.server == voiceOption.server && this.source.equals(voiceOption.source);
    }

    @Override
    public final int hashCode() {
        // Each field is folded in with a factor of 31; booleans add 1231 or 1237, the same values
        // as Boolean.hashCode.
        return this.source.hashCode() + ((((android.support.v4.media.session.a_2.c(this.rip, (((((((this.subtitles.hashCode() + ((this.byQuality.hashCode() + android.support.v4.media.session.a_2.c(this.name, this.id.hashCode() * 31, 31)) * 31)) * 31) + (this.hdr ? 1231 : 1237)) * 31) + (this.dolbyVision ? 1231 : 1237)) * 31) + (this.atmos ? 1231 : 1237)) * 31, 31) + (this.torrent ? 1231 : 1237)) * 31) + this.server) * 31);
    }

    @Override
    public final String toString() {
        // The text form starts with "Voice(" and writes dolbyVision as "dv".
        StringBuilder builder = android.support.v4.media.session.a_2.m("Voice(id=", this.id, ", name=", this.name, ", byQuality=");
        builder.append(this.byQuality);
        builder.append(", subtitles=");
        builder.append(this.subtitles);
        builder.append(", hdr=");
        builder.append(this.hdr);
        builder.append(", dv=");
        builder.append(this.dolbyVision);
        builder.append(", atmos=");
        builder.append(this.atmos);
        builder.append(", rip=");
        builder.append(this.rip);
        builder.append(", torrent=");
        builder.append(this.torrent);
        builder.append(", server=");
        builder.append(this.server);
        builder.append(", source=");
        return android.support.v4.media.session.a_2.l(builder, this.source, ")");
    }
}
