/*
 * Checks that a new ShadowPainter has translucent black ambient and penumbra colours, zero umbra
 * and clear colours, and a filled, dithered shadow paint.
 */
package shadow;

import static org.junit.Assert.assertEquals;

import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShadowPainterTest {

    @Test
    public void paintsCarryTheShadowColours() {
        ShadowPainter painter = new ShadowPainter();
        assertEquals(0x44000000, painter.ambientPaint.getColor());
        assertEquals(0x44000000, painter.ambientColor);
        assertEquals(0x14000000, painter.penumbraColor);
        assertEquals(0, painter.umbraColor);
        assertEquals(0, painter.clearPaint.getColor());
        assertEquals(Paint.Style.FILL, painter.shadowPaint.getStyle());
        // Only DITHER_FLAG is masked out, so other paint flags do not affect the check.
        assertEquals(Paint.DITHER_FLAG, painter.shadowPaint.getFlags() & Paint.DITHER_FLAG);
    }
}
