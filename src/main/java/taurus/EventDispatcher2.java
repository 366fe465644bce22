/*
 * Process-wide fan-out of events: the lazily created singleton keeps a list of listeners and,
 * being a listener itself, forwards each onEvent to every registered one in registration order.
 */
package taurus;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventDispatcher2 implements EventListener2 {
	
	private static volatile EventDispatcher2 instance;
	
	private final List<EventListener2> listeners = new CopyOnWriteArrayList<EventListener2>();

	private EventDispatcher2(){}
	
	/**
	 * Double-checked locking on the class: the volatile field lets the unsynchronized first read
	 * see a fully built instance.
	 */
	public static EventDispatcher2 getInstance(){
		if(null == instance){
			synchronized (EventDispatcher2.class) {
				if(null == instance){
					instance = new EventDispatcher2();
				}
			}
		}
		return instance;
	}
	
	public EventDispatcher2 addListener(EventListener2 listener){
		if(null != listener){
			listeners.add(listener);
		}
		return this;
	}
	
	public boolean removeListener(EventListener2 listener){
		if(null != listener){
			return listeners.remove(listener);
		}
		return false;
	}
	
	/**
	 * Matches on exact runtime class, so subclasses of ztype are kept; the iterator walks a
	 * snapshot, so removal goes through the list itself.
	 */
	public boolean removeListenersOfType(Class ztype){
		boolean removed = false;
		if(null != ztype){
			for(Iterator<EventListener2> it = listeners.iterator();it.hasNext();){
				EventListener2 listener = it.next();
				if(null != listener){
					if(listener.getClass() == ztype){
						removed |= listeners.remove(listener);
					}
				}
			}
		}
		
		return removed;
		
	}

	@Override
	public void onEvent(String type,String data) {
		
		for(EventListener2 listener : listeners){
			if(null != listener){
				listener.onEvent(type,data);
			}
		}
		
	}

	
	
}
