// Plain stand-in for the RenderScript support library (a renderer, not rebuilt here): a compiled script; it keeps what it is given by slot and runs no kernel.
package androidx.renderscript;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScriptC extends Script {
    /** Globals by slot: the FieldPacker or Allocation last set. */
    public final Map<Integer, Object> globals = new HashMap<>();
    public final List<Integer> invoked = new ArrayList<>();
    /** Kernel launches in order: {slot, in, out}. */
    public final List<Object[]> launches = new ArrayList<>();

    protected ScriptC(RenderScript rs, String name, byte[] bitcode32, byte[] bitcode64) {
    }

    protected void a(int slot, FieldPacker v) {
        globals.put(slot, v);
    }

    protected void b(int slot, FieldPacker v) {
        globals.put(slot, v);
    }

    protected void a(int slot, Allocation v) {
        globals.put(slot, v);
    }

    protected void a(int slot) {
        invoked.add(slot);
    }

    protected void a(int slot, Allocation in, Allocation out, FieldPacker v, Script.LaunchOptions sc) {
        launches.add(new Object[] {slot, in, out});
    }
}
