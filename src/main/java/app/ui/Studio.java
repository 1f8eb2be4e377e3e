/*
 * Holds a studio's id, name and network flag as a value type whose equality, hash and text form
 * all use these three fields. Two Studio objects with the same id and name but different network
 * flags are unequal.
 */
package app.ui;

public final class Studio {
    public final int id;
    public final String name;
    public final boolean network;

    public Studio(String name, int id, boolean network) {
        this.id = id;
        this.name = name;
        this.network = network;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Studio)) {
            return false;
        }
        Studio studio = (Studio) obj;
        return this.id == studio.id && k8.h_2.a(this.name, studio.name) && this.network == studio.network;
    }

    @Override
    public final int hashCode() {
        int c = android.support.v4.media.session.a_2.c(this.name, this.id * 31, 31);
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false; one of them is
        // added to the result of a_2.c over name and id times 31.
        return (this.network ? 1231 : 1237) + c;
    }

    @Override
    public final String toString() {
        return "Studio(id=" + this.id + ", name=" + this.name + ", network=" + this.network + ")";
    }

}
