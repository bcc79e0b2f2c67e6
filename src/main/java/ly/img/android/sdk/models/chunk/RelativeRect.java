/*
 * Holds a rect in image-relative units with BigDecimal edges, plus the width-to-height aspect of
 * the image. scale and translateTo change the edges in place, and mapTo turns the rect into
 * coordinates of a given pixel rect. Divisions round to DIVISION_CONTEXT, and the nested Is gives
 * a readable BigDecimal comparison.
 */
package ly.img.android.sdk.models.chunk;

import android.graphics.Rect;
import android.graphics.RectF;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;

/**
 * A rect in units relative to the image (0..1 on both axes), kept as BigDecimal.
 */
public class RelativeRect implements Serializable {
    public static final BigDecimal ZERO = BigDecimal.ZERO;
    public static final BigDecimal ONE = BigDecimal.ONE;
    /**
     * DECIMAL64 keeps 16 significant digits; without a MathContext, BigDecimal.divide throws on
     * results that never end, such as 1920 / 1080.
     */
    public static final MathContext DIVISION_CONTEXT = MathContext.DECIMAL64;
    private static final BigDecimal TWO = new BigDecimal(2);

    /**
     * The edges are not ordered or clamped, so getWidth and getHeight simply subtract and can come
     * out negative.
     */
    private BigDecimal left, top, right, bottom;
    /** Width / height of the image in pixels, 1 when unknown. */
    private BigDecimal sourceAspect;

    public RelativeRect(BigDecimal left, BigDecimal top, BigDecimal right, BigDecimal bottom, BigDecimal sourceAspect) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.sourceAspect = sourceAspect;
    }

    public RelativeRect(RelativeRect r) {
        // BigDecimal values are immutable, so sharing them still makes the copy independent of r.
        this(r.left, r.top, r.right, r.bottom, r.sourceAspect);
    }

    public BigDecimal getLeft() {
        return left;
    }

    public BigDecimal getTop() {
        return top;
    }

    public BigDecimal getRight() {
        return right;
    }

    public BigDecimal getBottom() {
        return bottom;
    }

    public BigDecimal getWidth() {
        return right.subtract(left);
    }

    public BigDecimal getHeight() {
        return bottom.subtract(top);
    }

    public void setSourceAspect(BigDecimal sourceAspect) {
        this.sourceAspect = sourceAspect;
    }

    /**
     * Scales width and height by the factor around the centre.
     */
    public void scale(BigDecimal factor) {
        // Example: left 0.2, right 0.6 with factor 0.5 gives cx 0.4 and halfW 0.1, so the new
        // edges are 0.3 and 0.5. The results are not clamped to 0..1.
        BigDecimal cx = left.add(right).divide(TWO, DIVISION_CONTEXT);
        BigDecimal cy = top.add(bottom).divide(TWO, DIVISION_CONTEXT);
        BigDecimal halfW = getWidth().multiply(factor).divide(TWO, DIVISION_CONTEXT);
        BigDecimal halfH = getHeight().multiply(factor).divide(TWO, DIVISION_CONTEXT);
        left = cx.subtract(halfW);
        right = cx.add(halfW);
        top = cy.subtract(halfH);
        bottom = cy.add(halfH);
    }

    /**
     * Moves the rect so its top-left corner is at (x, y).
     */
    public void translateTo(BigDecimal x, BigDecimal y) {
        // The size is read before left and top move, so the rect keeps it.
        BigDecimal width = getWidth();
        BigDecimal height = getHeight();
        left = x;
        top = y;
        right = x.add(width);
        bottom = y.add(height);
    }

    /**
     * @return this rect in the coordinates of the given rect, which stands for the whole image
     */
    public RectF mapTo(Rect rect) {
        // Example: left 0.25 in Rect(100, 0, 900, 600) maps to 0.25 * 800 + 100 = 300.
        BigDecimal width = new BigDecimal(rect.width());
        BigDecimal height = new BigDecimal(rect.height());
        return new RectF(
                left.multiply(width).floatValue() + rect.left,
                top.multiply(height).floatValue() + rect.top,
                right.multiply(width).floatValue() + rect.left,
                bottom.multiply(height).floatValue() + rect.top);
    }

    /**
     * Reads as Is.that(a).greaterThan(b).
     */
    public static class Is {
        private final BigDecimal value;

        private Is(BigDecimal value) {
            this.value = value;
        }

        public static Is that(BigDecimal value) {
            return new Is(value);
        }

        public boolean greaterThan(BigDecimal other) {
            // compareTo ignores scale, so 1.0 and 1.00 count as equal, which equals() would not
            // do.
            return value.compareTo(other) > 0;
        }
    }
}
