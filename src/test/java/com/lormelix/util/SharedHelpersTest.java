/*
 * Runs the shared helpers under Robolectric with a plain Application. SharedPreferencesUtil built
 * without a name writes to, and reads from, the same default store as PreferenceManager, while a
 * named instance writes to a file of its own. ProgressDialogUtil shows a dialog through a static
 * call and later closes it with a static hide that takes no argument. DialogUtil's confirm button
 * reports true to its listener. TreeListViewAdapter builds nodes from Region beans through field
 * annotations, expands and collapses them on taps, and gives each node its level, parent and code.
 */
package com.lormelix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.lormelix.utils.Node;
import com.lormelix.utils.adapter.TreeListViewAdapter;
import com.lormelix.utils.annotation.TreeNodeCode;
import com.lormelix.utils.annotation.TreeNodeId;
import com.lormelix.utils.annotation.TreeNodeLabel;
import com.lormelix.utils.annotation.TreeNodeOptType;
import com.lormelix.utils.annotation.TreeNodePid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules the shared helpers hold for the jobs: the preference wrapper and PreferenceManager share one
 * store (NIM token, advert url, IM mute flag), the progress dialog shows and hides, and the region
 * tree reports a leaf with its ancestors. A plain Application hosts them: they need none of the app's
 * start-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SharedHelpersTest {

	/**
	 * Every store and dialog here comes from this Robolectric application, so each test's default
	 * store is the one PreferenceManager returns for it.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void wrapperReadsWhatPreferenceManagerWrote() {
		SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(context);
		// commit() writes synchronously, so the wrapper created next reads the values at once.
		defaults.edit().putString("advert_url", "http://ad/1.png").putBoolean("CLOSE_IM_NEWS", true).commit();

		SharedPreferencesUtil util = new SharedPreferencesUtil(context);
		assertEquals("http://ad/1.png", util.get("advert_url", null));
		// With false as the default, the wrapper returns the stored boolean rather than a string.
		assertTrue(util.get("CLOSE_IM_NEWS", false));
	}

	@Test
	public void preferenceManagerReadsWhatWrapperWrote() {
		SharedPreferencesUtil util = new SharedPreferencesUtil(context);
		// Writes made through the wrapper appear in the default store read straight afterwards.
		util.putString("42token", "tok");
		util.putLong("contant_start_Time", 7L);

		SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(context);
		assertEquals("tok", defaults.getString("42token", null));
		assertEquals(7L, defaults.getLong("contant_start_Time", 0));

		// remove deletes the key, so a read with a null default gets null again.
		util.remove("42token");
		assertNull(defaults.getString("42token", null));
	}

	@Test
	public void namedFileIsItsOwnStore() {
		// The named wrapper writes to the private file more_setting, which the default store never
		// sees.
		new SharedPreferencesUtil(context, "more_setting").putString("language", "zh_CN");

		assertEquals("zh_CN", context.getSharedPreferences("more_setting", Context.MODE_PRIVATE).getString("language", null));
		assertNull(PreferenceManager.getDefaultSharedPreferences(context).getString("language", null));
	}

	@Test
	public void progressDialogShowsUntilHidden() {
		android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		// The dialog is shown with an empty message; ShadowDialog keeps the latest one shown so
		// the test can inspect it.
		ProgressDialogUtil.showUnCancelDialog(activity, "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		// hide takes no dialog, yet closes the one just shown, so ProgressDialogUtil keeps track
		// of the current dialog itself.
		ProgressDialogUtil.hide();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void balanceDialogTellsItsListenerOfTheConfirm() {
		android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		final List<Boolean> answers = new ArrayList<Boolean>();
		new DialogUtil(activity).showDialogActivity1OK(activity, "Could not create the order", "", new DialogUtil.OnDialogclickListenr() {
			@Override
			public void onClickCallBack(boolean isRight) {
				answers.add(isRight);
			}
		}, true, false);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The right button both closes the dialog and calls the listener.
		dialog.findViewById(com.lormelix.R.id.btn_right).performClick();

		assertFalse(dialog.isShowing());
		// Exactly one callback arrives, and it carries true.
		assertEquals("[true]", answers.toString());
	}

	@Test
	public void treeExpandsOnTapAndReportsLeafWithAncestors() throws Exception {
		List<Region> regions = new ArrayList<Region>();
		// Three regions form one chain by pId: USA is the root with pId 0, California is under
		// USA, and Los Angeles is under California.
		regions.add(new Region(1, 0, "USA", "223"));
		regions.add(new Region(2, 1, "California", "10"));
		regions.add(new Region(3, 2, "Los Angeles", "3"));
		ListView list = new ListView(context);
		// With default expand level 0, only the root is listed at first; each row gets a blank
		// view because the test checks counts and nodes only.
		TreeListViewAdapter<Region> adapter = new TreeListViewAdapter<Region>(list, context, regions, 0) {
			@Override
			public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
				return new View(context);
			}
		};
		final List<Node> tapped = new ArrayList<Node>();
		adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
			@Override
			public void onClick(Node node, int position) {
				tapped.add(node);
			}
		});
		assertEquals(1, adapter.getCount());

		// Tapping row 0 opens USA and lists California; tapping row 1 then opens California and
		// lists Los Angeles, for three rows.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 1);
		assertEquals(3, adapter.getCount());

		list.performItemClick(null, 2, 2);
		// Every tap is reported, so the third node in the list is Los Angeles.
		Node leaf = tapped.get(2);
		assertTrue(leaf.isLeaf());
		// The root is level 0, so the grandchild is level 2.
		assertEquals(2, leaf.getLevel());
		// Walking parents up from the leaf gives the codes 223, 10 and 3, which is how a leaf is
		// reported with its ancestors.
		assertEquals("223|10|3", leaf.getParent().getParent().getCode() + "|" + leaf.getParent().getCode() + "|" + leaf.getCode());

		// Collapsing the root hides its whole subtree, including the open California, back to one
		// row.
		list.performItemClick(null, 0, 0);
		assertEquals(1, adapter.getCount());
	}

	/**
	 * Region has no getters; the adapter finds id, parent id, label, code and type through the
	 * annotations on its private fields.
	 */
	static class Region {
		@TreeNodeId
		private int id;
		@TreeNodePid
		private int pId;
		@TreeNodeLabel
		private String name;
		@TreeNodeCode
		private String code;
		@TreeNodeOptType
		private String optType = "region";

		Region(int id, int pId, String name, String code) {
			this.id = id;
			this.pId = pId;
			this.name = name;
			this.code = code;
		}
	}
}
