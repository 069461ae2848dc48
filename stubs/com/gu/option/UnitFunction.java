// Stand-in for com.gu:option (not on Maven Central), which the directory chooser calls.
package com.gu.option;

public interface UnitFunction<T> {
    void apply(T value);
}
