/*
 * Unit tests of EventBus, with a direct executor so delivery happens on the test thread before
 * each assertion. Events published before the first drainPendingEvents are held, then delivered in
 * publish order. Later events go straight to handlers subscribed for their exact type, through
 * each handler's own executor. Unsubscribing stops delivery, and null arguments throw
 * NullPointerException.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

public class EventBusTest {
	private final List<String> handled = new ArrayList<String>();
	/**
	 * Runs each task at once on the calling thread, so handled is already updated when publish or
	 * drain returns.
	 */
	private final Executor direct = Runnable::run;
	/**
	 * JUnit creates a new instance per test method, so each test starts with a fresh bus and an
	 * empty handled list.
	 */
	private final EventBus bus = new EventBus(direct);
	private final EventHandler<String> strings = event -> handled.add("string " + event.getPayload());
	private final EventHandler<Integer> numbers = event -> handled.add("number " + event.getPayload());

	@Test
	public void eventsBeforeDrainAreDeliveredInOrderAfterIt() {
		bus.subscribe(String.class, strings);
		bus.subscribe(Integer.class, numbers);
		bus.publish(new Event<String>(String.class, "a"));
		bus.publish(new Event<Integer>(Integer.class, 1));
		bus.publish(new Event<String>(String.class, "b"));
		assertEquals(0, handled.size());
		bus.drainPendingEvents();
		assertEquals("[string a, number 1, string b]", handled.toString());
		// The first drain empties the pending queue, so a second one delivers nothing more.
		bus.drainPendingEvents();
		assertEquals(3, handled.size());
	}

	@Test
	public void laterEventsGoToTheExactTypesHandlersOnTheirExecutors() {
		List<Runnable> queued = new ArrayList<Runnable>();
		// Drained first, so the publish below is delivered directly instead of being held.
		bus.drainPendingEvents();
		bus.subscribe(String.class, queued::add, strings);
		bus.subscribe(CharSequence.class, event -> handled.add("char sequence"));
		bus.publish(new Event<String>(String.class, "c"));
		assertEquals(0, handled.size());
		// The String handler's delivery waits in its own executor's queue, and the CharSequence
		// handler is never called for a String event.
		assertEquals(1, queued.size());
		queued.get(0).run();
		assertEquals("[string c]", handled.toString());
	}

	@Test
	public void unsubscribeStopsDeliveryAndNullsAreRefused() {
		bus.drainPendingEvents();
		bus.subscribe(String.class, strings);
		bus.unsubscribe(String.class, strings);
		// Unsubscribing a handler that was never subscribed does not throw.
		bus.unsubscribe(Integer.class, numbers);
		bus.publish(new Event<String>(String.class, "d"));
		assertEquals(0, handled.size());
		assertThrows(NullPointerException.class, () -> bus.publish(null));
		assertThrows(NullPointerException.class, () -> bus.subscribe(String.class, null, strings));
		assertThrows(NullPointerException.class, () -> bus.unsubscribe(null, strings));
	}
}
