// Plain stand-in for the RenderScript support library (a renderer, not rebuilt here): an element kind.
package androidx.renderscript;

public class Element {
    private final String kind;

    private Element(String kind) {
        this.kind = kind;
    }

    public static Element s(RenderScript rs) {
        return new Element("U8_4");
    }

    public static Element g(RenderScript rs) {
        return new Element("F32_3");
    }

    public static Element c(RenderScript rs) {
        return new Element("c");
    }

    public static Element i(RenderScript rs) {
        return new Element("i");
    }

    public static Element j(RenderScript rs) {
        return new Element("j");
    }

    public boolean a(Element e) {
        return kind.equals(e.kind);
    }
}
