package cc.valrebex.tv;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChainTest {
    @Test
    public void appName() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("Alpac TV", ctx.getString(R.string.app_name));
    }
}
