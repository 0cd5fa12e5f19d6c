/*
 * Checks that the statement screen shows its statement text exactly once, by searching the whole
 * window's view tree for views that carry the string resource's text.
 */
package com.gizwits.custom;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.velrotro.wifidemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StatementActivityTest {

	@Test
	public void showsTheStatement() {
		Context app = RuntimeEnvironment.getApplication();
		StatementActivity a = Robolectric.buildActivity(StatementActivity.class, new Intent(app, StatementActivity.class)).setup().get();
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches any view whose text contains the search string, ignoring case,
		// so a count of one also rules out a duplicate.
		a.getWindow().getDecorView().findViewsWithText(found, app.getString(R.string.statement_text), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
	}
}
