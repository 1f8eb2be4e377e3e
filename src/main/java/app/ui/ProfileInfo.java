/*
 * Immutable description of one user profile, with value equality, hashing and toString over all
 * six fields: id, display name, colour, avatar, kids flag and whether a PIN is set.
 */
package app.ui;

import android.support.v4.media.session.a_2;

import k8.h_2;

public final class ProfileInfo {

    public final String id;
    public final String name;
    public final String color;
    public final String avatar;
    public final boolean kids;
    /**
     * Drives both the PIN prompt on selection and the set/remove PIN menu label on the profiles
     * screen.
     */
    public final boolean hasPin;

    public ProfileInfo(String id, String name, String color, String avatar, boolean kids, boolean hasPin) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.avatar = avatar;
        this.kids = kids;
        this.hasPin = hasPin;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProfileInfo)) {
            return false;
        }
        ProfileInfo profileInfo = (ProfileInfo) obj;
        return h_2.a(this.id, profileInfo.id) && h_2.a(this.name, profileInfo.name) && h_2.a(this.color, profileInfo.color) && h_2.a(this.avatar, profileInfo.avatar) && this.kids == profileInfo.kids && this.hasPin == profileInfo.hasPin;
    }

    @Override
    public final int hashCode() {
        // Fields fold left to right with factor 31. id is dereferenced directly, so a null id
        // makes hashing throw, and each flag adds 1231 when true or 1237 when false.
        return ((a_2.c(this.avatar, a_2.c(this.color, a_2.c(this.name, this.id.hashCode() * 31, 31), 31), 31) + (this.kids ? 1231 : 1237)) * 31) + (this.hasPin ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        StringBuilder builder = a_2.m("ProfileInfo(id=", this.id, ", name=", this.name, ", color=");
        a_2.u(builder, this.color, ", avatar=", this.avatar, ", kids=");
        return builder.append(this.kids).append(", hasPin=").append(this.hasPin).append(")").toString();
    }
}
