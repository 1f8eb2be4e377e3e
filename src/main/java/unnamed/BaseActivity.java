package unnamed;

/**
 * The other version's name for the app's base screen: the screens that import it get
 * app.ui.BaseActivity, which holds all of its behaviour.
 */
public class BaseActivity extends app.ui.BaseActivity {
}
