package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.draratra.temai.client1300836.R;
import com.draratra.temai.client1300836.main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The start: runs the stub server on a data file (property start.data, by default the sample
 * data), points the APIURL preference at it, launches main as the launcher would, waits for its
 * loads, prints what the screen shows and writes a screenshot to target/start.png.
 * Run it with: mvn -B test -Dtest=StartApp [-Dstart.data=path/to/data.json]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		StubServer server = new StubServer(new File(System.getProperty("start.data", "stubs/server/data.json")), 0);
		try {
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putString("APIURL", server.base).commit();
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			main activity = Robolectric.buildActivity(main.class, launch).setup().get();
			GridView zones = (GridView) activity.findViewById(R.id.ZoneGrid);
			for (int i = 0; i < 200 && (zones.getCount() == 0 || i < 20); i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idle();
			}
			System.out.println("server: " + server.base);
			System.out.println("title: " + activity.getTitle());
			for (int i = 0; i < zones.getCount(); i++) {
				View cell = zones.getAdapter().getView(i, null, zones);
				System.out.println("zone: " + ((TextView) cell.findViewById(R.id.tabtext)).getText());
			}
			View root = activity.getWindow().getDecorView();
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			File png = new File("target/start.png");
			FileOutputStream out = new FileOutputStream(png);
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("screenshot: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}
}
