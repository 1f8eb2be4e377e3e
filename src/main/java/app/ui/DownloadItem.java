/*
 * Immutable value describing one download row: its recipe, display fields, numeric state, progress
 * percent, byte size and time added. isDone and statusText derive the row's status from state.
 * equals, hashCode and toString cover every field, in the manner of a data class.
 */
package app.ui;

import java.util.List;

import checks.RuntimeChecks;

public final class DownloadItem {
    public final String id;
    public final Recipe2 recipe;
    public final String title;
    public final String poster;
    public final String year;
    /**
     * State codes read by this class: 3 is done, 4 is an error, 0 is queued and 1 is paused. Any
     * other value is shown as downloading.
     */
    public final int state;
    /**
     * A negative percent means unknown progress and drops the number from the status text.
     */
    public final float percent;
    public final long bytes;
    public final long addedAt;

    public DownloadItem(String str, Recipe2 recipe2, String str2, String str3, String str4, int i, float f, long j, long j2) {
        // Only id is checked for null here. recipe and title must also be non-null for hashCode to
        // work.
        RuntimeChecks.checkParameter(str, "id");
        this.id = str;
        this.recipe = recipe2;
        this.title = str2;
        this.poster = str3;
        this.year = str4;
        this.state = i;
        this.percent = f;
        this.bytes = j;
        this.addedAt = j2;
    }

    public final boolean isDone() {
        return this.state == 3;
    }

    public final String statusText() {
        String j;
        if (isDone()) {
            // A finished item shows its size, formatted by CacheManager, instead of progress.
            return CacheManager.formatSize(this.bytes);
        }
        int i = this.state;
        if (i == 4) {
            DownloadHelper downloadHelper = DownloadHelper.INSTANCE;
            String str = this.id;
            RuntimeChecks.checkParameter(str, "id");
            // The error text comes from DownloadHelper.cache keyed by id, with a generic fallback
            // when no message is stored.
            String str2 = (String) DownloadHelper.cache.get(str);
            return "Ошибка: " + (str2 == null ? "не удалось скачать" : str2) + " · нажмите, чтобы повторить";
        } else if (i == 0) {
            return "В очереди";
        } else {
            if (i == 1) {
                return "Пауза";
            }
            float f = this.percent;
            if (f >= 0.0f) {
                // The percent is truncated, not rounded: 42.9 shows as "Скачивание · 42%".
                j = "Скачивание · " + (int) f + "%";
            } else {
                j = "Скачивание…";
            }
            return j;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DownloadItem)) {
            return false;
        }
        DownloadItem downloadItem = (DownloadItem) obj;
        if (!RuntimeChecks.areEqual(this.id, downloadItem.id)) {
            return false;
        }
        if (!RuntimeChecks.areEqual(this.recipe, downloadItem.recipe)) {
            return false;
        }
        if (!RuntimeChecks.areEqual(this.title, downloadItem.title)) {
            return false;
        }
        if (!RuntimeChecks.areEqual(this.poster, downloadItem.poster)) {
            return false;
        }
        if (!RuntimeChecks.areEqual(this.year, downloadItem.year)) {
            return false;
        }
        if (this.state != downloadItem.state) {
            return false;
        }
        // Float.compare treats NaN as equal to NaN and tells 0.0 from -0.0, which matches
        // floatToIntBits in hashCode.
        if (Float.compare(this.percent, downloadItem.percent) != 0) {
            return false;
        }
        if (this.bytes != downloadItem.bytes) {
            return false;
        }
        return this.addedAt == downloadItem.addedAt;
    }

    @Override
    public final int hashCode() {
        int hashCode = this.id.hashCode() * 31;
        int recipeHash = (this.recipe.hashCode() + hashCode) * 31;
        int titleHash = (this.title.hashCode() + recipeHash) * 31;
        // poster and year add 0 when null; the other references are hashed directly.
        int posterHash = (titleHash + (this.poster == null ? 0 : this.poster.hashCode())) * 31;
        int stateHash = ((posterHash + (this.year != null ? this.year.hashCode() : 0)) * 31 + this.state) * 31;
        int percentHash = (Float.floatToIntBits(this.percent) + stateHash) * 31;
        long bytes = this.bytes;
        long addedAt = this.addedAt;
        // Each long is folded to an int by XOR of its high and low halves, as Long.hashCode does.
        return (percentHash + (int) (bytes ^ bytes >>> 32)) * 31 + (int) (addedAt >>> 32 ^ addedAt);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Item(id=");
        sb.append(this.id);
        sb.append(", recipe=");
        sb.append(this.recipe);
        sb.append(", title=");
        sb.append(this.title).append(", poster=").append(this.poster).append(", year=");
        return sb.append(this.year).append(", state=").append(this.state).append(", percent=").append(this.percent)
                .append(", bytes=").append(this.bytes).append(", addedAt=").append(this.addedAt).append(")").toString();
    }
}
