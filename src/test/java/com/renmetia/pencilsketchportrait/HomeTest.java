package com.renmetia.pencilsketchportrait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.amber.moore.sketch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void launcherShowsItsThreeButtons() {
		NewHomePageActivity home = Robolectric.setupActivity(NewHomePageActivity.class);
		LinearLayout bar = (LinearLayout) home.findViewById(R.id.home_page_button_bar);
		assertEquals(3, bar.getChildCount());
		assertEquals("Photos", ((Button) bar.getChildAt(0)).getText().toString());
		for (int i = 0; i < 3; i++)
			assertTrue(bar.getChildAt(i).getVisibility() == View.VISIBLE);
	}
}
