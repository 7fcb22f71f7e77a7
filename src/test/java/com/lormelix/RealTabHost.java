package com.lormelix;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets TabHost run its real code under Robolectric (the built-in shadow keeps tabs in a list and
 * never adds their indicators to the TabWidget, which the main screen reads). Use all three
 * shadows together.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The same for TabSpec (its indicator and content). */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * A tab's screen started the Robolectric way (the framework's own path needs a running
     * ActivityThread), with the tab host's activity as its parent; once per id, as the framework.
     */
    @Implements(LocalActivityManager.class)
    public static class TabScreens {
        @RealObject
        private LocalActivityManager real;
        private final Map<String, Activity> started = new HashMap<>();
        private Activity current;

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            Activity a = started.get(id);
            if (a == null) {
                ActivityController<? extends Activity> c = Robolectric.buildActivity(activityClass(intent), intent);
                c.create();
                ReflectionHelpers.setField(Activity.class, c.get(), "mParent", ReflectionHelpers.getField(real, "mParent"));
                org.robolectric.Shadows.shadowOf(c.get()).setParent(ReflectionHelpers.getField(real, "mParent"));
                c.start().postCreate(null).resume();
                a = c.get();
                started.put(id, a);
            }
            current = a;
            return a.getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current;
        }

        @Implementation
        protected Activity getActivity(String id) {
            return started.get(id);
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> activityClass(Intent intent) {
            try {
                return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }
}
