package com.elnenor.socialitylib.base;

/** A page that a presenter drives. */
public interface MvpView {
}
