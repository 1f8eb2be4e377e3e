/*
 * Immutable value holder for an account's display data: name, device count, premium flag with
 * optional expiry, mode and an anonymous flag. equals compares all six fields, using null-tolerant
 * comparison for the strings. hashCode folds the same fields in the same order with multiplier 31,
 * so accounts that are equal also hash alike.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class Account {
   public final boolean anonymous;
   public final int devices;
   public final String mode;
   public final String name;
   public final boolean premiumActive;
   public final String premiumUntil;

   public Account(String name, int devices, boolean premiumActive, String premiumUntil, String mode, boolean anonymous) {
      this.name = name;
      this.devices = devices;
      this.premiumActive = premiumActive;
      this.premiumUntil = premiumUntil;
      this.mode = mode;
      this.anonymous = anonymous;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Account)) {
         return false;
      }

      Account account = (Account)other;
      if (!Intrinsics.areEqual(this.name, account.name)) {
         return false;
      } else if (this.devices != account.devices) {
         return false;
      } else if (this.premiumActive != account.premiumActive) {
         return false;
      } else if (!Intrinsics.areEqual(this.premiumUntil, account.premiumUntil)) {
         return false;
      } else if (!Intrinsics.areEqual(this.mode, account.mode)) {
         return false;
      } else {
         return this.anonymous == account.anonymous;
      }
   }

   @Override
   public final int hashCode() {
      // Each boolean contributes 1231 for true and 1237 for false, the same constants
      // Boolean.hashCode uses. name is dereferenced directly here, so it must be non-null.
      int hash = ((this.name.hashCode() * 31 + this.devices) * 31 + (this.premiumActive ? 1231 : 1237)) * 31;
      String premiumUntil = this.premiumUntil;
      // A null premiumUntil contributes 0 before the running hash is multiplied by 31 again.
      int withUntil = (hash + (premiumUntil == null ? 0 : premiumUntil.hashCode())) * 31;
      // The anonymous flag is added last with the same 1231/1237 encoding and no trailing
      // multiply.
      return android.support.v4.media.session.a_2.c(this.mode, withUntil, 31) + (this.anonymous ? 1231 : 1237);
   }

   @Override
   public final String toString() {
      return "Account(name=" + this.name + ", devices=" + this.devices + ", premiumActive=" + this.premiumActive
            + ", premiumUntil=" + this.premiumUntil + ", mode=" + this.mode + ", anonymous=" + this.anonymous + ")";
   }
}
