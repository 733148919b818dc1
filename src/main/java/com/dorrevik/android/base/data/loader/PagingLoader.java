package com.dorrevik.android.base.data.loader;

import android.net.Uri;
import android.os.Bundle;

import com.dorrevik.android.base.data.RequestQueue;
import com.dorrevik.android.base.data.request.LoadRequest;
import com.dorrevik.android.base.util.UriUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Pages are recorded as an offset into items plus a URL, and each new page is appended once the
 * last known page has filled completely.
 */
public class PagingLoader<D> extends CallbackLoader<List<D>> {
    private static final String TAG = PagingLoader.class.getSimpleName();
   
    /**
     * Offset is the index in items where the page's first item goes.
     */
    protected static final class Page {
        public final int offset;
        public final String url;

        public Page(int offset, String url) {
            this.offset = offset;
            this.url = url;
        }

        @Override
        public final String toString() {
            // Prints the URL and the offset separated by a tab.
            return String.format("%s\t%d", url, offset);
        }
    }

    /** List of loaded items. */
    protected final List<D> items;

    /** List of page head URLs and their head index. */
    protected final List<Page> pages;

    /** Number of items kept on each side around the index. */
    private int pageWindow = 12;

    /**
     * Whether to load the next page automatically.
     */
    private final boolean autoLoad;

    /** Indicates that there are more pages to load. */
    private boolean morePages;

    /** Last index of the item requested. */
    private int position;

    /**
     * Head offset of the page that the current request corresponds to.
     */
    private int offset;

    /**
     * Constructs a page loader with automatic load by default.
     *
     * @see #PagingLoader(RequestQueue, Uri, boolean)
     */
    private PagingLoader(RequestQueue queue, Uri uri) {
        this(queue, uri, true);
    }

    /**
     * Constructs a page loader that loads items from a paginated API.
     *
     * @param queue RequestQueue to initiate the load requests
     * @param uri URI to retrieve items
     * @param autoLoad {@code true} to load the next page automatically as long as there is one
     */
    private PagingLoader(RequestQueue queue, Uri uri, boolean autoLoad) {
        super(queue, uri);

        this.autoLoad = autoLoad;
        items = new ArrayList<D>();
        pages = new ArrayList<Page>();
        // The first page always starts at offset 0 with the loader's own URI.
        pages.add(new Page(0, uri.toString()));
        morePages = true;
    }

    /**
     * Invokes a new load request for the given page.
     *
     * @param page Page to load
     */
    private void requestPage(Page page) {
        // A request already in flight for the same page is kept; the check compares the end of its
        // key with the page URL.
        if (request != null) {
            if (request.getKey().endsWith(page.url)) {
                return;
            }
            request.cancel();
        }

        // Creates and submits a new load request for the page and updates the inner offset
        offset = page.offset;
        request = createPageRequest(page.url);
        execute(request);
    }

    /**
     * Creates the request for a page URL.
     *
     * @param uri the URL used for the request, as a string
     * @return the created page request
     */
    private LoadRequest<List<D>> createPageRequest(String uri) {
        return new LoadRequest<List<D>>(Uri.parse(uri), this);
    }
    
    /** See {@link #autoLoad}. */
    private boolean isAutoLoad() {
        return autoLoad;
    }

    /**
     * Returns the page URI for the given index, or {@code null} if it is not already loaded.
     *
     * @param index index of the resource
     * @return the page URI for the resource
     */
    private String getPageUrl(int index) {
        // Only a loaded index has a page; one at or past the last page's offset is in the last
        // page.
        if (pages != null && items.size() > index) {
            for (int i = 0, j = pages.size(); i < j; i++) {
                Page page = pages.get(i);
                Page next = i + 1 >= j ? null : pages.get(i + 1);
                if (next == null || index >= page.offset && index < next.offset) {
                    return page.url;
                }
            }
        }
        return null;
    }

    /**
     * Describes the current list of pages in terms of their URL and head index.
     */
    private String describePages() {
        return pages.toString();
    }

    /**
     * Merges the incoming page's data into the current loader. If a list item exists for the
     * item index, it is overwritten. Otherwise, the item gets added.
     *
     * @param incomingItems data to merge
     * @param error error description, if any
     */
    @Override
    public final void onResult(List<D> incomingItems, Throwable error) {
        // Failed or empty deliveries leave the items and pages untouched.
        if (incomingItems == null || error != null) {
            return;
        }

        clearError();
        int incomingSize = incomingItems.size();

        // When the page starts at or past the end of the list it is appended whole; otherwise
        // items are overwritten in place, and only the part that runs past the end is appended.
        if (offset >= items.size()) {
            items.addAll(incomingItems);
        } else {
            for (int i = 0; i < incomingSize; i++) {
                D item = incomingItems.get(i);

                if (offset + i < items.size()) {
                    items.set(offset + i, item);
                } else {
                    items.add(item);
                }
            }
        }

        // Adds the next page URI to page references
        Page lastPage = pages.get(pages.size() - 1);
        int pageSize =UriUtils.pageSize(Uri.parse(lastPage.url));
        // A next page is added only when the delivery filled the last known page. With a page size
        // of 20 and 20 items that arrived at offset 40, the next page starts at 60.
        if (items.size() - incomingSize == lastPage.offset) {
            // A page shorter than its page size, or a page size of 0 or less, marks the end of the
            // list.
            morePages = pageSize > 0 && pageSize <= incomingSize && autoLoad;

            if (morePages) {
                //修改PageToken
                Uri nextPageUri = UriUtils.withQueryParam(Uri.parse(lastPage.url), UriUtils.nextPageToken(Uri.parse(lastPage.url)));
                pages.add(new Page(items.size(), nextPageUri.toString()));
            }
        }
    }

    @Override
    public final void onPrepare() {
        // Clearing the request here means the next requestPage never treats an old request as a
        // duplicate.
        request = null;
    }

    /**
     * Deletes item data outside the window around the current position. This avoids storing
     * too many items in memory.
     */
    private void trimItems() {
        if (position >= 0) {
            for (int i = 0; i < items.size(); i++) {
                // Slots are set to null rather than removed, so indices stay the same. With a
                // position of 30 and a window of 12, items 0 to 16 and 42 onwards are cleared.
                if (i < position - pageWindow - 1
                        || i >= position + pageWindow) {
                    items.set(i, null);
                }
            }
        }
    }

    /** See {@link #morePages}. */
    private boolean hasMorePages() {
        return morePages;
    }

    /**
     * Reports the total length of the list, including non-loaded items.
     *
     * @return number of items, including non-loaded items
     */
    private int getItemCount() {
        return items.size();
    }

    /**
     * Gets the item at the specified index. The data may be {@code null} if it is not already
     * loaded.
     *
     * @param index the index of the element to return
     * @return  item in the list at index {@code index}
     */
    private D getItem(int index) {
        // Negative indices are rejected; an index past the end returns null without starting a
        // load.
        if (index < 0) {
            throw new IllegalArgumentException(
                    String.format(
                            "Can't return an item with a negative index: %d", index));
        }

        position = index;

        D item = null;
        if (index < getItemCount()) {
            item = items.get(index);

            // Once fewer than 5 items remain after the index, the last page is requested.
            if (autoLoad && morePages && getItemCount() - index < 5) {
                // Should load next page automatically when available
                requestPage(pages.get(pages.size() - 1)); // Appends the next page
            }

            // The page requested is the last one whose offset is not past the index: the page
            // holding it.
            if (item == null) {
                Page page = null;
                for (Iterator<Page> iterator = pages.iterator(); iterator.hasNext();) {
                    Page next = iterator.next();
                    if (next.offset > index) {
                        break;
                    }
                    page = next;
                }
                requestPage(page);
            }
        }

        return item;
    }

    /** See {@link #morePages}. */
    private boolean canLoadMore() {
        return morePages;
    }

    /**
     * Merges an incoming page into the current list at the current offset and updates page
     * references.
     *
     * @param incomingItems list to merge
     * @param error loading error, if any
     */
    private void appendPage(List<D> incomingItems, Throwable error) {
        if (incomingItems == null || error != null) {
            return;
        }

        clearError();
        int incomingSize = incomingItems.size();

        if (offset >= items.size()) {
            // Appends page to end of the list
            items.addAll(incomingItems);
        } else {
            // Otherwise, updates existing items or inserts new ones at the head index
            for (int i = 0; i < incomingSize; i++) {
                D item = incomingItems.get(i);

                if (offset + i < items.size()) {
                    items.set(offset + i, item);
                } else {
                    items.add(item);
                }
            }
        }

        // Adds the next page URI to page references
        Page lastPage = pages.get(pages.size() - 1);
        int pageSize = UriUtils.pageSize(Uri.parse(lastPage.url));
        // Same rule as in onResult: the page list grows only when the delivery filled the last
        // page.
        if (items.size() - incomingSize == lastPage.offset) {
            morePages = pageSize > 0 && pageSize <= incomingSize && autoLoad;

            if (morePages) {
                //修改PageToken
                Uri nextPageUri = UriUtils.withQueryParam(Uri.parse(lastPage.url), UriUtils.nextPageToken(Uri.parse(lastPage.url)));
                pages.add(new Page(items.size(), nextPageUri.toString()));
            }
        }
    }

    /**
     * Clears all items and notifies listeners.
     */
    private void refresh() {
        // Resets items and more pages flag
        morePages = true;
        // Only the first page is kept; the next pages are found again as the items come.
        pages.subList(1, pages.size()).clear();
        items.clear();
        request = null;

        notifyDataChanged();
    }

    /**
     * Loads the first page if there are more pages and no items are loaded.
     */
    private void loadFirstPage() {
        // Does nothing once items exist or the end has already been reached.
        if (!morePages || getItemCount() != 0) {
            return;
        }

        clearError();
        requestPage(pages.get(0));
    }

    /**
     * Reloads the page of the last load request. If there is no error,
     * then nothing happens.
     */
    private void reloadCurrent() {
        if (!hasError()) {
            return;
        }

        // Discards previous request and handle pagination
        request = null;

        // Recreates the last page request and tries again
        Page lastPage = null;
        // This loop assumes some page has exactly the current offset; if none does, next throws
        // NoSuchElementException.
        if (offset != -1) {
            Iterator<PagingLoader.Page> iterator = pages.iterator();
            do {
                lastPage = iterator.next();
            } while (offset != lastPage.offset);
        }
        requestPage(lastPage == null ? pages.get(pages.size() - 1) : lastPage);
    }

    /**
     * Invalidates and clears all data managed by this loader, and start loading the first page.
     */
    private void restart() {
        // Resets items, pages and more pages flag before asking for the first page
        morePages = true;
        pages.subList(1, pages.size()).clear();
        items.clear();
        request = null;

        notifyDataChanged();

        // Requests the first page
        if (morePages && getItemCount() == 0) {
            clearError();
            requestPage(pages.get(0));
        }
    }

    /**
     * Invalidates and clears all data managed by this loader.
     */
    @Override
    public final void reset() {
        // Only the first page is kept, so a later start or a late result finds it.
        items.clear();
        pages.subList(1, pages.size()).clear();
        super.reset();
    }

    /**
     * Sets the page window size for this loader.
     *
     * @param pageWindow Number of items kept on each side around the item index
     */
    private void setPageWindow(int pageWindow) {
        this.pageWindow = pageWindow;
    }

    /**
     * The next page URI is the current one with its page token query parameter advanced.
     */
    private static Uri nextPageUri(Uri uri) {
        return UriUtils.withQueryParam(uri, UriUtils.nextPageToken(uri));
    }

    private static int pageSize(String url) {
        return UriUtils.pageSize(Uri.parse(url));
    }

    private static void saveState(Bundle bundle) {
        bundle.putString("state", "ok");
    }
}
