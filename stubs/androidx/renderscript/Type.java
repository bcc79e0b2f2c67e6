// Plain stand-in for the RenderScript support library (a renderer, not rebuilt here): an allocation's type.
package androidx.renderscript;

public class Type {
    private final Element element;

    public Type(Element element) {
        this.element = element;
    }

    public Element getElement() {
        return element;
    }
}
