package com.renrilio.android.im.protocol;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MsgReceiveServiceTest {

	/** The message service's listener lets go of its socket when the service is destroyed. */
	@Test
	public void destroyStopsListening() {
		ServiceController<MsgReceiveService> service = Robolectric.buildService(MsgReceiveService.class).create();
		UDPClient client = service.get().udpClient;
		service.destroy();
		assertTrue(client.isThreadDisable);
		assertTrue(client.datagramSocket.isClosed());
	}
}
