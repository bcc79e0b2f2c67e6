/*
 * Exercises the script wrappers against a ScriptC whose lists record each call. invoked holds each
 * function call as its slot and FieldPacker, and globals holds the value set per slot. launches
 * holds each kernel run with the kernel slot first and the output allocation third. No Robolectric
 * runner is used.
 */
package ly.img.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.renderscript.Allocation;
import androidx.renderscript.Element;
import androidx.renderscript.FieldPacker;
import androidx.renderscript.RSRuntimeException;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptC;
import androidx.renderscript.Type;

import org.junit.Test;

public class ScriptCTest {
    private final RenderScript rs = new RenderScript();

    private Allocation alloc(Element e) {
        return new Allocation(new Type(e));
    }

    /**
     * Reads the kernel slot recorded for the i-th launch.
     */
    private static int kernel(ScriptC s, int i) {
        return (Integer) s.launches.get(i)[0];
    }

    @Test
    public void setSizesInvokesFunction7WithTwelveBytesInOrder() {
        ScriptC_jpeg jpeg = new ScriptC_jpeg(rs);
        jpeg.setSizes(1, 2, 0x0304);
        assertEquals(7, jpeg.invoked.get(0)[0]);
        byte[] data = ((FieldPacker) jpeg.invoked.get(0)[1]).getData();
        // Each int is packed as four little-endian bytes: 1, then 2, then 0x0304 as 04 03 00 00.
        assertArrayEquals(new byte[] {1, 0, 0, 0, 2, 0, 0, 0, 4, 3, 0, 0}, data);
    }

    @Test
    public void setLevelReusesItsPacker() {
        ScriptC_render_3d_lut lut = new ScriptC_render_3d_lut(rs);
        lut.setLevel((short) 5);
        Object first = lut.globals.get(2);
        lut.setLevel((short) 7);
        // The packer at slot 2 is kept and overwritten, so after setting 7 the first object holds
        // the two bytes 07 00.
        assertSame(first, lut.globals.get(2));
        assertArrayEquals(new byte[] {7, 0}, ((FieldPacker) first).getData());
    }

    @Test
    public void launchWithRightElementRecordsKernelAndAllocation() {
        ScriptC_render_3d_lut lut = new ScriptC_render_3d_lut(rs);
        Allocation out = alloc(Element.U8_4(rs));
        lut.launchFromInput(out);
        assertEquals(0, kernel(lut, 0));
        assertSame(out, lut.launches.get(0)[2]);
    }

    @Test
    public void wrongElementThrowsAndLaunchesNothing() {
        ScriptC_jpeg jpeg = new ScriptC_jpeg(rs);
        try {
            // An F32_3 allocation fails the U8_4 check before any launch is recorded.
            jpeg.launchU8(alloc(Element.F32_3(rs)));
            fail();
        } catch (RSRuntimeException e) {
            assertEquals("Type mismatch with U8_4!", e.getMessage());
        }
        assertTrue(jpeg.launches.isEmpty());
    }

    @Test
    public void eachSplitLauncherRunsItsOwnKernel() {
        ScriptC_split split = new ScriptC_split(rs);
        Allocation a = alloc(Element.U8_4(rs));
        split.launchFirstSplit(a, null);
        split.launchFirstSplitDefault(a);
        split.launchSecondSplitWithOptions(a, null);
        split.launchSecondSplit(a);
        // Both first-split launchers run kernel 1, and both second-split ones run kernel 2, with
        // or without options.
        assertEquals(1, kernel(split, 0));
        assertEquals(1, kernel(split, 1));
        assertEquals(2, kernel(split, 2));
        assertEquals(2, kernel(split, 3));
    }
}
