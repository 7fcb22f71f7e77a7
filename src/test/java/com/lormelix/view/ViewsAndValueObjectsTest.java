/*
 * Drives shared widgets with synthetic touches after sizing them with exact measure specs.
 * LetterListView maps a touch's y position to a letter band and reports only when the letter
 * changes; a new alphabet changes the band height. QLXListView turns a long downward drag into
 * onRefresh and an upward drag at the end of the list into onLoadMore. Recorder counts both
 * callbacks, showing that a second load waits until stopLoadMore and that disabling loading stops
 * it. PicInfo is written to a Parcel inside a list and read back as an equal but separate object.
 */
package com.lormelix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lormelix.data.PicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Behaviour of the shared widgets and value objects that the screens rely on. A plain Application
 * hosts them: these widgets need nothing of TaldaZoApplication.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ViewsAndValueObjectsTest {

    /**
     * Down time and event time are both the current uptime, so each event stands alone, with meta
     * state 0.
     */
    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /**
     * Exact specs followed by layout at the origin give the view its size without a parent; here
     * the height sets how tall each letter band or list is.
     */
    private static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    @Test
    public void letterBarReportsTheLetterUnderTheTouch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LetterListView bar = new LetterListView(activity, null);
        layout(bar, 40, 270);
        final List<Character> reported = new ArrayList<Character>();
        bar.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(char s) {
                reported.add(s);
            }
        });
        // 27 letters ('#', A-Z) over 270 px: 10 px each.
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 20, 5));
        // y 8 is still inside the '#' band (0 to 10 px), so nothing new is reported.
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 8));
        // y 35 falls in band 3: '#' is 0, A is 1, B is 2, C is 3.
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 35));
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 20, 35));
        // Lifting the finger at the same place reports nothing more, so the list holds only '#'
        // and 'C'.
        assertEquals(2, reported.size());
        assertEquals('#', (char) reported.get(0));
        assertEquals('C', (char) reported.get(1));

        // Two letters over 270 px makes each band 135 px; y 260 divided by 135 gives band 1, which
        // is 'B'.
        bar.setLetters(new char[]{'A', 'B'});
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 20, 260));
        assertEquals('B', (char) reported.get(2));
    }

    /**
     * Counts each callback so the test can check how many refreshes and loads were asked for.
     */
    private static class Recorder implements QLXListView.IXListViewListener {
        int refreshes;
        int loads;

        @Override
        public void onRefresh() {
            refreshes++;
        }

        @Override
        public void onLoadMore() {
            loads++;
        }
    }

    /**
     * Three short rows in an 800 px high list leave the footer on screen, which the load-more
     * steps depend on.
     */
    private QLXListView listWithRows(Activity activity, int rows) {
        QLXListView list = new QLXListView(activity, null);
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < rows; i++) {
            items.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        layout(list, 480, 800);
        return list;
    }

    @Test
    public void pullingTheHeaderDownCallsOnRefreshAndFooterCallsOnLoadMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QLXListView list = listWithRows(activity, 3);
        Recorder recorder = new Recorder();
        list.setXListViewListener(recorder);
        list.setPullLoadEnable(true, true);
        layout(list, 480, 800);

        // A short pull springs back without refreshing.
        list.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        // A 10 px pull is released below the refresh threshold, so the header springs back and
        // onRefresh is not called.
        list.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 110));
        list.onTouchEvent(event(MotionEvent.ACTION_UP, 100, 110));
        assertEquals(0, recorder.refreshes);

        list.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        // The drag runs from 100 to 600 in 20 px steps, 500 px in all, far enough to trigger a
        // refresh on release.
        for (int y = 120; y <= 600; y += 20) {
            list.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, y));
        }
        list.onTouchEvent(event(MotionEvent.ACTION_UP, 100, 600));
        assertEquals(1, recorder.refreshes);
        // Ending the refresh fills the header's time text, which must then be non-empty.
        list.stopRefresh();
        assertTrue(list.getmHeaderTimeView().getText().length() > 0);

        // All rows fit, so the footer is on screen: pulling it up loads more.
        layout(list, 480, 800);
        // The finger moves from 700 up to 300 in 20 px steps, a 400 px pull on the visible footer.
        list.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 700));
        for (int y = 680; y >= 300; y -= 20) {
            list.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, y));
        }
        list.onTouchEvent(event(MotionEvent.ACTION_UP, 100, 300));
        assertEquals(1, recorder.loads);
        // No second load while the first is running.
        list.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, recorder.loads);
        // Once the load is stopped, going idle with the footer visible asks for a second load.
        list.stopLoadMore();
        list.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, recorder.loads);

        // With loading switched off nothing more is asked for.
        list.stopLoadMore();
        // With loading off, going idle no longer calls onLoadMore.
        list.setPullLoadEnable(false, true);
        list.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, recorder.loads);
    }

    @Test
    public void picInfoComesBackEqualThroughAParcel() {
        PicInfo pic = new PicInfo();
        pic.setPicurl("http://host/p/1.jpg");
        pic.setPicsmallurl("http://host/p/1_s.jpg");
        ArrayList<PicInfo> list = new ArrayList<PicInfo>();
        list.add(pic);

        Parcel parcel = Parcel.obtain();
        parcel.writeList(list);
        // Reading starts at the current position, so it must be reset to 0 after writing.
        parcel.setDataPosition(0);
        // PicInfo's class loader lets the parcel find the class to rebuild each element.
        ArrayList<?> back = parcel.readArrayList(PicInfo.class.getClassLoader());
        parcel.recycle();

        assertEquals(1, back.size());
        // The element read back is a new object that still equals the original and keeps its small
        // url.
        assertNotSame(pic, back.get(0));
        assertEquals(pic, back.get(0));
        assertEquals("http://host/p/1_s.jpg", ((PicInfo) back.get(0)).getPicsmallurl());
    }
}
