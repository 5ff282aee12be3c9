// Stand-in for the codbking date picker's "sure" listener (com.codbking.widget.OnSureListener), which
// is not served on Maven Central. Written from this app's callers: receives the picked date.
package com.codbking.widget;

import java.util.Date;

public interface OnSureListener {
    void onSure(Date date);
}
