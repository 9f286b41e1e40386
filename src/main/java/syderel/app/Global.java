/*
 * Holds one process-wide debug switch, off unless some code sets it.
 */
package syderel.app;

public class Global {
	/** 是否是DEBUG模式 */
	public static boolean DEBUG = false;	
}
