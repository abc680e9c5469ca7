/*
 * The host's part of the start (Robolectric stands in for the device): starts the stub server,
 * starts the app's launcher, follows it to the main screen and prints what the home tab shows.
 * Run by README's start command; not one of the tests.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.activity.MainActivity;
import com.prinovik.android.lycheepark.activity.SplashActivity;
import com.prinovik.android.lycheeparkcustomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppRunner {

	@Test
	public void run() throws Exception {
		StubServer.forSetting(System.getProperty("lychee.server"), StubServer.key(), new File("stubs/server/seed.json")).start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 500 && (next == null || !next.getComponent().getClassName().endsWith("MainActivity")); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
			Thread.sleep(20);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ListView list = main.findViewById(R.id.list);
		// 横幅、功能按钮和公告三行之后是推荐的兼职
		for (int i = 0; i < 500 && (list.getAdapter() == null
				|| list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() <= 3); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		System.out.println("== " + main.getClass().getSimpleName() + ", home tab ==");
		print(main.getWindow().getDecorView());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			print(list.getAdapter().getView(i, null, list));
		}
	}

	/** The texts a user sees in the view, one line per view that shows one. */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE || view instanceof ListView) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
