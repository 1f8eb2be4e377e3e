/*
 * A single j8.l_2 function object whose behavior is picked by kind. Kinds 0 and 3 turn a map entry
 * into an encoded key=value string. Kinds 1 and 2 test a MIME type string against "video/" or
 * "audio/". Any other kind tests a string against the pattern digits-then-"p".
 */
package app.ui;

import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SearchFilterPredicate implements j8.l_2 {
   public final int kind;

   public SearchFilterPredicate(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object a(Object value) {
      try {
         switch (this.kind) {
            case 0:
               Map.Entry entry = (Map.Entry)value;
               k8.h_2.e(entry, "it");
               String key = (String)entry.getKey();
               String encodedKey = URLEncoder.encode(key, "UTF-8");
               k8.h_2.d(encodedKey, "encode(...)");
               // Unlike kind 3, kind 0 encodes the key as well and passes both encoded halves
               // through p8.q_2.Y with "+" and "%20"; URLEncoder writes a space as "+".
               encodedKey = p8.q_2.Y(encodedKey, "+", "%20");
               String entryValue = (String)entry.getValue();
               String encodedValue = URLEncoder.encode(entryValue, "UTF-8");
               k8.h_2.d(encodedValue, "encode(...)");
               return encodedKey + "=" + p8.q_2.Y(encodedValue, "+", "%20");
            case 1:
               String mimeType = (String)value;
               k8.h_2.e(mimeType, "it");
               return p8.i_2.p0(mimeType, "video/");
            case 2:
               String audioType = (String)value;
               k8.h_2.e(audioType, "it");
               return p8.i_2.p0(audioType, "audio/");
            case 3:
               Map.Entry pair = (Map.Entry)value;
               k8.h_2.e(pair, "it");
               Object pairKey = pair.getKey();
               String encoded = URLEncoder.encode((String)pair.getValue(), "UTF-8");
               return pairKey + "=" + encoded;
            default:
               String text = (String)value;
               k8.h_2.b(text);
               // matches() needs the whole string to fit, so "720p" gives true while "720p60" and
               // "HD 720p" give false. The pattern is compiled anew on every call.
               Pattern pattern = Pattern.compile("\\d+p");
               k8.h_2.d(pattern, "compile(...)");
               Matcher matcher = pattern.matcher(text);
               return matcher.matches();
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
