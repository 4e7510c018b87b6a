/*
 * Checks the three investment tabs, each listing the seeded user's investments in one state, and
 * that repaying a project moves its investment from the repaying tab to the finished one.
 */
package com.torsavo.dianxin.mine;

import android.app.Activity;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.torsavo.dianxin.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import server.Backend;

import static org.junit.Assert.assertEquals;

public class MyInvestActivityTest extends MineTest {

    @Test
    public void threeTabsListTheInvestmentsInTheirState() {
        login("13800138000", "abc123");
        Activity a = Robolectric.buildActivity(MyInvestActivity.class).setup().get();
        assertEquals(Arrays.asList("已完成", "回款中", "募集中"), tabs(a));
        XRecyclerView finished = page(a, 0);
        waitRows(finished, 1);
        assertEquals(Arrays.asList("福特蒙迪欧车贷"), rows(finished, R.id.tv_subject_name));
        // Row texts carry their label and unit, so whole strings are compared.
        assertEquals("投资金额: 10000.00元", rows(finished, R.id.tv_invest_money).get(0));
        assertEquals("年化利率: 9.00%", rows(finished, R.id.tv_lend_rate).get(0));
        assertEquals("投资期限: 90天", rows(finished, R.id.tv_invest_period).get(0));
        assertEquals("投资时间: 2026-05-03 04:00", rows(finished, R.id.tv_create_time).get(0));
        final XRecyclerView running = page(a, 1);
        waitRows(running, 1);
        assertEquals(Arrays.asList("日产天籁车贷"), rows(running, R.id.tv_subject_name));
        XRecyclerView pending = page(a, 2);
        waitRows(pending, 1);
        assertEquals(Arrays.asList("丰田凯美瑞车贷"), rows(pending, R.id.tv_subject_name));

        // Repaying moves the one running investment, so the running tab empties and the finished
        // tab lists it first.
        Backend.repay("P2026092501");
        running.refresh();
        waitUntil("empty view", () -> emptyViewShown(running));
        finished.refresh();
        waitRows(finished, 2);
        assertEquals(Arrays.asList("日产天籁车贷", "福特蒙迪欧车贷"), rows(finished, R.id.tv_subject_name));
    }
}
