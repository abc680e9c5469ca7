/*
 * Shakes ShakeJobActivity with one accelerometer reading and checks that it shows a single
 * Shanghai job from a fixed set of titles, with a distance in km and its loading view hidden.
 */
package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheeparkcustomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;

/** ShakeJobActivity, started by class name. */
@RunWith(RobolectricTestRunner.class)
public class ShakeJobTest {

	/** A shake brings one recruiting job of the city nearby. */
	@Test
	public void shakeGivesJob() throws Exception {
		// Points requests at the stub server and sets Shanghai as the city before the activity
		// starts.
		Screens.guest();
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Robolectric's sensor manager holds no accelerometer until one is added; without it
		// getDefaultSensor below has nothing to return for the activity to listen to.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		final ShakeJobActivity shake = Robolectric.buildActivity(ShakeJobActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShakeJobActivity.class)).setup().get();
		// One reading, 18 on x and 0 on y and z, goes to the listeners registered with the
		// manager; the test relies on it alone to set off the shake.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 18, 0, 0 }).build());
		// result_view turning visible marks the job's arrival from the server.
		Stub.idleUntil("a job", () -> shake.findViewById(R.id.result_view).getVisibility() == View.VISIBLE);
		String title = Screens.text(shake, R.id.theme_content);
		// Any one of these titles passes, since which job the shake picks is not fixed; the title
		// doubles as the failure message.
		assertTrue(title, Arrays.asList("人民广场水果店周末促销", "南京东路地铁站发传单", "徐汇门店寒假收银员", "初二数学家教",
				"徐汇门店运营实习生").contains(title));
		assertTrue(Screens.text(shake, R.id.distance).endsWith("km"));
		assertEquals(View.GONE, shake.findViewById(R.id.loading_container).getVisibility());
	}
}
