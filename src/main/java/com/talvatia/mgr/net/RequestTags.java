/*
 * Collects request tags from builders so RequestHelper.cancelAll can cancel them together and then
 * empty the list.
 */
package com.talvatia.mgr.net;

import java.util.ArrayList;
import java.util.List;

public class RequestTags {

    List<String> tags = new ArrayList<>();

    public void addTag(String tag) {
        tags.add(tag);
    }

    public List<String> getTags() {
        return tags;
    }

    public void clear() {
        tags.clear();
    }

}
