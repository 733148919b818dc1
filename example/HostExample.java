import android.app.Dialog;

import com.elravik.framework.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the host's part and no more. GameHost starts the server stand-in, applies the settings, builds
 * an Activity, gives the framework stand-in the developer parameters and constructs UserDorreVik and
 * IAPOnlineDorreVik (the SDK's init runs); then login(). Each result the framework receives is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void start() throws Exception {
        GameHost host = GameHost.start();
        System.out.println("server stand-in: " + GameHost.server.url());
        // Waits on the host before login(); the results printed below are what the framework has
        // received by then.
        host.await(1);
        host.user.login();
        GameHost.idle();
        for (String result : host.results) {
            System.out.println("framework received: " + result);
        }
        // The newest dialog Robolectric has recorded, or null when none was shown.
        Dialog login = ShadowDialog.getLatestDialog();
        System.out.println("login(): login dialog showing, waiting for the player: " + (login != null && login.isShowing()));
    }
}
