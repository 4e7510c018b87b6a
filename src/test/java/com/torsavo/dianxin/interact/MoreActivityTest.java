/*
 * Checks that the standalone more screen opens with its toolbar title, the service row and the
 * same version line as the more tab.
 */
package com.torsavo.dianxin.interact;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.torsavo.dianxin.R;
import com.torsavo.dianxin.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class MoreActivityTest extends ServerTest {

    @Test
    public void showsTheMorePageUnderItsTitle() {
        Activity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertEquals("更多", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // Only checks that the service row exists; its dialog is exercised in MoreFragmentTest.
        assertNotNull(activity.findViewById(R.id.rl_service));
        assertEquals("当前版本 v1.0.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
    }
}
