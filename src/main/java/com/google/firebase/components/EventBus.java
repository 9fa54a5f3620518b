/*
 * Dispatches events to handlers registered for the event's exact type, running each handler on the
 * executor chosen when it subscribed. Until drainPendingEvents runs, publish only queues events.
 * Draining takes the queue under the lock, sets it to null so later publishes dispatch directly,
 * and republishes the queued events in arrival order. Registration and lookup hold the bus's own
 * lock, while the dispatch loop runs outside it.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class EventBus implements Publisher, Subscriber {
    private final Executor defaultExecutor;
    /**
     * A ConcurrentHashMap per type lets publish iterate handlers outside the lock while subscribe
     * or unsubscribe change the map, without a ConcurrentModificationException.
     */
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> subscribersByType = new HashMap<>();
    // Events published before drainPendingEvents() runs are queued here; null once drained.
    private Queue<Event<?>> pendingEvents = new ArrayDeque<>();

    EventBus(Executor executor) {
        this.defaultExecutor = executor;
    }

    public void publish(Event<?> event) {
        Preconditions.checkNotNull(event);
        synchronized (this) {
            if (this.pendingEvents != null) {
                this.pendingEvents.add(event);
                return;
            }
        }
        // Handlers are matched by event.getType() alone; a handler registered for a supertype does
        // not receive the event.
        for (Map.Entry<EventHandler<Object>, Executor> entry : getSubscribers(event)) {
            entry.getValue().execute(() -> ((EventHandler) entry.getKey()).handle(event));
        }
    }

    private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getSubscribers(Event<?> event) {
        Map<EventHandler<Object>, Executor> handlers = this.subscribersByType.get(event.getType());
        // Returns a live view of the concurrent map's entries, not a copy.
        return handlers == null ? Collections.emptySet() : handlers.entrySet();
    }

    public synchronized <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(handler);
        Preconditions.checkNotNull(executor);
        // The type's map is created on its first subscription; subscribing the same handler again
        // replaces its executor instead of adding a second entry.
        if (!this.subscribersByType.containsKey(type)) {
            this.subscribersByType.put(type, new ConcurrentHashMap<>());
        }
        ((ConcurrentHashMap) this.subscribersByType.get(type)).put(handler, executor);
    }

    public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
        subscribe(type, this.defaultExecutor, handler);
    }

    public synchronized <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(handler);
        if (this.subscribersByType.containsKey(type)) {
            ConcurrentHashMap<EventHandler<Object>, Executor> classSubscribers = this.subscribersByType.get(type);
            classSubscribers.remove(handler);
            // Empty per-type maps are dropped, so the type no longer appears in subscribersByType.
            if (classSubscribers.isEmpty()) {
                this.subscribersByType.remove(type);
            }
        }
    }

    /**
     * The name ComponentRuntime calls.
     */
    void enablePublishingAndFlushPending() {
        drainPendingEvents();
    }

    final void drainPendingEvents() {
        Queue<Event<?>> pending = null;
        // Because the queue is swapped out under the lock, each queued event is republished once;
        // later or concurrent calls find null and do nothing.
        synchronized (this) {
            if (this.pendingEvents != null) {
                pending = this.pendingEvents;
                this.pendingEvents = null;
            }
        }
        if (pending != null) {
            for (Event<?> event : pending) {
                publish(event);
            }
        }
    }
}
