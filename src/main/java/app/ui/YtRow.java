package app.ui;

import java.util.ArrayList;

/**
 * Immutable row made of a title and its list of videos. Two rows are equal when their titles and
 * video lists are equal, and hashCode combines the same two fields.
 */
public final class YtRow {
   public final String title;
   public final ArrayList videos;

   public YtRow(String title, ArrayList videos) {
      this.title = title;
      this.videos = videos;
   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof YtRow) {
            YtRow row = (YtRow)other;
            // title and videos are dereferenced directly, so both must be non-null. List equality
            // compares the elements in order.
            if (this.title.equals(row.title) && this.videos.equals(row.videos)) {
               return true;
            }
         }

         return false;
      }

      return true;
   }

   @Override
   public final int hashCode() {
      return this.title.hashCode() * 31 + this.videos.hashCode();
   }

   @Override
   public final String toString() {
      return "YtRow(title=" + this.title + ", videos=" + this.videos + ")";
   }
}
