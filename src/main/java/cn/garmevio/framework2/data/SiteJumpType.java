package cn.garmevio.framework2.data;

/**
 * The kinds of page-stack jump that wait in the queue while a transition runs.
 */
public enum SiteJumpType {
    open, popup, closePopup, openAndClosePopup, backTo, backAndOpen, clearBack
}
