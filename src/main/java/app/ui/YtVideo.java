/*
 * Holds one video entry of a feed row as built by RemoteCall2's default branch, with equality over
 * all seven fields. equals compares each field with Intrinsics.areEqual, so two nulls match.
 * hashCode starts from videoId times 31 and folds in the other fields. img is the only field
 * hashCode checks for null, adding 0 for it. toString lists the fields after labels taken from its
 * string literals.
 */
package app.ui;

import intrinsics.Intrinsics;

public final class YtVideo {
    public final String channel;
    public final String duration;
    public final String img;
    public final String published;
    public final String title;
    public final String videoId;
    public final String views;

    public YtVideo(String videoId, String title, String img, String channel, String duration, String views, String published) {
        this.videoId = videoId;
        this.title = title;
        this.img = img;
        this.channel = channel;
        this.duration = duration;
        this.views = views;
        this.published = published;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof test also rejects null before any field is compared.
        if (!(obj instanceof YtVideo)) {
            return false;
        }
        YtVideo ytVideo = (YtVideo) obj;
        if (!Intrinsics.areEqual(this.videoId, ytVideo.videoId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, ytVideo.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.img, ytVideo.img)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.channel, ytVideo.channel)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.duration, ytVideo.duration)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.views, ytVideo.views)) {
            return false;
        }
        return Intrinsics.areEqual(this.published, ytVideo.published);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // hashCode is called directly on every field except img, so a null in any of them would
        // throw here.
        int hashCode = this.videoId.hashCode() * 31;
        int iC = android.support.v4.media.session.a_2.c(this.title, hashCode, 31);
        String str = this.img;
        return this.published.hashCode() + android.support.v4.media.session.a_2.c(this.views, android.support.v4.media.session.a_2.c(this.duration, android.support.v4.media.session.a_2.c(this.channel, (iC + (str == null ? 0 : str.hashCode())) * 31, 31), 31), 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sbM = android.support.v4.media.session.a_2.m("YtVideo(videoId=", this.videoId, ", title=", this.title, ", img=");
        android.support.v4.media.session.a_2.u(sbM, this.img, ", channel=", this.channel, ", duration=");
        android.support.v4.media.session.a_2.u(sbM, this.duration, ", views=", this.views, ", published=");
        return android.support.v4.media.session.a_2.l(sbM, this.published, ")");
    }
}
