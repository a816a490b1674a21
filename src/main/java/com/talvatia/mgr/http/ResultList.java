/*
 * A list of parsed result values. getRecord casts the element at the index to ResultMap, so an
 * element of any other type throws ClassCastException.
 */
package com.talvatia.mgr.http;

import java.util.ArrayList;

public class ResultList extends ArrayList<Object> {
    private static final long serialVersionUID = 6623000096444218849L;

    public ResultMap getRecord(int index) {
        return (ResultMap) get(index);
    }
}
