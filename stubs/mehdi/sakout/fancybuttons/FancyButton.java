// Stand-in for the FancyButtons library (not served by any registry here): a plain Button whose
// setIconResource(glyph) shows a font-icon character before the text, as a left compound drawable.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class FancyButton extends Button {

    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconResource(final String icon) {
        // The glyph is drawn with a copy of the button's own text paint and typeface, so a
        // font-icon character renders only if that typeface has it; FancyButton draws icons in its
        // own icon font.
        final Paint paint = new Paint(getPaint());
        paint.setColor(getCurrentTextColor());
        Drawable glyph = new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                canvas.drawText(icon, getBounds().left, getBounds().bottom - paint.descent(), paint);
            }

            @Override
            public int getIntrinsicWidth() {
                return (int) Math.ceil(paint.measureText(icon));
            }

            @Override
            public int getIntrinsicHeight() {
                return (int) Math.ceil(paint.descent() - paint.ascent());
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                paint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        };
        setCompoundDrawablesWithIntrinsicBounds(glyph, null, null, null);
    }
}
