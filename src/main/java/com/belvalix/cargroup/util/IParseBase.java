/*
 * Contract implemented by each parser here: turn a JSON reply string into a T.
 */
package com.belvalix.cargroup.util;

/**
 * 解析器接口
 */
public interface IParseBase<T> {
    T parseFromJson(String json);
}
