package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app as Android does, in Robolectric, grants the permissions
 * the splash asks for as a user would, prints what each screen shows and saves screenshots under
 * target/. Its name keeps it out of the test run; `mvn test -Dtest=AppStart` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost host = AppHost.launch();
        System.out.println(host.screen());
        host.answerPermissions(true);
        host.run(300);
        System.out.println(host.screen());
        System.out.println("saved " + host.screenshot("start-1-" + host.current().getClass().getSimpleName() + ".png"));
        host.run(Long.getLong("start.seconds", 4L) * 1000);
        System.out.println(host.screen());
        System.out.println("saved " + host.screenshot("start-2-" + host.current().getClass().getSimpleName() + ".png"));
    }
}
