/*
 * Shows a list of YtVideo items as rounded video cards, one per item, each with a thumbnail, a
 * title and a meta line. Card clicks are reported through the ActionCallback given to the
 * constructor. e() inflates and styles each card once, and d() fills it for the item at the
 * position each time it is bound.
 */
package app.ui;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.valrebex.tv.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class VideoCardAdapter extends j3.h0_2 {
   public final ArrayList items;
   public final j8.l_2 onClick;

   public VideoCardAdapter(ArrayList items, ActionCallback onClick) {
      super();
      k8.h_2.e(onClick, "onClick");
      this.items = items;
      this.onClick = onClick;
   }

   @Override
   public final int a() {
      return this.items.size();
   }

   @Override
   public final void d(j3.g1_2 holder, int position) {
      ViewHolder viewHolder = (ViewHolder)holder;
      YtVideo video = (YtVideo)this.items.get(position);
      View itemView = viewHolder.a;
      View thumbView = itemView.findViewById(R.id.v_thumb);
      k8.h_2.d(thumbView, "findViewById(...)");
      ImageView thumb = (ImageView)thumbView;
      l4.h_2 loader = l4.a_2.a(thumb.getContext());
      v4.h_2 request = new v4.h_2(thumb.getContext());
      request.c = video.img;
      request.c(thumb);
      request.b(true);
      loader.b(request.a());
      ((TextView)itemView.findViewById(R.id.v_title)).setText(video.title);
      TextView meta = (TextView)itemView.findViewById(R.id.v_meta);
      // The meta line is built from channel, duration, views and published, in that order. Parts
      // for which p8.i_2.l0 is true are dropped, and the rest go to x7.j_2.i0 with "  ·  ".
      Iterable parts = x7.k_2.T(new String[]{video.channel, video.duration, video.views, video.published});
      ArrayList nonBlank = new ArrayList();
      Iterator iterator = parts.iterator();

      while(iterator.hasNext()) {
         Object part = iterator.next();
         if (!p8.i_2.l0((String)part)) {
            nonBlank.add(part);
         }
      }

      meta.setText(x7.j_2.i0(nonBlank, "  ·  ", null, null, null, 62));
      // The click listener carries action code 17, this adapter and the bound video, so each
      // rebind replaces the previous item's listener.
      itemView.setOnClickListener(new ActionClickListener2(this, 17, video));
   }

   @Override
   public final j3.g1_2 e(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_video, parent, false);
      k8.h_2.b(view);
      AlpacApi.applyFocusStyle(view);
      // A 14 dp corner radius, against 12 dp on channel cards; at density 3.0 that is 42 px.
      float radius = (float)14 * parent.getResources().getDisplayMetrics().density;
      view.setClipToOutline(true);
      view.setOutlineProvider(new RoundedOutlineProvider(radius, 4));
      // setOutlineSpotShadowColor and setOutlineAmbientShadowColor exist only from API 28, so
      // older devices keep the default shadow color.
      if (Build.VERSION.SDK_INT >= 28) {
         int color = PlatformApi.getAccentColor(parent.getContext());
         view.setOutlineSpotShadowColor(color);
         view.setOutlineAmbientShadowColor(color);
      }

      view.setOnFocusChangeListener(new FocusScaleListener(4));
      return new ViewHolder(view);
   }
}
