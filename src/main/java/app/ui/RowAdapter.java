/*
 * Binds one of two list kinds, chosen by constructor. Kind 0 shows channel cards with a logo, a
 * name and a current-program line. Kind 1 shows titled rails, each holding a horizontal list
 * driven by its own VideoCardAdapter. e() inflates and styles the view for the current kind, d()
 * fills it from items at the position, and a() reports the item count. In kind 1 every rail's
 * inner list gets the one RecycledViewPool held by this adapter.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.valrebex.tv.AnchoredLayoutManager;
import cc.valrebex.tv.R;

import java.net.URLEncoder;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class RowAdapter extends j3.h0_2 {
   public final int kind;
   public final List items;
   public final Function1 onClick;
   /**
    * Holds the long-click function in kind 0 but the shared RecycledViewPool in kind 1. That is
    * why it is typed Object and cast in e().
    */
   public final Object onLongClick;

   public RowAdapter(List items, Function1 onClick, Function1 onLongClick) {
      super();
      this.kind = 0;
      k8.h_2.e(items, "items");
      k8.h_2.e(onClick, "onClick");
      k8.h_2.e(onLongClick, "onLongClick");
      this.items = items;
      this.onClick = onClick;
      this.onLongClick = onLongClick;
   }

   /**
    * The ActionCallback is kept in the Function1 field and cast back when each rail's
    * VideoCardAdapter is built; this mode has no long-click function.
    */
   public RowAdapter(List rows, ActionCallback onClick) {
      super();
      this.kind = 1;
      k8.h_2.e(rows, "rows");
      this.items = rows;
      this.onClick = onClick;
      this.onLongClick = new RecyclerView.RecycledViewPool();
   }

   @Override
   public final int a() {
      // Both kinds report the full items size; there are no extra header or footer positions.
      switch (this.kind) {
         case 0:
            return this.items.size();
         default:
            return this.items.size();
      }
   }

   @Override
   public final void d(j3.g1_2 holder, int position) {
      try {
         switch (this.kind) {
            case 0:
               PosterViewHolder posterHolder = (PosterViewHolder)holder;
               Channel channel = (Channel)this.items.get(position);
               ImageView logoView = (ImageView)posterHolder.a.findViewById(R.id.ch_logo);
               String rawLogo = channel.logo;
               String logo = rawLogo;
               // The channel logo is kept only when the check against "http" passes; otherwise it
               // is dropped and the server logo endpoint is used instead.
               if (rawLogo != null) {
                  logo = rawLogo;
                  if (!p8.q_2.b0(rawLogo, "http", false)) {
                     logo = null;
                  }
               }

               String channelId = channel.id;
               StringBuilder builder = new StringBuilder();
               builder.append(HostResolver.activeHost);
               builder.append("/api/iptv");
               String iptvBase = builder.toString();
               // URLEncoder writes a space as "+", so a channel id "a b" ends up as channel_id=a+b
               // in the fallback URL.
               String encodedId = URLEncoder.encode(channelId, "UTF-8");
               String fallbackUrl = iptvBase + "/logo?channel_id=" + encodedId;
               k8.h_2.b(logoView);
               String imageUrl = fallbackUrl;
               if (logo != null) {
                  imageUrl = logo;
               }

               l4.h_2 loader = l4.a_2.a(logoView.getContext());
               v4.h_2 request = new v4.h_2(logoView.getContext());
               request.c = imageUrl;
               request.c(logoView);
               request.b(true);
               // The fallback URL goes to FallbackImageListener only when the channel's own logo
               // is requested first. When the request already uses the fallback URL, no listener
               // is set.
               if (logo != null) {
                  request.e = new FallbackImageListener(logoView, fallbackUrl);
               }

               loader.b(request.a());
               TextView nameView = (TextView)posterHolder.a.findViewById(R.id.ch_name);
               nameView.setText(channel.name);
               TextView nowView = (TextView)posterHolder.a.findViewById(R.id.ch_now);
               String nowTitle = channel.nowTitle;
               String shown = nowTitle;
               if (nowTitle != null) {
                  shown = nowTitle;
                  // An empty current title counts as absent, so both null and "" hide the line.
                  if (nowTitle.length() <= 0) {
                     shown = null;
                  }
               }

               String text = shown;
               if (shown == null) {
                  text = "";
               }

               nowView.setText(text);
               // 8 is View.GONE and 0 is View.VISIBLE, so a hidden line takes no space.
               nowView.setVisibility(shown == null ? 8 : 0);
               posterHolder.a.setOnClickListener(new ActionClickListener2(this, 3, channel));
               posterHolder.a.setOnLongClickListener(new LongClickListener(this, 0, channel));
               return;
            default:
               RailViewHolder3 railHolder = (RailViewHolder3)holder;
               YtRow row = (YtRow)this.items.get(position);
               railHolder.title.setText(row.title);
               // A new VideoCardAdapter is made on every bind, so a recycled rail shows the videos
               // of its new row.
               railHolder.list.setAdapter(new VideoCardAdapter(row.videos, (ActionCallback)this.onClick));
               return;
         }
      } catch (Throwable thrown) {
         // Checked exceptions, such as the UnsupportedEncodingException declared by
         // URLEncoder.encode, leave through sneakyThrow unwrapped.
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public final j3.g1_2 e(ViewGroup parent, int viewType) {
      switch (this.kind) {
         case 0:
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_channel, parent, false);
            k8.h_2.b(view);
            AlpacApi.applyFocusStyle(view);
            // 12 dp converted to pixels; at density 2.0 the corner radius is 24 px.
            float radius = (float)12 * parent.getResources().getDisplayMetrics().density;
            view.setClipToOutline(true);
            view.setOutlineProvider(new RoundedOutlineProvider(radius, 0));
            view.setOnFocusChangeListener(new FocusScaleListener(0));
            return new PosterViewHolder(view);
         default:
            View railView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_rail, parent, false);
            k8.h_2.b(railView);
            RailViewHolder3 railHolder = new RailViewHolder3(railView);
            Context context = parent.getContext();
            k8.h_2.d(context, "getContext(...)");
            AnchoredLayoutManager manager = new AnchoredLayoutManager(context, 0, 48);
            RecyclerView list = railHolder.list;
            list.setLayoutManager(manager);
            // Sharing one pool lets card views that scroll out of one rail be reused by another
            // rail.
            list.setRecycledViewPool((RecyclerView.RecycledViewPool)this.onLongClick);
            return railHolder;
      }
   }

   // Rethrows checked exceptions without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to the type parameter is erased, so the original Throwable is thrown as is. The
      // RuntimeException return type only lets callers write throw.
      throw (T) thrown;
   }
}
