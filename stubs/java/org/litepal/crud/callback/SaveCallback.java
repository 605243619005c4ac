// Stand-in for LitePal's SaveCallback: told when an asynchronous save has finished.
package org.litepal.crud.callback;

public interface SaveCallback {

    void onFinish(boolean success);
}
