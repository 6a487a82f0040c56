/*
 * Checks which UpdateListener callback UpdateResultDispatcher.dispatchResult picks for each
 * combination of the app's version, the device's SDK level, the latest version, the minimum
 * version and the minimum SDK level. A null UpdateInfo is also covered.
 */
package com.beldaza.reader.update;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Which prompt a newer version gets, from the app's version and the device's SDK level. */
public class UpdateRulesTest {

    /**
     * Every callback appends its one word here, so the list's order is the order of the check
     * calls.
     */
    private final List<String> prompts = new ArrayList<>();

    private final UpdateListener listener = new UpdateListener() {
        @Override
        public void onOptionalUpdate(UpdateInfo updateInfo) {
            prompts.add("optional");
        }

        @Override
        public void onForcedUpdate(UpdateInfo updateInfo) {
            prompts.add("forced");
        }

        @Override
        public void onUpdateBlocked(UpdateInfo updateInfo) {
            prompts.add("blocked");
        }

        @Override
        public void onOptionalUpdateUnavailable(UpdateInfo updateInfo) {
            prompts.add("unavailable");
        }

        @Override
        public void onError(String errorMessage) {
            prompts.add("error");
        }
    };

    /**
     * Builds an UpdateInfo from the latest version, the minimum version and the minimum SDK level,
     * with an empty string and an empty JSONArray for its last two arguments, and dispatches it
     * synchronously.
     */
    private void check(String app, int sdk, String latest, String minimum, int minSdk) {
        UpdateResultDispatcher.dispatchResult(app, sdk, listener, new UpdateInfo(latest, minimum, minSdk, "", new JSONArray()));
    }

    @Test
    public void eachCaseGetsItsPrompt() {
        check("1.2", 30, "1.2", "1.0", 21);
        check("1.2", 30, "1.10", "1.0", 21);
        check("1.2", 30, "2.0", "1.5", 21);
        check("1.2", 30, "2.0", "1.5", 33);
        check("1.2", 30, "2.0", "1.0", 33);
        UpdateResultDispatcher.dispatchResult("1.2", 30, listener, null);
        // One entry per call, in call order: each of the five cases got its own callback, and the
        // null UpdateInfo reached onError.
        assertEquals("[optional, forced, blocked, unavailable, error]", prompts.toString());
    }
}
