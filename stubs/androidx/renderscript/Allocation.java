// Plain stand-in for the RenderScript support library (a renderer, not rebuilt here): a memory allocation.
package androidx.renderscript;

public class Allocation {
    private final Type type;

    public Allocation(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
