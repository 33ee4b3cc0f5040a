package cn.garmevio.apiManage;

/** The answer of an API request made on a worker thread: the decoded reply, or null when the request failed. */
public interface RequestCallback<T> {
    void callback(T result);
}
