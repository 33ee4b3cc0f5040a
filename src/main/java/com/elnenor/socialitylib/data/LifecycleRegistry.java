package com.elnenor.socialitylib.data;

import java.util.HashSet;
import java.util.Set;

/** Keys (hash codes) of the views whose presenters are alive; answers arriving after unregister are dropped. */
public class LifecycleRegistry {
    private static final LifecycleRegistry INSTANCE = new LifecycleRegistry();
    private final Set<Integer> alive = new HashSet<>();

    public static LifecycleRegistry getInstance() { return INSTANCE; }

    public synchronized void register(int key) { alive.add(key); }

    public synchronized void unregister(int key) { alive.remove(key); }

    public synchronized boolean isAlive(int key) { return alive.contains(key); }
}
