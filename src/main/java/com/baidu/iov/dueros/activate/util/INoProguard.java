package com.baidu.iov.dueros.activate.util;

/**
 * Marks a class whose members keep their names (it is read and written by Gson).
 */
public interface INoProguard {
}
