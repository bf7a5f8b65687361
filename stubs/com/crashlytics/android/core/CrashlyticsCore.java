// Stand-in for Crashlytics' core kit settings (com.crashlytics.android.core.CrashlyticsCore):
// only whether reporting is disabled.
package com.crashlytics.android.core;

/**
 * Unlike the real CrashlyticsCore, which is a Fabric kit, this keeps only the disabled flag.
 */
public class CrashlyticsCore {

    private final boolean disabled;

    private CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public static class Builder {

        private boolean disabled;

        public Builder disabled(boolean isDisabled) {
            this.disabled = isDisabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
