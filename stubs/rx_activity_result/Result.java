// Stand-in for the rx_activity_result library's Result (served only from JitPack): the result code
// and data of an activity started for result from a T.
package rx_activity_result;

import android.content.Intent;

public class Result<T> {

    private final int resultCode;
    private final Intent data;

    Result(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int resultCode() {
        return resultCode;
    }

    public Intent data() {
        return data;
    }
}
