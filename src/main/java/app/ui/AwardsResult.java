/*
 * Value holder for a list of Award items plus win and nomination counts, with equality, hashing
 * and text built from all three fields.
 */
package app.ui;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Award items with the win and nomination counts. */
public final class AwardsResult {

   @NotNull
   public final ArrayList<Award> items;
   public final int wins;
   public final int noms;

   public AwardsResult(@NotNull ArrayList items, int wins, int noms) {
      this.items = items;
      this.wins = wins;
      this.noms = noms;
   }

   public boolean equals(@Nullable Object o) {
      boolean result = true;
      if (this != o) {
         result = false;
         if (o instanceof AwardsResult) {
            AwardsResult other = (AwardsResult) o;
            // Items compare with ArrayList.equals, so the same elements in the same order count as
            // equal.
            if (this.items.equals(other.items)) {
               if (this.wins == other.wins) {
                  if (this.noms == other.noms) {
                     result = true;
                  }
               }
            }
         }
      }

      return result;
   }

   public int hashCode() {
      // Same fields as equals, folded with 31: items hash 7, wins 2, noms 1 give (7*31+2)*31+1 =
      // 6790.
      return (this.items.hashCode() * 31 + this.wins) * 31 + this.noms;
   }

   @NotNull
   public String toString() {
      return "AwardsResult(items=" + this.items + ", wins=" + this.wins + ", noms=" + this.noms + ")";
   }
}
