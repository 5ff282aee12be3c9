// Stand-in for the codbking date picker's "sure" listener (com.codbking.widget.new_ as this app calls
// it), which is not served on Maven Central. Written from this app's callers: receives the picked date.
package com.codbking.widget;

import java.util.Date;

public interface new_ {
    void do__3(Date date);
}
