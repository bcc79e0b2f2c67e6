// Plain stand-in for the RenderScript support library (a renderer, not rebuilt here): an element kind.
package androidx.renderscript;

public class Element {
    private final String kind;

    private Element(String kind) {
        this.kind = kind;
    }

    public static Element U8_4(RenderScript rs) {
        return new Element("U8_4");
    }

    public static Element F32_3(RenderScript rs) {
        return new Element("F32_3");
    }

    public boolean isCompatible(Element e) {
        return kind.equals(e.kind);
    }
}
