/*
 * Immutable record of a room: its code, host nickname, whether this client is host, wsPath, and
 * the item by tmdbId, type, season, episode, title and poster. Equality, hashing and text form
 * cover all ten fields.
 */
package app.ui;

import android.support.v4.media.session.a_2;

import k8.Intrinsics;

public final class Room {
    public final String code;
    public final int episode;
    public final String hostNick;
    public final boolean isHost;
    public final String poster;
    public final int season;
    public final int tmdbId;
    public final String title;
    public final String type;
    public final String wsPath;

    public Room(String code, String hostNick, boolean isHost, String wsPath, int tmdbId, String type, int season, int episode, String title, String poster) {
        this.code = code;
        this.hostNick = hostNick;
        this.isHost = isHost;
        this.wsPath = wsPath;
        this.tmdbId = tmdbId;
        this.type = type;
        this.season = season;
        this.episode = episode;
        this.title = title;
        this.poster = poster;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Room)) {
            return false;
        }
        Room room = (Room) other;
        // Compares strings with Intrinsics.areEqual and ints and booleans with ==, field by field
        // in declaration order, stopping at the first difference.
        return Intrinsics.areEqual(this.code, room.code) && Intrinsics.areEqual(this.hostNick, room.hostNick) && this.isHost == room.isHost && Intrinsics.areEqual(this.wsPath, room.wsPath) && this.tmdbId == room.tmdbId && Intrinsics.areEqual(this.type, room.type) && this.season == room.season && this.episode == room.episode && Intrinsics.areEqual(this.title, room.title) && Intrinsics.areEqual(this.poster, room.poster);
    }

    @Override
    public final int hashCode() {
        // Folds each field in with a multiplier of 31. 1231 and 1237 are the values
        // Boolean.hashCode gives for true and false. code and poster call hashCode directly, so
        // they must be non-null to hash.
        int hash = this.code.hashCode() * 31;
        hash = (a_2.c(this.hostNick, hash, 31) + (this.isHost ? 1231 : 1237)) * 31;
        hash = (a_2.c(this.wsPath, hash, 31) + this.tmdbId) * 31;
        hash = ((a_2.c(this.type, hash, 31) + this.season) * 31 + this.episode) * 31;
        return this.poster.hashCode() + a_2.c(this.title, hash, 31);
    }

    @Override
    public final String toString() {
        // Output reads Room(code=..., hostNick=..., isHost=...) with every field in declaration
        // order.
        StringBuilder builder = a_2.m("Room(code=", this.code, ", hostNick=", this.hostNick, ", isHost=");
        builder.append(this.isHost);
        builder.append(", wsPath=");
        builder.append(this.wsPath);
        builder.append(", tmdbId=");
        builder.append(this.tmdbId);
        builder.append(", type=");
        builder.append(this.type);
        builder.append(", season=");
        builder.append(this.season);
        builder.append(", episode=");
        builder.append(this.episode);
        builder.append(", title=");
        builder.append(this.title);
        builder.append(", poster=");
        builder.append(this.poster);
        builder.append(")");
        return builder.toString();
    }
}
