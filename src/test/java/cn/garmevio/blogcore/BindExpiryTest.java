package cn.garmevio.blogcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.garmevio.pMix.Configure;

import org.junit.Test;

/** A saved QQ binding is handed to the share pages only while its lifetime lasts. */
public class BindExpiryTest {
	@Test
	public void qqTokenIsHiddenOnceExpiredOrUnreadable() {
		long now = System.currentTimeMillis() / 1000;
		Configure.setQQToken("tok");
		Configure.setQQExpiresIn("3600");
		Configure.setQQSaveTime(String.valueOf(now - 60));
		assertEquals("tok", Configure.getQQToken());

		Configure.setQQSaveTime(String.valueOf(now - 7200));
		assertNull(Configure.getQQToken());

		Configure.setQQSaveTime("");
		assertNull(Configure.getQQToken());
	}
}
