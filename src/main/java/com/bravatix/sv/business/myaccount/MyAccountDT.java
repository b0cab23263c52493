/*
 * Holds one row for the account screen: a view type fixed at construction, and an optional stock
 * section that stays null until it is set.
 */
package com.bravatix.sv.business.myaccount;

public class MyAccountDT {

    ////////////////////// VIEW TYPE /////////////////////////////////////////////////////////////////////////
    public final int VIEW_TYPE;
    ////////////////////// VIEW TYPE /////////////////////////////////////////////////////////////////////////

    ////////////////////// (주식페이지) ////////////////////////////////////
    private MyAccountDT_InvestingStock investingStock;

    public MyAccountDT(int _viewType){
        this.VIEW_TYPE = _viewType;
    }

    public MyAccountDT_InvestingStock getInvestingStock() {
        return investingStock;
    }

    /**
     * Returns this, so a caller can construct the row and attach its stock data in one chained
     * expression.
     */
    public MyAccountDT setInvestingStock(MyAccountDT_InvestingStock investingStock) {
        this.investingStock = investingStock;
        return this;
    }
}
