package ly.img.android;

import androidx.renderscript.Allocation;
import androidx.renderscript.Element;
import androidx.renderscript.RSRuntimeException;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptC;

/**
 * Wrapper around the "split" kernel; kernel slots 1 and 2 each write to the given allocation.
 */
public class ScriptC_split extends ScriptC {
    private Element u8Element;

    public ScriptC_split(RenderScript rs) {
        super(rs, "split", splitBitCode.a(), splitBitCode.c());
        Element.c(rs);
        u8Element = Element.s(rs);
    }

    public void launchFirstSplit(Allocation ain, LaunchOptions sc) {
        if (!ain.f().f().a(u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        a(1, null, ain, null, sc);
    }

    public void launchSecondSplit(Allocation ain) {
        launchSecondSplitWithOptions(ain, null);
    }

    public void launchSecondSplitWithOptions(Allocation ain, LaunchOptions sc) {
        if (!ain.f().f().a(u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        a(2, null, ain, null, sc);
    }

    public void launchFirstSplitDefault(Allocation ain) {
        launchFirstSplit(ain, null);
    }

    /**
     * Global slot 1 is separate from kernel slot 1.
     */
    public synchronized void setSecondOutput(Allocation v) {
        a(1, v);
    }

    public synchronized void setFirstOutput(Allocation v) {
        a(0, v);
    }
}
