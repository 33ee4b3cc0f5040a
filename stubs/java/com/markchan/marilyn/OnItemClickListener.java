// Stand-in for the Marilyn carousel library (com.markchan.marilyn), which no registry serves: called members only.
package com.markchan.marilyn;

public interface OnItemClickListener {
    void onItemClick(int position);
}
