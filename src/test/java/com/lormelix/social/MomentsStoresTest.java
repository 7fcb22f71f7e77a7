/*
 * Robolectric tests for the moments store, the comment-and-like notice store and the feed adapter,
 * all given the application context. The two store tests write records for user "1001" and read
 * them back through the feed, fail list, album, single-moment and notice queries, checking order,
 * paging and what survives updates and deletes. Steps within a test depend on each other, since
 * each read sees the state earlier writes left. The moment helper gives every fixture one picture
 * whose URLs are built from its msgid, so assertions can trace a picture back to the row it came
 * from.
 */
package com.lormelix.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.lormelix.R;
import com.lormelix.contacts.MomentsCommentLaudDataManager;
import com.lormelix.contacts.MomentsDataManager;
import com.lormelix.data.CommentInfo;
import com.lormelix.data.CommentLaudInfo;
import com.lormelix.data.LaudInfo;
import com.lormelix.data.MomentsBaseInfo;
import com.lormelix.data.MomentsInfo;
import com.lormelix.data.PicInfo;
import com.lormelix.ui.ShakeListener;
import com.lormelix.util.zxing.CaptureActivity;
import com.lormelix.util.zxing.encoding.EncodingHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The moments, comment and notice stores the feed, detail and notice screens read (over the
 * moments tables of CloudContactContentProvider).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MomentsStoresTest {

	/**
	 * Application context that every store call and the adapter receive.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Builds a moment with msgtype "1", the timestamp stored as a string, and one picture; for
	 * msgid m1 the large and small URLs end in m1.jpg and m1_s.jpg.
	 */
	private static MomentsInfo moment(String msgid, long ts, String author, String text) {
		MomentsInfo m = new MomentsInfo();
		m.setMsgId(msgid);
		m.setMsgts(String.valueOf(ts));
		m.setUserId(author);
		m.setText(text);
		m.setMsgtype("1");
		PicInfo pic = new PicInfo();
		pic.setPicurl("https://pics/" + msgid + ".jpg");
		pic.setPicsmallurl("https://pics/" + msgid + "_s.jpg");
		ArrayList<PicInfo> pics = new ArrayList<PicInfo>();
		pics.add(pic);
		m.setPicList(pics);
		return m;
	}

	@Test
	public void momentsStoreKeepsFeedOrderFailuresCommentsAndLikes() {
		String me = "1001";
		MomentsInfo older = moment("m1", 1000L, "2002", "first");
		CommentInfo c = new CommentInfo();
		c.setCommentid("c1");
		c.setUserid(me);
		c.setName("Me");
		c.setText("nice");
		c.setCmtts(1500L);
		ArrayList<CommentInfo> comments = new ArrayList<CommentInfo>();
		comments.add(c);
		older.setCommentInfo(comments);
		MomentsDataManager.addMoments(ctx, older, me, false, false);
		MomentsDataManager.addMoments(ctx, moment("m2", 2000L, me, "second"), me, false, false);
		MomentsInfo sending = moment("local-3", 3000L, me, "sending");
		sending.setState(MomentsBaseInfo.STATE_PUBLISHING);
		// The publishing moment is added with both flags true, unlike the settled moments above.
		MomentsDataManager.addMoments(ctx, sending, me, true, true);

		// Newest first; the unsent one is also a "fail" candidate until marked.
		List<MomentsInfo> feed = MomentsDataManager.getMomentsList(ctx, me, 1, 10);
		// Timestamps 3000, 2000 and 1000 give the order local-3, m2, m1, so index 2 is the
		// commented m1.
		assertEquals("local-3", feed.get(0).getMsgId());
		assertEquals("m1", feed.get(2).getMsgId());
		assertEquals("nice", feed.get(2).getCommentInfo().get(0).getText());
		assertEquals("https://pics/m1_s.jpg", feed.get(2).getPicList().get(0).getPicsmallurl());
		// With three moments, page 2 of size 2 holds only the third.
		assertEquals(1, MomentsDataManager.getMomentsList(ctx, me, 2, 2).size());
		// The still-publishing local-3 is the one fail-list entry.
		assertEquals(1, MomentsDataManager.getMomentsFailList(ctx, me).size());

		// A failed send leaves the feed and stays in the fail list.
		MomentsDataManager.setMomentsFailList(ctx, me, "local-3");
		// Three moments minus the one marked failed leaves two in the feed.
		assertEquals(2, MomentsDataManager.getMomentsList(ctx, me, 1, 10).size());
		// Sent after all: the server's id replaces the local one, the local pictures stay.
		MomentsInfo sent = moment("m3", 3000L, me, "sending");
		// With no pictures on the update, any picture read back for m3 must come from the local-3
		// row.
		sent.setPicList(null);
		sent.setState(MomentsBaseInfo.STATE_PUBLISHING_SUCCESS);
		// "local-3" is the old id whose row the server's m3 takes over.
		MomentsDataManager.updateMoments(ctx, sent, me, "local-3", false, true);
		assertNull(MomentsDataManager.getMoments(ctx, me, "local-3"));
		MomentsInfo m3 = MomentsDataManager.getMoments(ctx, me, "m3");
		assertEquals("https://pics/local-3.jpg", m3.getPicList().get(0).getPicurl());
		assertTrue(MomentsDataManager.getMomentsFailList(ctx, me).isEmpty());

		// A like is stored with the moment; the album holds one author's moments only.
		LaudInfo laud = new LaudInfo();
		laud.setUserid("2002");
		laud.setName("Friend");
		laud.setLaudid("l1");
		m3.addLaudInfo(laud);
		// Adding m3 again with the like attached writes the like into the stored moment.
		MomentsDataManager.addMoments(ctx, m3, me, false, false);
		assertEquals("Friend", MomentsDataManager.getMoments(ctx, me, "m3").getLaudList().get(0).getName());
		// Only m2 and m3 are authored by 1001; m1 belongs to 2002, so the album holds two.
		assertEquals(2, MomentsDataManager.getAlbumMomentsList(ctx, me, 1, 10).size());

		// Deleting a moment takes its comments with it.
		MomentsDataManager.delData(ctx, "m1", me);
		assertNull(MomentsDataManager.getMoments(ctx, me, "m1"));
		// Re-adding m1 without comments shows the earlier comment was removed with the delete.
		MomentsDataManager.addMoments(ctx, moment("m1", 1000L, "2002", "again"), me, false, false);
		assertTrue(MomentsDataManager.getMoments(ctx, me, "m1").getCommentInfo().isEmpty());
	}

	/** The feed shows the team's moment from the phone, then the server's page that also holds it: it shows once. */
	@Test
	public void theTeamsMomentShowsOnceWhenTheServersPageAlsoHoldsIt() {
		// The adapter is built with an empty UserInfo; only its data list is exercised.
		com.lormelix.adapter.MomentsAdapter feed = new com.lormelix.adapter.MomentsAdapter(ctx, new com.lormelix.bo.UserInfo());
		MomentsInfo stored = moment("t1", 1000L, "10000", "Welcome");
		stored.setMsgDate(new java.util.Date(1000L));
		ArrayList<MomentsInfo> phone = new ArrayList<MomentsInfo>();
		phone.add(stored);
		// Seeds the adapter with the phone's copy of t1.
		feed.addData(phone);

		MomentsInfo team = moment("t1", 1000L, "10000", "Welcome");
		team.setMsgDate(new java.util.Date(1000L));
		MomentsInfo friend = moment("m2", 2000L, "2002", "hello");
		friend.setMsgDate(new java.util.Date(2000L));
		ArrayList<MomentsInfo> server = new ArrayList<MomentsInfo>();
		server.add(friend);
		server.add(team);
		// The server page also contains t1; a count of two shows it is not duplicated, and the
		// server's order (m2, then t1) is kept.
		feed.setData(server);

		assertEquals(2, feed.getCount());
		assertEquals("m2", feed.getData(0).getMsgId());
		assertEquals("t1", feed.getData(1).getMsgId());
	}

	@Test
	public void noticesCountUnreadUntilOpened() {
		String me = "1001";
		// Creates two unread like notices, sys1 and sys2, with cmtts 1000 and 2000.
		for (int i = 1; i <= 2; i++) {
			CommentLaudInfo n = new CommentLaudInfo();
			n.setMessageid("sys" + i);
			n.setMsgid("m" + i);
			n.setUserid(me);
			n.setState(CommentLaudInfo.STATE_NOT_READ);
			n.setType(CommentLaudInfo.TYPE_MSG_LAUD);
			n.setContent("{\"laudid\":\"l" + i + "\",\"userid\":\"2002\",\"name\":\"Friend\",\"cmtts\":" + (1000 * i) + "}");
			// Parsing the JSON content fills in the like details before storing, which is where
			// the name read back later comes from.
			n.parserContent();
			MomentsCommentLaudDataManager.addCommentLaud(ctx, n);
		}
		assertEquals(2, MomentsCommentLaudDataManager.getMomentsCommentLaudNotReadNumber(ctx, me));
		List<CommentLaudInfo> list = MomentsCommentLaudDataManager.getMomentsList(ctx, me, 1, 10);
		// The notice with cmtts 2000 comes first, so the top entry carries laud id l2.
		assertEquals("l2", list.get(0).getId());
		assertEquals("Friend", list.get(0).getLaudInfo().getName());
		assertTrue(MomentsCommentLaudDataManager.getCommentLaudIdList(ctx, me).contains("sys1"));

		// Marks all of 1001's notices read, dropping the unread count to zero.
		MomentsCommentLaudDataManager.updateCommentLaud(ctx, me);
		assertEquals(0, MomentsCommentLaudDataManager.getMomentsCommentLaudNotReadNumber(ctx, me));
		// Deleting one of the two notices leaves one in the list.
		MomentsCommentLaudDataManager.delCommentLaud(ctx, list.get(0), me);
		assertEquals(1, MomentsCommentLaudDataManager.getMomentsList(ctx, me, 1, 10).size());
	}

}
