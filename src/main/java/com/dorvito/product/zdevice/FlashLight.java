package com.dorvito.product.zdevice;

/**
 * Each method is a static native, so the native side cannot tell TPError objects apart. errorNo
 * and errorString describe the most recent instruction, so read them right after a failed call and
 * before another device call runs.
 */
public class FlashLight {

    static
    {
    	// Loaded once per class loader. A missing library makes class initialization fail.
    	System.loadLibrary("zdevice");
    }
	/*****************************************************************
	 * Operating instructions
	 * @return a boolean value:
	 * true: for success
	 * false: for failure
	 *****************************************************************/
    public boolean open()
    {
    	// Only a native result of exactly 0 counts as success. Any other code becomes false.
    	return (jniOpen()==0);
    }

	/*****************************************************************
	 * Closed operating instructions
	 * @return a boolean value:
	 * true: for success
	 * false: for failure
	 *****************************************************************/
    public boolean close()
    {
    	return (jniClose()==0);
    }


    private static native int jniOpen();
    private static native  int jniClose();

}
