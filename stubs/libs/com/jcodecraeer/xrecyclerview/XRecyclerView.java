// Stand-in for the XRecyclerView library (com.jcodecraeer.xrecyclerview.XRecyclerView), written from this
// app's callers: a RecyclerView with a refresh header row at adapter position 0, pull-down-to-refresh,
// load-more at the end of the list and an empty view.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    private final LinearLayout headerView;
    private final ImageView arrowView;
    private final ProgressBar progressView;
    private final TextView statusView;
    private final int refreshHeight;

    private Adapter userAdapter;
    private View emptyView;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float lastY = -1;
    private float downY;
    private boolean movedUp;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            getAdapter().notifyDataSetChanged();
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            getAdapter().notifyItemRangeChanged(positionStart + 1, itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            getAdapter().notifyItemRangeInserted(positionStart + 1, itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            getAdapter().notifyItemRangeRemoved(positionStart + 1, itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            getAdapter().notifyDataSetChanged();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        refreshHeight = (int) (50 * density);
        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        arrowView = new ImageView(context);
        headerView.addView(arrowView);
        progressView = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressView.setVisibility(GONE);
        headerView.addView(progressView);
        statusView = new TextView(context);
        statusView.setPadding((int) (8 * density), 0, 0, 0);
        headerView.addView(statusView);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setArrowImageView(int resId) {
        arrowView.setImageResource(resId);
    }

    /** The stand-in draws one progress look whatever the style. */
    public void setRefreshProgressStyle(int style) {
    }

    /** The stand-in draws one progress look whatever the style. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    /** Shows the header as refreshing and asks the listener for fresh data. */
    public void refresh() {
        if (!pullRefreshEnabled) {
            return;
        }
        refreshing = true;
        arrowView.setVisibility(GONE);
        progressView.setVisibility(VISIBLE);
        statusView.setText("正在刷新...");
        setHeaderHeight(refreshHeight);
        if (loadingListener != null) {
            loadingListener.onRefresh();
        }
    }

    /** Ends the refresh; it also ends a load-more, as some screens end both with this call. */
    public void refreshComplete() {
        refreshing = false;
        loadingMore = false;
        progressView.setVisibility(GONE);
        setHeaderHeight(0);
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (userAdapter != null) {
            userAdapter.unregisterAdapterDataObserver(observer);
        }
        userAdapter = adapter;
        adapter.registerAdapterDataObserver(observer);
        super.setAdapter(new WrapAdapter());
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        boolean empty = userAdapter == null || userAdapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        params.height = Math.max(0, height);
        headerView.setLayoutParams(params);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getRawY();
            downY = lastY;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = lastY < 0 ? 0 : ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int height = headerView.getLayoutParams().height;
                if (pullRefreshEnabled && !refreshing && isOnTop() && (dy > 0 || height > 0)) {
                    // The header follows half the finger's way down
                    setHeaderHeight(height + (int) (dy / 2));
                    arrowView.setVisibility(VISIBLE);
                    arrowView.setRotation(height >= refreshHeight ? 180 : 0);
                    statusView.setText(height >= refreshHeight ? "释放立即刷新" : "下拉刷新");
                    if (headerView.getLayoutParams().height > 0) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                movedUp = ev.getRawY() < downY;
                if (!refreshing && headerView.getLayoutParams().height > 0) {
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && headerView.getLayoutParams().height >= refreshHeight) {
                        refresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** The header row is laid out at the very top (a zero-height row doesn't count for canScrollVertically). */
    private boolean isOnTop() {
        return headerView.getParent() == this && headerView.getTop() >= getPaddingTop();
    }

    /** Asks for the next page once a scroll towards the end stops with the last row in view. */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || !movedUp || !loadingMoreEnabled || loadingMore || refreshing
                || loadingListener == null || userAdapter == null || userAdapter.getItemCount() == 0
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last >= getAdapter().getItemCount() - 1) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }

    /** Puts the header at position 0 and hands every other position, less one, to the user's adapter. */
    private class WrapAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            // Only the header row is added; the library's own wrapper also appends a load-more
            // footer row after the user's items when loading more is enabled.
            return userAdapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : userAdapter.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                if (headerView.getParent() != null) {
                    ((ViewGroup) headerView.getParent()).removeView(headerView);
                }
                return new ViewHolder(headerView) {
                };
            }
            return userAdapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position > 0) {
                userAdapter.onBindViewHolder(holder, position - 1);
            }
        }
    }
}
