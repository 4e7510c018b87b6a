// Stand-in for the ConvenientBanner library's page holder (com.bigkoo.convenientbanner), written from
// this app's callers: makes a page's view and fills it with the page's data.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
