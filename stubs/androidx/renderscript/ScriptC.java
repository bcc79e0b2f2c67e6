// Plain stand-in for the RenderScript support library (a renderer, not rebuilt here): a compiled script; it keeps what it is given by slot and runs no kernel.
package androidx.renderscript;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScriptC extends Script {
    /** Globals by slot: the FieldPacker or Allocation last set. */
    public final Map<Integer, Object> globals = new HashMap<>();
    /** Function calls in order: {slot, arguments or null}. */
    public final List<Object[]> invoked = new ArrayList<>();
    /** Kernel launches in order: {slot, in, out}. */
    public final List<Object[]> launches = new ArrayList<>();

    protected ScriptC(RenderScript rs, String name, byte[] bitcode32, byte[] bitcode64) {
    }

    public void setVar(int slot, FieldPacker v) {
        globals.put(slot, v);
    }

    public void setVar(int slot, Allocation v) {
        globals.put(slot, v);
    }

    protected void invoke(int slot) {
        invoke(slot, null);
    }

    protected void invoke(int slot, FieldPacker v) {
        invoked.add(new Object[] {slot, v});
    }

    /**
     * Only records the launch; the library runs the kernel over the allocations.
     */
    protected void forEach(int slot, Allocation in, Allocation out, FieldPacker v, Script.LaunchOptions sc) {
        launches.add(new Object[] {slot, in, out});
    }
}
