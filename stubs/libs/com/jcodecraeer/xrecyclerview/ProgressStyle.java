// Stand-in for the XRecyclerView library's ProgressStyle (com.jcodecraeer.xrecyclerview), written from
// this app's callers: only the one style the app asks for. The stand-in has a single progress look.
package com.jcodecraeer.xrecyclerview;

public class ProgressStyle {
    public static final int BallSpinFadeLoader = 22;
}
