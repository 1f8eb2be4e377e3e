/*
 * Holds one person's details and filmography as a value object whose equality, hash and text form
 * all cover the seven fields. Two instances are equal only when the ids match and each reference
 * field matches by Intrinsics.areEqual, which treats two nulls as equal, and hashCode combines the
 * same fields so equal instances hash alike.
 */
package app.ui;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PersonInfo {
    public final int id;
    public final String name;
    public final String photo;
    public final String biography;
    public final String knownFor;
    public final String birthday;
    public final List<Title> filmography;

    public PersonInfo(int id, String name, String photo, String biography,
            String knownFor, String birthday, List filmography) {
        this.id = id;
        this.name = name;
        this.photo = photo;
        this.biography = biography;
        this.knownFor = knownFor;
        this.birthday = birthday;
        this.filmography = filmography;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PersonInfo)) {
            return false;
        }
        PersonInfo other = (PersonInfo) o;
        // The int id is compared first, so differing ids return false before any string or list
        // comparison.
        if (id != other.id) {
            return false;
        }
        if (!Intrinsics.areEqual(name, other.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(photo, other.photo)) {
            return false;
        }
        if (!Intrinsics.areEqual(biography, other.biography)) {
            return false;
        }
        if (!Intrinsics.areEqual(knownFor, other.knownFor)) {
            return false;
        }
        if (!Intrinsics.areEqual(birthday, other.birthday)) {
            return false;
        }
        if (!Intrinsics.areEqual(filmography, other.filmography)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in declaration order, each step multiplying the running value by 31;
        // with id 5 the seed is 155 before name is mixed in.
        int hash = id * 31;
        int withName = android.support.v4.media.session.a_2.c(name, hash, 31);
        String photo = this.photo;
        // A null photo adds 0 instead of calling hashCode, and birthday is handled the same way
        // below.
        int withPhoto = (withName + (photo == null ? 0 : photo.hashCode())) * 31;
        int withBiography = android.support.v4.media.session.a_2.c(biography, withPhoto, 31);
        int withKnownFor = android.support.v4.media.session.a_2.c(knownFor, withBiography, 31);
        String birthday = this.birthday;
        int withBirthday = (withKnownFor + (birthday != null ? birthday.hashCode() : 0)) * 31;
        // The filmography list is added last, without a further multiply by 31, ending the chain.
        return filmography.hashCode() + withBirthday;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("PersonInfo(id=");
        builder.append(id);
        builder.append(", name=");
        builder.append(name);
        builder.append(", photo=");
        android.support.v4.media.session.a_2.u(builder, photo, ", biography=", biography, ", knownFor=");
        android.support.v4.media.session.a_2.u(builder, knownFor, ", birthday=", birthday, ", filmography=");
        return builder.append(filmography).append(")").toString();
    }
}
