/*
 * Immutable value object describing a playable stream: tmdbId, type, season, episode, voice id and
 * name, and quality. equals, hashCode and toString cover all seven fields, so equal recipes match
 * in hashed collections.
 */
package app.ui;

public final class Recipe2 {
    public final int tmdbId;
    public final String type;
    public final int season;
    public final int episode;
    public final String voiceId;
    public final String voiceName;
    public final String quality;

    /**
     * type is required; voiceId, voiceName and quality may be null, and equals and hashCode handle
     * nulls for those three.
     */
    public Recipe2(int tmdbId, String type, int season, int episode,
                  String voiceId, String voiceName, String quality) {
        k8.h_2.e(type, "type");
        this.tmdbId = tmdbId;
        this.type = type;
        this.season = season;
        this.episode = episode;
        this.voiceId = voiceId;
        this.voiceName = voiceName;
        this.quality = quality;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Recipe2)) return false;
        Recipe2 o = (Recipe2) other;
        return tmdbId == o.tmdbId
            && k8.h_2.a(type, o.type)
            && season == o.season
            && episode == o.episode
            && k8.h_2.a(voiceId, o.voiceId)
            && k8.h_2.a(voiceName, o.voiceName)
            && k8.h_2.a(quality, o.quality);
    }

    @Override
    public int hashCode() {
        // Each field is folded in with the factor 31. With tmdbId 1, season 0, episode 0 and all
        // nullable fields null, the result is (31 + type.hashCode()) multiplied by 31 five more
        // times.
        int result = tmdbId;
        // type is used without a null test, so hashCode depends on it never being null.
        result = 31 * result + type.hashCode();
        result = 31 * result + season;
        result = 31 * result + episode;
        result = 31 * result + (voiceId == null ? 0 : voiceId.hashCode());
        result = 31 * result + (voiceName == null ? 0 : voiceName.hashCode());
        result = 31 * result + (quality == null ? 0 : quality.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The printed name is Recipe, not Recipe2.
        return "Recipe(tmdbId=" + tmdbId + ", type=" + type + ", season=" + season +
               ", episode=" + episode + ", voiceId=" + voiceId + ", voiceName=" + voiceName +
               ", quality=" + quality + ")";
    }
}
