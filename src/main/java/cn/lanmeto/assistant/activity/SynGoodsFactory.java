/*
 * Downloads every page of the sync goods library and then rebuilds the local goods-library table
 * from the collected rows. Each successful page is appended to syncGoodsLiblist and either
 * triggers the next page request or, after the last page, a success report to completeListener and
 * a worker thread. The worker copies the list, empties the table, bulk-inserts the copy and
 * reports the write result through onInsertComplete or onInsertError. Request errors go straight
 * to completeListener.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;

import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.SyncGoodsBean;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.utils.MallDBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SynGoodsFactory implements ApiRequestListener {
    private int pageSize = 100;
    /**
     * 1-based page to request next; it is bumped after each successful page and never reset by
     * this class.
     */
    private int currentPageNum = 1;
    private List<SyncGoodsBean> syncGoodsLiblist = new ArrayList<>();
    InsertCompleteState completeListener;
    Context context;
    Mthread syncThread = new Mthread();

    public SynGoodsFactory(Context context, InsertCompleteState completeListener, List<SyncGoodsBean> list) {
        this.context = context;
        this.completeListener = completeListener;
    }

    /**
     * Only the first request uses the caller's status; every later page is requested from
     * onSuccess with status 1.
     */
    public void requestGetSynGoodsLibData(int status) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNo", currentPageNum);
        map.put("pageSize", pageSize);
        map.put("status", status);
        AppApi.getSyncGoodsLibList(context, this, map);
    }

    @Override
    public void onSuccess(AppApi.Action action, Object tag) {
        switch (action) {
            case API_SP_GET_SYNC_GOODS_LIB_LIST_FORM:
                BaseResponsePageObj page = (BaseResponsePageObj) tag;
                // A zero total count means nothing to sync: the list is cleared so the worker gets
                // no items, deletes the table and reports completion.
                if (page.getPage().getTotalCount() != 0) {
                    int targetPage = page.getPage().getTotalPages();
                    List<SyncGoodsBean> list = page.getPage().getResult();
                    syncGoodsLiblist.addAll(list);
                    currentPageNum++;
                    // With totalPages 3: after page 1 currentPageNum is 2 and page 2 is fetched,
                    // after page 2 it is 3 and page 3 is fetched, after page 3 it is 4 and the
                    // loop ends.
                    if (currentPageNum <= targetPage) {
                        requestGetSynGoodsLibData(1);
                    } else {
                        // Download success is reported before the database write starts; the write
                        // result arrives later from the worker thread.
                        completeListener.onSuccess(action, tag);
                        syncGoodsLibDB();
                    }
                } else {
                    completeListener.onSuccess(action, tag);
                    syncGoodsLiblist.clear();
                    syncGoodsLibDB();
                }
                break;
        }
    }

    @Override
    public void onError(AppApi.Action action, int code, String msg, Object tag) {
        completeListener.onError(action, code, msg, tag);
    }

    private void syncGoodsLibDB() {
        if (syncThread != null) {
            syncThread.isInterrupted = true;
        }
        syncThread = new Mthread();
        syncThread.start();
    }

    /**
     * Static, so table rewrites from all SynGoodsFactory instances run one after another.
     */
    private static final Object dbLock = new Object();

    private class Mthread extends Thread {
        public boolean isInterrupted = false;
        /**
         * Copied when the thread object is built, so later changes to syncGoodsLiblist do not
         * reach this run.
         */
        private final List<SyncGoodsBean> items = new ArrayList<>(syncGoodsLiblist);

        @Override
        public synchronized void run() {
            synchronized (dbLock) {
                MallDBUtils.delGoodsLibDb(context);
                if (items.size() == 0) {
                    completeListener.onInsertComplete();
                } else {
                    boolean isComplete = MallDBUtils.bulkInsertGoodsLibDb(context, items, isInterrupted);
                    if (isComplete) {
                        completeListener.onInsertComplete();
                    } else {
                        completeListener.onInsertError();
                    }
                }
            }
        }
    }

    /**
     * The inherited ApiRequestListener methods carry the download outcome; the two added methods
     * carry the database write outcome and are called on the worker thread.
     */
    public interface InsertCompleteState extends ApiRequestListener {
        void onInsertComplete();

        void onInsertError();
    }
}
