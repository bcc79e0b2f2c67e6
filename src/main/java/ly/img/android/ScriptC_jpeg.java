/*
 * Wraps the compiled jpeg RenderScript script, passing 32- and 64-bit bitcode so the runtime can
 * load the one that fits the device. Setters bind allocations to numbered globals, the invoke
 * methods pack their arguments into a FieldPacker and call numbered script functions, and the
 * launch methods run kernel 0 on U8_4 input or kernel 1 on F32_3 input after checking the element
 * type.
 */
package ly.img.android;

import androidx.renderscript.Allocation;
import androidx.renderscript.Element;
import androidx.renderscript.FieldPacker;
import androidx.renderscript.RSRuntimeException;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptC;

public class ScriptC_jpeg extends ScriptC {
    private Element u8Element;
    private Element f32Element;

    public ScriptC_jpeg(RenderScript rs) {
        super(rs, "jpeg", jpegBitCode.getBitCode32(), jpegBitCode.getBitCode64());
        // Cached element types, used only to check an allocation before each launch.
        u8Element = Element.U8_4(rs);
        f32Element = Element.F32_3(rs);
    }

    public void setSizes(int src_width, int padded_width, int padded_height) {
        // Three 4-byte ints make 12 bytes, packed in parameter order.
        FieldPacker fp = new FieldPacker(12);
        fp.addI32(src_width);
        fp.addI32(padded_width);
        fp.addI32(padded_height);
        // Invokes function slot 7, which is separate from global slot 7 used by
        // setOutputAllocation.
        invoke(7, fp);
    }

    public void setOffsets(long dct_data_base, long input_data_base) {
        // Two 4-byte unsigned values make 8 bytes; addU32 takes a long because Java has no
        // unsigned int, so each value must fit in 0 to 4294967295.
        FieldPacker fp = new FieldPacker(8);
        fp.addU32(dct_data_base);
        fp.addU32(input_data_base);
        invoke(6, fp);
    }

    public void launchF32(Allocation ain, LaunchOptions sc) {
        // A mismatched element throws before anything is queued to the script.
        if (!ain.getType().getElement().isCompatible(f32Element)) {
            throw new RSRuntimeException("Type mismatch with F32_3!");
        }
        // Kernel 1 reads ain with no output allocation; null options run it over the whole
        // allocation.
        forEach(1, ain, null, null, sc);
    }

    public void setBias(long bias_bx16_base, long bias_cx8_base) {
        FieldPacker fp = new FieldPacker(8);
        fp.addU32(bias_bx16_base);
        fp.addU32(bias_cx8_base);
        invoke(2, fp);
    }

    public void launchF32(Allocation ain) {
        launchF32(ain, null);
    }

    public void launchU8(Allocation ain, LaunchOptions sc) {
        if (!ain.getType().getElement().isCompatible(u8Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        forEach(0, ain, null, null, sc);
    }

    public void launchU8(Allocation ain) {
        launchU8(ain, null);
    }

    public void reset() {
        invoke(0);
    }

    /**
     * synchronized serializes global writes made through the same wrapper from several threads.
     */
    public synchronized void setInputAllocation(Allocation v) {
        setVar(3, v);
    }

    public void clearState() {
        invoke(5);
    }

    public synchronized void setOutputAllocation(Allocation v) {
        setVar(7, v);
    }

    public synchronized void setLutAllocation(Allocation v) {
        setVar(5, v);
    }

    public synchronized void setMaskAllocation(Allocation v) {
        setVar(6, v);
    }
}
