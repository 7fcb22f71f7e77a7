/*
 * Native bindings to a Speex codec in the cloudtool library; SpeexEncoder calls open before encode
 * and calls close when it finishes.
 */
package hk.taldazo.speex;

class Speex {
	
	static {
		// If loading fails, the error is only printed; any later call to a native method then
		// throws UnsatisfiedLinkError.
		try {
            System.loadLibrary("cloudtool");
        } catch (Throwable t) {
            t.printStackTrace();
        }
	}
	static native int encode(short[] lin, int offset, byte[] encoded, int size);
	static native int decode(byte[] encoded, short[] lin, int size);
	static native int getFrameSize();
	static native int open(int compression);
	static native void close();
	
	/* Default compression level */
	static final int DEFAULT_COMPRESSION = 4;
	
}
