package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import hik.business.pbg.portal.view.splash.SplashActivity;
import server.PlatformServer;

/**
 * The start command (README): starts the platform server stand-in, runs the app as Android does,
 * in Robolectric, grants the permissions
 * the splash asks for as a user would, prints what each screen shows and saves screenshots under
 * target/. Its name keeps it out of the test run; `mvn test -Dtest=AppStart` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        PlatformServer server = PlatformServer.start(Integer.getInteger("platform.port", 18080));
        System.out.println("platform server stand-in on 127.0.0.1:" + server.port());
        AppHost host = AppHost.launch();
        // The splash's own view: the transparent permission screen it opened is above it.
        SplashActivity splash = host.activity(SplashActivity.class);
        System.out.println(host.screen(splash));
        System.out.println("saved " + host.screenshot(splash, "start-1-SplashActivity.png"));
        host.answerPermissions(true);
        host.run(Long.getLong("start.seconds", 4L) * 1000);
        System.out.println(host.screen());
        System.out.println("saved " + host.screenshot(host.current(), "start-2-" + host.current().getClass().getSimpleName() + ".png"));
        server.stop();
    }
}
