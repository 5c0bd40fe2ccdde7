// Stand-in for DataFixerUpper's DynamicOps (com.mojang.serialization): reads and builds a data format.
package com.mojang.serialization;

import java.util.Map;

public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createString(String value);

    T createMap(Map<String, T> map);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Map<String, T>> getMap(T input);
}
