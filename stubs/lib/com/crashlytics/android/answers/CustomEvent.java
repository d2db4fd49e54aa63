// Stand-in for Crashlytics Answers' CustomEvent: a named event with string attributes.
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent {
    private final String name;

    public CustomEvent(String name) {
        this.name = name;
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return name + attributes;
    }
}
