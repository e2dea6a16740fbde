/*
 * Checks that MainActivity.getServers builds its server JSON from AppConfig properties, first as
 * loaded by a patch run and then as set directly on AppConfig.
 */
package com.alterio.common.activity;

import static org.junit.Assert.assertEquals;

import com.alterio.Game;
import com.alterio.activity.MainActivity;
import com.alterio.common.config.AppConfig;
import com.alterio.common.inface.SDKManager;

import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServersTest {
	@Test
	public void theServerListAndValuesComeFromTheVersionFile() throws Exception {
		MainActivity game = Game.start().get();
		game.startPatch();
		Game.settle(1500);
		// After patching, the list has two servers; the second one's name, address, state and
		// text, the upload port and versioncode all come from the version file.
		JSONObject servers = new JSONObject(game.getServers());
		JSONArray list = servers.getJSONArray("servers");
		assertEquals(2, list.length());
		assertEquals("Lily", list.getJSONObject(1).getString("name"));
		assertEquals("127.0.0.1:9002", list.getJSONObject(1).getString("ip"));
		assertEquals("2", list.getJSONObject(1).getString("state"));
		assertEquals("busy", list.getJSONObject(1).getString("str"));
		assertEquals("9100", servers.getJSONArray("upload").getJSONObject(0).getString("port"));
		assertEquals("1.0", servers.getString("versioncode"));
		assertEquals("Rose", SDKManager.getProperties("sectionname1"));
	}

	@Test
	public void maintenanceOverridesEveryServersState() throws Exception {
		MainActivity game = Game.start().get();
		Properties props = new Properties();
		// With section 2 and both section states 0, setting ismaintain to 1 makes each entry
		// report state 1 and take strmaintain as its text.
		props.setProperty("section", "2");
		for (int i = 1; i <= 2; i++) {
			props.setProperty("sectionstate" + i, "0");
		}
		props.setProperty("ismaintain", "1");
		props.setProperty("strmaintain", "down");
		AppConfig.getInstance().setProperties(props);
		JSONArray list = new JSONObject(game.getServers()).getJSONArray("servers");
		assertEquals("1", list.getJSONObject(1).getString("state"));
		assertEquals("down", list.getJSONObject(1).getString("str"));
	}
}
