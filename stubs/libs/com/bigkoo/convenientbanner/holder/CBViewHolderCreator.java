// Stand-in for the ConvenientBanner library's page holder factory (com.bigkoo.convenientbanner), written
// from this app's callers: the banner asks it for one Holder per page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
