// Stand-in for the Marilyn carousel library (com.markchan.marilyn), which no registry serves: called members only.
package com.markchan.marilyn;

public interface HolderCreator<T> {
    Holder<T> createHolder();
}
