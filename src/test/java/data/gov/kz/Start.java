package data.gov.kz;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host here, Robolectric: mvn -B test -Dtest=Start. It does the host's part
 * (Device), launches the manifest's launcher intent and prints which activity is in front.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Device.ready();
		Intent launcher = Device.launcher();
		Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		Activity front = Robolectric.buildActivity(type, launcher).setup().get();
		System.out.println("In front: " + front.getClass().getName() + " \"" + front.getTitle() + "\"");
	}
}
