// Stand-in for Facebook's callback manager (com.facebook.CallbackManager): hands activity results
// to the callbacks registered for their request code.
package com.facebook;

import android.content.Intent;
import android.util.SparseArray;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Registry();
        }
    }

    /**
     * What Factory.create returns: callbacks by request code.
     */
    final class Registry implements CallbackManager {

        public interface ResultCallback {
            void onActivityResult(int resultCode, Intent data);
        }

        private final SparseArray<ResultCallback> callbacks = new SparseArray<>();

        public void registerCallback(int requestCode, ResultCallback callback) {
            callbacks.put(requestCode, callback);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            ResultCallback callback = callbacks.get(requestCode);
            if (callback == null) {
                return false;
            }
            callback.onActivityResult(resultCode, data);
            return true;
        }
    }
}
