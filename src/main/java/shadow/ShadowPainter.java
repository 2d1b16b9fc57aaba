/*
 * Prepares the paints and colors for drawing a shadow, all based on black. The static arrays pair
 * colors with positions: three zero colors at 0, 0.5 and 1, and four zero colors at 0, 0, 0.5 and
 * 1.
 */
package shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowPainter {
    public static final int[] shadowColors;
    public static final float[] shadowPositions;
    public static final int[] spotColors;
    public static final float[] spotPositions;
    public int ambientColor;
    public final Paint ambientPaint;
    public final Paint blurPaint;
    public final Paint clearPaint;
    public int penumbraColor;
    public final Path path;
    public final Paint shadowPaint;
    public int umbraColor;

    static {
        int[] iArr = new int[3];
        iArr[0] = 0;
        iArr[1] = 0;
        iArr[2] = 0;
        shadowColors = iArr;
        // Index 0 keeps Java's default of 0.0f.
        float[] fArr = new float[3];
        fArr[1] = 0.5f;
        fArr[2] = 1.0f;
        shadowPositions = fArr;
        iArr = new int[4];
        iArr[0] = 0;
        iArr[1] = 0;
        iArr[2] = 0;
        iArr[3] = 0;
        spotColors = iArr;
        fArr = new float[4];
        fArr[1] = 0.0f;
        fArr[2] = 0.5f;
        fArr[3] = 1.0f;
        spotPositions = fArr;
    }

    public ShadowPainter() {
        this.path = new Path();
        this.clearPaint = new Paint();
        this.ambientPaint = new Paint();
        // Alpha runs from 0 to 255, so ambient is about 27% opaque black, penumbra about 8% and
        // umbra fully transparent.
        this.ambientColor = ColorUtils.setAlphaComponent(Color.BLACK, 68);
        this.penumbraColor = ColorUtils.setAlphaComponent(Color.BLACK, 20);
        this.umbraColor = ColorUtils.setAlphaComponent(Color.BLACK, 0);
        this.ambientPaint.setColor(this.ambientColor);
        this.clearPaint.setColor(Color.TRANSPARENT);
        this.blurPaint = new Paint(Paint.DITHER_FLAG);
        this.blurPaint.setStyle(Paint.Style.FILL);
        // The copy is made after setStyle, so shadowPaint also gets the dither flag and the fill
        // style.
        this.shadowPaint = new Paint(this.blurPaint);
    }
}
