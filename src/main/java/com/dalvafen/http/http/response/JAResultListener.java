package com.dalvafen.http.http.response;

import java.io.IOException;

/**
 * 接口结果回调，在主线程执行
 *
 * @param <K> 结果码：1 成功，-1 网络失败，-2 服务端返回错误
 * @param <V> 按请求类型解析的返回数据，网络失败时为 null
 */
public interface JAResultListener<K, V> {
    /**
     * e is non-null only on network failure; data may still be null otherwise.
     */
    void onResultBack(K result, V data, IOException e);
}
