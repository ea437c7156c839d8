/*
 * After createView is given a header view, a footer view and null, ListViewRefreshControl must
 * hold a list with id R.id.listview that has exactly one header and one footer. It runs under
 * Robolectric with the application as context.
 */
package com.sf.sfshare.controls;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.sf.sfshare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ListViewRefreshControl: createView puts the refreshable list, with the given header and footer, in the control. */
@RunWith(RobolectricTestRunner.class)
public class ListViewRefreshControlTest {

    @Test
    public void createViewShowsTheList() {
        ListViewRefreshControl control = new ListViewRefreshControl(RuntimeEnvironment.getApplication());
        // Each argument is a fresh empty View, so the counts below come only from these two views.
        control.createView(new View(RuntimeEnvironment.getApplication()), new View(RuntimeEnvironment.getApplication()), null);
        ListView list = control.findViewById(R.id.listview);
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(1, list.getFooterViewsCount());
    }
}
