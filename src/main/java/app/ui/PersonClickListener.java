/*
 * Click handler on a details screen that opens PersonActivity for one cast member. It passes the
 * member's id as the id extra and starts the activity from the DetailsActivity context.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cc.valrebex.tv.DetailsActivity;
import cc.valrebex.tv.PersonActivity;

public final class PersonClickListener implements View.OnClickListener {
    public final int kind;
    public final DetailsActivity activity;
    public final CastMember person;

    public PersonClickListener(DetailsActivity detailsActivity, CastMember castMember, int i) {
        this.kind = i;
        this.activity = detailsActivity;
        this.person = castMember;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        CastMember castMember = this.person;
        Context context = this.activity;
        // Kind 0 and every other kind run the same steps, so the screen that opens depends only on
        // the cast member given to the constructor.
        switch (i) {
            case 0:
                int i2 = DetailsActivity.DEFAULT_INDEX;
                Intent intent = new Intent(context, PersonActivity.class);
                intent.putExtra("id", castMember.id);
                context.startActivity(intent);
                return;
            default:
                int i3 = DetailsActivity.DEFAULT_INDEX;
                Intent intent2 = new Intent(context, PersonActivity.class);
                intent2.putExtra("id", castMember.id);
                context.startActivity(intent2);
                return;
        }
    }
}
