/*
 * Wraps one page of vouchers: the datas field holds the voucher list together with totalPage,
 * currentPage and pageSize. currentPage is a String, while the other two paging numbers are ints.
 */
package com.welnovo.cw.bean;

import com.welnovo.cw.response.BaseJsonResponse;

import java.util.List;

/**
 * 凭证列表（分页）；取值方法名为 bean，读写的是 datas
 */
public class VoucherListBean extends BaseJsonResponse {

    /**
     * The field is public and is also reached through getBean and setBean, so both paths read and
     * write the same object.
     */
    public Datas datas;

    public Datas getBean() {
        return datas;
    }

    public void setBean(Datas bean) {
        this.datas = bean;
    }

    /**
     * 一页凭证
     */
    public class Datas {

        private List<AccountVoucherBean> list;

        private int totalPage;

        private String currentPage;

        private int pageSize;

        public List<AccountVoucherBean> getList() {
            return list;
        }

        public void setList(List<AccountVoucherBean> list) {
            this.list = list;
        }

        /**
         * An int, so it reads 0 when never set.
         */
        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public String getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(String currentPage) {
            this.currentPage = currentPage;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }
}
