package cn.lanmeto.assistant.interfaces;

/**
 * 异步数据处理接口
 */
public interface OrderInputAsynHandle {

    /**
     * 在任务开始执行前调用
     */
    void onPreExecute();

    /**
     * 在任务执行期间被调用
     */
    Object doInBackground(int onlyCode);

    /**
     * 在任务结束时被调用
     */
    void onPostExecute(Boolean result, int goods_status);
}
