/*
 * Value type for one cast entry (numeric id, name, character and a photo that may be null) whose
 * equality and hash cover all four fields.
 */
package app.ui;

import android.support.v4.media.session.a_2;

import k8.h_2;

public final class CastMember {
    public final int id;
    public final String name;
    public final String character;
    public final String photo;

    public CastMember(int id, String name, String character, String photo) {
        this.id = id;
        this.name = name;
        this.character = character;
        this.photo = photo;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CastMember)) {
            return false;
        }
        CastMember castMember = (CastMember) obj;
        // Compares the id first, then the three strings through h_2.a, the only path here that
        // handles a null photo.
        return this.id == castMember.id && h_2.a(this.name, castMember.name) && h_2.a(this.character, castMember.character) && h_2.a(this.photo, castMember.photo);
    }

    public final int hashCode() {
        // Combines the id, name and character with a multiplier of 31, then adds the photo's hash,
        // or 0 when photo is null.
        int hash = a_2.c(this.character, a_2.c(this.name, this.id * 31, 31), 31);
        String str = this.photo;
        return hash + (str == null ? 0 : str.hashCode());
    }

    public final String toString() {
        return "CastMember(id=" + this.id + ", name=" + this.name + ", character=" + this.character + ", photo=" + this.photo + ")";
    }
}
