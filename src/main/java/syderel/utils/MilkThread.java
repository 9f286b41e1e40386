/*
 * A thread with a volatile flag, so writes from other threads are seen immediately.
 */
package syderel.utils;

public class MilkThread extends Thread {
	public MilkThread(){
		
	}

    private volatile boolean mFlag = true;

    public void setFlag(boolean pFlag) {
        this.mFlag = pFlag;
    }

    public boolean getFlag() {
        return mFlag;
    }

}
