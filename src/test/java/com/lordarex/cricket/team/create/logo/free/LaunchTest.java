/*
 * Launches MainActivity through Robolectric's full setup and checks its first screen. The logo
 * view's background must come from the pak drawable. The texture_layout strip must hold one child
 * per entry of AppConstant.FRAME_IC_ARRAY, each child's id equal to its entry, in order.
 */
package com.lordarex.cricket.team.create.logo.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as its launcher would and checks what a user sees at once. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void startsWithPakistanLogoAndAllTilesInOrder() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(R.drawable.pak, shadowOf(activity.findViewById(R.id.logoImage).getBackground())
                .getCreatedFromResId());
        LinearLayout tiles = activity.findViewById(R.id.texture_layout);
        // The count is checked first, so the loop below can index the array by child position
        // without running past its end.
        assertEquals(AppConstant.FRAME_IC_ARRAY.length, tiles.getChildCount());
        for (int i = 0; i < tiles.getChildCount(); i++) {
            assertEquals(AppConstant.FRAME_IC_ARRAY[i], tiles.getChildAt(i).getId());
        }
    }
}
