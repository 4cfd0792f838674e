/*
 * Robolectric tests of Channel's JSON round trip. The twelve keys given come back unchanged from
 * toJSONObject, and keys missing from the input stay null and are left out of the output.
 */
package com.midenor.cloud.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

	@Test
	public void readsAndWritesTheSameKeys() throws Exception {
		JSONObject in = new JSONObject();
		String[] keys = {"content", "uid", "title", "camera_id", "remark", "create_time", "last_modify",
				"is_publish", "post_id", "id", "rtmp", "stream_host"};
		for (String key : keys) {
			in.put(key, key + "-value");
		}
		JSONObject out = new Channel(in).toJSONObject();
		assertEquals(keys.length, out.length());
		for (String key : keys) {
			assertEquals(key + "-value", out.getString(key));
		}
		// A second pass through Channel must give the same text, so reading and writing agree on
		// key names.
		assertEquals(out.toString(), new Channel(out).toJSONObject().toString());
	}

	@Test
	public void absentKeysStayUnsetAndAreLeftOut() throws Exception {
		Channel channel = new Channel(new JSONObject("{\"title\":\"t\",\"id\":7}"));
		// The numeric id 7 is read back as the string "7".
		assertEquals("7", channel.getId());
		assertNull(channel.getContent());
		JSONObject out = channel.toJSONObject();
		assertEquals(2, out.length());
		assertFalse(out.has("content"));
		// A null JSONObject is accepted and leaves the title unset.
		assertNull(new Channel(null).getTitle());
	}
}
