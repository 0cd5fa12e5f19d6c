/*
 * Checks that notices round-trip through the notice database. An empty store still gives a latest
 * notice, with no time. The list comes back in insertion order with title, text and time. The
 * latest notice is the one inserted last, not the one with the newest time.
 */
package com.velrotro.wifidemo.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.sql.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoticeDBServiceTest {

	private NoticeBean notice(String title, long time) {
		NoticeBean nb = new NoticeBean("text of " + title);
		nb.setContentTitle(title);
		nb.setNoticeTime(new Date(time));
		return nb;
	}

	@Test
	public void noticesAreReadBackInOrderAndTheLatestIsTheLast() {
		NoticeDBService db = new NoticeDBService(RuntimeEnvironment.getApplication());
		assertNull(db.getNoticeLatest().getNoticeTime());

		db.insertNotice(notice("first", 2000L));
		// This notice's time, 1000, is earlier than the first one's 2000, yet it is returned as
		// the latest below.
		db.insertNotice(notice("second", 1000L));
		List<NoticeBean> list = db.getNoticeList();
		assertEquals(2, list.size());
		assertEquals("first", list.get(0).getContentTitle());
		assertEquals("text of first", list.get(0).getContentText());
		assertEquals(2000L, list.get(0).getNoticeTime().getTime());

		NoticeBean latest = db.getNoticeLatest();
		assertEquals("second", latest.getContentTitle());
		assertEquals(1000L, latest.getNoticeTime().getTime());
	}
}
