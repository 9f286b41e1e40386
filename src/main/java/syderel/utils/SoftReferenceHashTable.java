/*
 * Maps keys to values held through SoftReferences, so the garbage collector may reclaim the
 * values; put returns the previous value while it still lives.
 */
package syderel.utils;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class SoftReferenceHashTable<K,V> {
	
	Hashtable<K,SoftReference<V>> mTable = new Hashtable<K, SoftReference<V>>();

	public V put( K key , V val ){
		SoftReference<V> old = mTable.put( key, new SoftReference<V>(val) );
		return old == null ? null : old.get();
	}

    public V get( K key ) {
        V ret = null;
        SoftReference<V> val = mTable.get( key );
        if ( val == null ){
        	ret = null;
        }else {
        	ret = val.get();
        	// A cleared reference reads as a miss, and its stale entry is removed.
        	if ( ret == null ) {
        		mTable.remove( key );
        	}
        }
        return ret;
    }
    
    public void clear(){
    	mTable.clear();
    }

}
