/*
 * Immutable triple of a collection id, a title and an optional subtitle. equals compares the
 * fields one by one, and hashCode combines the same fields in the same order, so the two stay
 * consistent.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class CollectionInfo {
   public final String collectionId;
   public final String subtitle;
   public final String title;

   public CollectionInfo(String collectionId, String title, String subtitle) {
      this.collectionId = collectionId;
      this.title = title;
      this.subtitle = subtitle;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CollectionInfo)) {
         return false;
      }

      CollectionInfo info = (CollectionInfo)other;
      if (!Intrinsics.areEqual(this.collectionId, info.collectionId)) {
         return false;
      } else if (!Intrinsics.areEqual(this.title, info.title)) {
         return false;
      } else if (!Intrinsics.areEqual(this.subtitle, info.subtitle)) {
         return false;
      } else {
         return true;
      }
   }

   @Override
   public final int hashCode() {
      // collectionId and title are dereferenced directly and must be non-null; only subtitle may
      // be null, and then it adds 0. For example, id hash h1, title hash h2 and a null subtitle
      // give (h1*31 + h2)*31.
      int hash = this.collectionId.hashCode() * 31;
      int withTitle = (hash + this.title.hashCode()) * 31;
      String subtitle = this.subtitle;
      return withTitle + (subtitle == null ? 0 : subtitle.hashCode());
   }

   @Override
   public final String toString() {
      return "CollectionInfo(id=" + this.collectionId
            + ", title=" + this.title + ", subtitle=" + this.subtitle + ")";
   }
}
