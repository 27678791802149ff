package com.garlelio.pocketschool.utils;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * "Load more" for a paged RecyclerView list. When the last row (the loading footer) comes into
 * view and the screen is neither loading nor at its last page, loadMoreItems() is called. The page
 * size is up to the server; the screen decides when it has reached the last page.
 */
public abstract class PaginationListener extends RecyclerView.OnScrollListener {

    @NonNull
    private LinearLayoutManager layoutManager;

    public PaginationListener(@NonNull LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int itemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        if (!isLoading() && !isLastPage()) {
            if (itemCount > 0 && lastVisibleItemPosition >= itemCount - 1) {
                loadMoreItems();
            }
        }
    }

    protected abstract void loadMoreItems();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
