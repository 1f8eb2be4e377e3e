/*
 * Immutable rating value holding a score, vote count, source and scale, with equality and hashing
 * over all four fields.
 */
package app.ui;

public final class RuRating {
   public final double value;
   public final int votes;
   public final String source;
   public final int scale;

   public RuRating(double value, int votes, String source, int scale) {
      this.value = value;
      this.votes = votes;
      this.source = source;
      this.scale = scale;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      }
      if (!(other instanceof RuRating)) {
         return false;
      }
      RuRating rating = (RuRating) other;
      // Double.compare makes NaN equal to NaN and 0.0 differ from -0.0. This matches the bit-based
      // hash below.
      if (Double.compare(this.value, rating.value) != 0) {
         return false;
      }
      if (this.votes != rating.votes) {
         return false;
      }
      if (!k8.h_2.a(this.source, rating.source)) {
         return false;
      }
      return this.scale == rating.scale;
   }

   @Override
   public final int hashCode() {
      long bits = Double.doubleToLongBits(this.value);
      // Folds the fields with multiplier 31, in the order value, votes, source, scale.
      int partial = ((int) (bits ^ bits >>> 32) * 31 + this.votes) * 31;
      return android.support.v4.media.session.a_2.c(this.source, partial, 31) + this.scale;
   }

   @Override
   public final String toString() {
      return "RuRating(value=" + this.value + ", votes=" + this.votes + ", source=" + this.source
         + ", scale=" + this.scale + ")";
   }
}
