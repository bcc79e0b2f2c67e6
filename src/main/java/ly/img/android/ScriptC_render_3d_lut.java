/*
 * Wraps the render_3d_lut RenderScript script: globals 0 and 1 take the input and output
 * allocations, global 2 takes a 16-bit level, and kernels 0 and 1 each write into the allocation
 * passed to a launch after a U8_4 element check.
 */
package ly.img.android;

import androidx.renderscript.Allocation;
import androidx.renderscript.Element;
import androidx.renderscript.FieldPacker;
import androidx.renderscript.RSRuntimeException;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptC;

public class ScriptC_render_3d_lut extends ScriptC {
    /**
     * One 2-byte packer, reused by every setLevel call instead of allocating a new one.
     */
    private FieldPacker packer;
    private Element u8Element;

    public ScriptC_render_3d_lut(RenderScript rs) {
        super(rs, "render_3d_lut", render_3d_lutBitCode.getBitCode32(), render_3d_lutBitCode.getBitCode64());
        u8Element = Element.U8_4(rs);
    }

    public void launchToOutput(Allocation aout, LaunchOptions sc) {
        if (!aout.getType().getElement().isCompatible(u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        forEach(1, null, aout, null, sc);
    }

    public synchronized void setLevel(short v) {
        if (packer != null) {
            // reset rewinds the packer so the new short is written at offset 0 rather than after
            // the old one; synchronized keeps two callers from interleaving on it.
            packer.reset();
        } else {
            packer = new FieldPacker(2);
        }
        packer.addI16(v);
        setVar(2, packer);
    }

    public void launchToInput(Allocation aout) {
        // Runs kernel 1, the same kernel as launchToOutput, with options covering the whole
        // allocation.
        launchToOutput(aout, null);
    }

    public void launchFromInput(Allocation aout, LaunchOptions sc) {
        if (!aout.getType().getElement().isCompatible(u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        forEach(0, null, aout, null, sc);
    }

    public void launchFromInput(Allocation aout) {
        launchFromInput(aout, null);
    }

    public synchronized void setInputAllocation(Allocation v) {
        setVar(0, v);
    }

    public synchronized void setOutputAllocation(Allocation v) {
        setVar(1, v);
    }
}
