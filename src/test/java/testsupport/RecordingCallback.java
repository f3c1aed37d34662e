/*
 * Test double for JSCallback that appends every answer to one list, in call order.
 */
package testsupport;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.List;

/** A JavaScript callback that keeps what it is given. */
public class RecordingCallback implements JSCallback {

    public final List<Object> results = new ArrayList<>();

    @Override
    public void invoke(Object data) {
        results.add(data);
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
        results.add(data);
    }

    /**
     * Casts the newest result, so it throws when the list is empty or the result is not a
     * JSONObject.
     */
    public JSONObject last() {
        return (JSONObject) results.get(results.size() - 1);
    }
}
