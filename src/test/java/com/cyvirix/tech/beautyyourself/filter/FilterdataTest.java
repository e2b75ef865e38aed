/*
 * Runs filter numbers 1 to 30 over one decoded drawable and checks that each output keeps the
 * source's size, that no two outputs look alike, and that the source bitmap is left unchanged. An
 * output's look is the hex colours of five fixed pixels joined into one string; a repeat makes
 * Set.add return false and fails with the filter number.
 */
package com.cyvirix.tech.beautyyourself.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvirix.tech.beautyyourself.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterdataTest {

    @Test
    public void thirtyDistinctEffectsKeepTheSizeAndLeaveTheSourceAlone() {
        Bitmap source = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
                R.drawable.default_img_effect);
        // The immutable copy is the reference for the final sameAs check, which fails if any
        // filter drew into the source.
        Bitmap untouched = source.copy(source.getConfig(), false);
        Set<String> looks = new HashSet<String>();
        for (int i = 1; i <= 30; i++) {
            Bitmap out = filterdata.applyFilter(i, source);
            assertEquals(source.getWidth(), out.getWidth());
            assertEquals(source.getHeight(), out.getHeight());
            StringBuilder look = new StringBuilder();
            // Sample points reach 80, so the drawable must decode to at least 81 px in each
            // direction.
            for (int[] at : new int[][]{{10, 10}, {80, 10}, {10, 80}, {80, 80}, {48, 48}}) {
                look.append(Integer.toHexString(out.getPixel(at[0], at[1]))).append(' ');
            }
            assertTrue("effect " + i + " repeats another", looks.add(look.toString()));
        }
        assertTrue(source.sameAs(untouched));
    }
}
