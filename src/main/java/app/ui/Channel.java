package app.ui;

import android.support.v4.media.session.a_2;

import k8.h_2;

/**
 * A playlist channel. Only nowTitle is mutable.
 */
public final class Channel {

    public final String group;
    public final String id;
    public final String logo;
    public final String name;
    public String nowTitle;
    public final String quality;
    public final String tvgId;
    public final int catchupDays;
    /** The archive depth in days under the other version's name: catchupDays. */
    public final int archiveDays;

    public Channel(String id, String name, String logo, String group, String quality, String tvgId, int catchupDays) {
        this.id = id;
        this.name = name;
        this.logo = logo;
        this.group = group;
        this.quality = quality;
        this.tvgId = tvgId;
        this.catchupDays = catchupDays;
        this.archiveDays = catchupDays;
        // nowTitle starts null and is filled in later.
        this.nowTitle = null;
    }

    /** The channel's name, as the other version reads it. */
    public final String title() {
        return name;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Channel)) {
            return false;
        }
        Channel channel = (Channel) obj;
        // nowTitle takes part in equality and hashing. Changing it while the channel is a hash key
        // or set member breaks lookups.
        return h_2.a(this.id, channel.id) && h_2.a(this.name, channel.name) && h_2.a(this.logo, channel.logo) && h_2.a(this.group, channel.group) && h_2.a(this.quality, channel.quality) && h_2.a(this.tvgId, channel.tvgId) && this.catchupDays == channel.catchupDays && h_2.a(this.nowTitle, channel.nowTitle);
    }

    @Override
    public final int hashCode() {
        // id must not be null, since hashCode is called on it directly. logo, quality and nowTitle
        // may be null and hash as 0.
        int result = this.id.hashCode() * 31;
        result = a_2.c(this.name, result, 31);
        String logo = this.logo;
        result = (result + (logo == null ? 0 : logo.hashCode())) * 31;
        result = a_2.c(this.group, result, 31);
        String quality = this.quality;
        result = (result + (quality == null ? 0 : quality.hashCode())) * 31;
        result = (a_2.c(this.tvgId, result, 31) + this.catchupDays) * 31;
        String nowTitle = this.nowTitle;
        return result + (nowTitle != null ? nowTitle.hashCode() : 0);
    }

    @Override
    public final String toString() {
        String nowTitle = this.nowTitle;
        StringBuilder builder = a_2.m("Channel(id=", this.id, ", name=", this.name, ", logo=");
        a_2.u(builder, this.logo, ", group=", this.group, ", quality=");
        a_2.u(builder, this.quality, ", tvgId=", this.tvgId, ", catchupDays=");
        return builder.append(this.catchupDays).append(", nowTitle=").append(nowTitle).append(")").toString();
    }
}
