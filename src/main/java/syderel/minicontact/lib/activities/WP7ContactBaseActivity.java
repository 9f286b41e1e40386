package syderel.minicontact.lib.activities;

import java.util.Observable;
import java.util.Observer;

import syderel.minicontact.lib.event.WP7Event;

/**
 * Base of the main screen: hands the activity's WP7Events to the observers that the mediators add.
 */
public abstract class WP7ContactBaseActivity extends BaseMenuActivity {
    /**
     * setChanged() is protected, so this subclass calls it before every notify; without it
     * Observable would drop each event.
     */
    private final Observable mObservable = new Observable() {
        @Override
        public void notifyObservers(Object data) {
            setChanged();
            super.notifyObservers(data);
        }
    };

    public void addObserver(Observer observer) {
        mObservable.addObserver(observer);
    }

    protected void notifyObservers(WP7Event event) {
        mObservable.notifyObservers(event);
    }
}
