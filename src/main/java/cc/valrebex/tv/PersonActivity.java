/*
 * Shows a person's details for the integer "id" intent extra and finishes at once when it is
 * missing or not positive. onCreate inflates the layout and sets up the poster grid's columns and
 * spacing, the status text, an expandable bio and a rounded photo. It then hands all these views
 * and the id to a PersonInfoLoader run in the activity's lifecycle scope.
 */
package cc.valrebex.tv;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseActivity;
import app.ui.CardLayout;
import app.ui.PersonInfoLoader;
import app.ui.RoundOutlineProvider;
import app.ui.SpacingDecoration;

import coroutines.CoroutineStarter;

import app.lifecycle.ActivityScopes;

import listeners.ExpandCollapseListener;

public final class PersonActivity extends BaseActivity {
    public static final int STABLE;

    static {
        STABLE = 0;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_person);
        // A missing extra yields 0, which fails the check below and closes the activity.
        int personId = getIntent().getIntExtra("id", 0);
        if (personId > 0) {

            RecyclerView grid = (RecyclerView) findViewById(R.id.p_grid);
            float f =
                    getResources().getDisplayMetrics().density;
            int columns;
            // Orientation 1 is portrait, where the CardLayout column count is used as is.
            if (getResources().getConfiguration().orientation == 1) {
                columns = CardLayout.getColumnCount(this);
            } else {
                // Landscape: leave room for the side panel, at least 3 columns
                columns = (getResources().getConfiguration().screenWidthDp - 340) / 188;
                // Example: 1280 dp wide gives (1280 − 340) / 188 = 5 columns; 900 dp gives 2,
                // which is raised to 3.
                if (columns < 3) {
                    columns = 3;
                }
            }

            grid.setLayoutManager(new GridLayoutManager(this, columns));
            grid.addItemDecoration(new SpacingDecoration((int) (10 * f)));
            TextView status = (TextView) findViewById(R.id.p_status);
            status.setText("Загрузка…");
            TextView bio = (TextView) findViewById(R.id.p_bio);
            // The bio's current max-lines limit is read before the listener is attached and passed
            // to ExpandCollapseListener along with the bio view.
            int maxLines = bio.getMaxLines();
            bio.setOnClickListener(new ExpandCollapseListener(maxLines, 1, bio));
            ImageView photo = (ImageView) findViewById(R.id.p_photo);
            // Clipping to the outline gives the photo the shape from RoundOutlineProvider, which
            // is built from the density.
            photo.setClipToOutline(true);
            photo.setOutlineProvider(new RoundOutlineProvider(f, 2));
            // The loader gets every view it needs plus the id; the status already shows the
            // loading text before it starts.
            PersonInfoLoader loader = new PersonInfoLoader(status, this, bio, grid, personId, photo, null);
            CoroutineStarter.launch(ActivityScopes.lifecycleScope(this), null, loader, 3);

        } else {
            finish();
        }
    }
}
