package com.elnenor.frame;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the page trackers that fragments hand over when they start tracking.
 */
public class PageTrackerManager {

    private static final PageTrackerManager INSTANCE = new PageTrackerManager();
    private final List<PageTracker> trackers = new ArrayList<>();

    public static PageTrackerManager getInstance() {
        return INSTANCE;
    }

    public void add(PageTracker tracker) {
        if (tracker != null && !trackers.contains(tracker)) trackers.add(tracker);
    }

    public List<PageTracker> getTrackers() {
        return trackers;
    }
}
