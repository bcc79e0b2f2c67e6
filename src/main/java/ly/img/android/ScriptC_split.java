/*
 * Wraps the split RenderScript script, binding two output allocations to globals 0 and 1 and
 * running kernel 1 or kernel 2 over a U8_4 allocation.
 */
package ly.img.android;

import androidx.renderscript.Allocation;
import androidx.renderscript.Element;
import androidx.renderscript.RSRuntimeException;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptC;

public class ScriptC_split extends ScriptC {
    private Element u8Element;

    public ScriptC_split(RenderScript rs) {
        super(rs, "split", splitBitCode.getBitCode32(), splitBitCode.getBitCode64());
        u8Element = Element.U8_4(rs);
    }

    public void launchFirstSplit(Allocation ain, LaunchOptions sc) {
        if (!ain.getType().getElement().isCompatible(u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // The allocation goes in the output position of forEach, so kernel 1 writes into ain
        // rather than reading it as input.
        forEach(1, null, ain, null, sc);
    }

    public void launchSecondSplit(Allocation ain) {
        // Delegates with null options, which cover the whole allocation; launchFirstSplitDefault
        // does the same for kernel 1.
        launchSecondSplitWithOptions(ain, null);
    }

    public void launchSecondSplitWithOptions(Allocation ain, LaunchOptions sc) {
        if (!ain.getType().getElement().isCompatible(u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        forEach(2, null, ain, null, sc);
    }

    public void launchFirstSplitDefault(Allocation ain) {
        launchFirstSplit(ain, null);
    }

    public synchronized void setSecondOutput(Allocation v) {
        setVar(1, v);
    }

    public synchronized void setFirstOutput(Allocation v) {
        setVar(0, v);
    }
}
