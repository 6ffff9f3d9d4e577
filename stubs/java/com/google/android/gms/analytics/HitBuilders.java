// Stand-in for Google Analytics' HitBuilders (not served here): builds hits as plain maps.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> m = new HashMap<>();
            // Hits here use plain keys such as "type" and "category", unlike the library's
            // builders, which use Measurement Protocol parameter names.
            m.put("type", "screenview");
            return m;
        }
    }

    public static class EventBuilder {
        private final Map<String, String> m = new HashMap<>();

        public EventBuilder setCategory(String category) {
            m.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            m.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            m.put("label", label);
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> r = new HashMap<>(m);
            r.put("type", "event");
            return r;
        }
    }
}
