/*
 * Country, page count and stock count are fixed at construction; the page index and selection flag
 * are set through chained setters, and getPageDesc derives the label from all of them.
 */
package com.bravatix.sv.business.ranktrade0;

/**
 * One page button of the ranking list. Pages are numbered from 0; the label is the rank range
 * the page holds, e.g. "1-50".
 */
public class RankPageDT {
    public final String COUNTRY;
    private final int totalPageCount;
    public final int TOTAL_STOCK_COUNT;
    private int page;
    private boolean select;

    public RankPageDT(String countryCode, int totalPageCount, int totalStockCount) {
        COUNTRY = countryCode;
        this.totalPageCount = totalPageCount;
        TOTAL_STOCK_COUNT = totalStockCount;
    }

    public int getPage() {
        return page;
    }

    /**
     * Returns this so a page can be numbered and selected in one expression.
     */
    public RankPageDT setPage(int page) {
        this.page = page;
        return this;
    }

    public boolean isSelect() {
        return select;
    }

    public RankPageDT setSelect(boolean select) {
        this.select = select;
        return this;
    }

    /**
     * First and last rank of this page, with the stocks spread evenly over the pages (the last page
     * may hold fewer).
     */
    public String getPageDesc() {
        // Ceiling division: 101 stocks over 3 pages gives size 34, so page 2 reads "69-101". A
        // totalPageCount of 0 throws ArithmeticException.
        int pageSize = (TOTAL_STOCK_COUNT + totalPageCount - 1) / totalPageCount;
        int first = page * pageSize + 1;
        int last = Math.min((page + 1) * pageSize, TOTAL_STOCK_COUNT);
        return first + "-" + last;
    }
}
