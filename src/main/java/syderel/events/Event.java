/*
 * Carries a type string and an optional payload through EventDispatcher, which stamps the sender
 * as target before handlers run and clears both afterwards.
 */
package syderel.events;

public class Event {

    public static final String COMPLETE = "complete";

    private Object mTarget;

    public Object getTarget() {
        return mTarget;
    }

    void _setTarget(Object pTarget) {
        this.mTarget = pTarget;
    }

    /* type */
    private String mType;

    public String getType() {
        return mType;
    }

    /* data */
    private Object mData;

    public Object getData() {
        return mData;
    }

    /**
     * Called by the dispatcher after every handler has run, so data and target read null once
     * dispatch returns.
     */
    void destroy() {
        mData = null;
        mTarget = null;
    }

    public Event(String type) {
        this(type, null);
    }

    public Event(String type, Object data) {
        this.mType = type;
        this.mData = data;
    }

    public String toString() {
        return "[Event type=" + mType + " data=" + mData + "]";
    }
}
