// Stand-in for the ConvenientBanner library's page click listener (com.bigkoo.convenientbanner), written
// from this app's callers.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
