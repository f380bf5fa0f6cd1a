/*
 * Sorts a list in place by the value of a named getter, found by reflection on each pair of
 * elements at compare time. Values are compared as their toString() text, so the order is
 * lexicographic: 10 sorts before 9 when ascending.
 */
package com.oblefen.meng.util;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// 对列表进行排序，基于其内部的任意 getter 方法
public class ListSortUtil<T> {
    /**
     * @param list 将要排序的列表
     * @param fieldName 将要排序的字段名
     * @param sort 排序方式，如果为 desc ，为降序；其他情况为升序
     */
    public void sortByGetter(List<T> list, final String fieldName, final String sort) {
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                @SuppressWarnings("rawtypes")
                Class clazz = o1.getClass();
                try {
                    // Builds the getter name, e.g. "price" becomes "P" + "rice" and then
                    // "getPrice"; replaceFirst drops the first word character.
                    String sb = fieldName.substring(0, 1).toUpperCase()
                            + fieldName.replaceFirst("\\w", "");
                    String getName = "get" + sb;
                    Method m1 = clazz.getMethod(getName);
                    Method m2 = o2.getClass().getMethod(getName);
                    // Only the exact lowercase "desc" reverses the order; null or any other text
                    // sorts ascending.
                    if(sort!=null&&"desc".equals(sort)) {
                        return m2.invoke(o2).toString().compareTo(m1.invoke(o1).toString());
                    } else {
                        return m1.invoke(o1).toString().compareTo(m2.invoke(o2).toString());
                    }
                } catch (Exception e) {
                    // Missing getters, access failures and null getter results all surface as this
                    // unchecked exception, which aborts the sort.
                    throw new RuntimeException();
                }
            }
        });
    }
}
