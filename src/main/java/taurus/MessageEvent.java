/*
 * Event carrying an int code and a message; the message stays empty unless the two-argument
 * constructor sets one.
 */
package taurus;

public class MessageEvent  implements Message2 {
	public static int MODE_SINGLE = 0x1;
	public static int MODE_MULTI = 0x2;
	private static int defaultCode;

	@Override
	public int getThreadMode() {
		// Returns the literal 2, the same as MODE_MULTI's initial value.
		return 2;
	}

	/**
	 * defaultCode is never assigned, so this is 0, and both constructors overwrite it anyway.
	 */
	private int code = defaultCode;
	private String message = "";

	public MessageEvent(int code) {
		this.code = code;
	}

	public MessageEvent(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
