/*
 * Process-wide static cache of two independent lists of UsualPersonModel. The setters store the
 * caller's list reference as is, and the getters return the stored list itself, so changes made
 * through either side affect the cache. The add methods create a list on first use and skip any
 * person whose saleNum equals that of an entry already in the same list.
 */
package com.talvatia.mgr.http;

import com.talvatia.mgr.model.UsualPersonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用联系人 缓存
 */

public class UsualPersonCache {
    /**
     * Null until a setter or an add method runs, so callers of the getters must handle null.
     */
    private static List<UsualPersonModel> usualPersons;//优惠对象
    private static List<UsualPersonModel> otherUsualPersons;//优惠对象

    public static List<UsualPersonModel> getUsualPersons() {
        return usualPersons;
    }

    /**
     * The list passed in becomes the cache, so a later addUsualPerson adds to that same list; if
     * the list cannot be modified, that add throws.
     */
    public static void setUsualPersons(List<UsualPersonModel> usualPersons) {
        UsualPersonCache.usualPersons = usualPersons;
    }

    public static List<UsualPersonModel> getOtherUsualPersons() {
        return otherUsualPersons;
    }

    public static void setOtherUsualPersons(List<UsualPersonModel> otherUsualPersons) {
        UsualPersonCache.otherUsualPersons = otherUsualPersons;
    }

    /**
     * 添加联系人对象
     *
     * @param person 优惠Account
     */
    public static void addUsualPerson(UsualPersonModel person){
        // The first add creates the list and skips the duplicate scan, since the list is empty.
        if (usualPersons == null) {
            usualPersons = new ArrayList<>();
        } else {//已有优惠对象 则检测是否已存在该优惠对象
            for (UsualPersonModel item : usualPersons) {
                // Linear scan by saleNum; if an existing item's getSaleNum returns null, this call
                // throws NullPointerException.
                if (item.getSaleNum().equals(person.getSaleNum())) {
                    return;
                }
            }
        }
        usualPersons.add(person);
    }

    /**
     * 添加其他常用联系人
     *
     * @param person 优惠Account
     */
    public static void addOtherUsualPerson(UsualPersonModel person) {
        // Same rules as addUsualPerson, but this list is checked on its own, so one person can
        // appear in both lists.
        if (otherUsualPersons == null) {
            otherUsualPersons = new ArrayList<>();
        } else {//已有优惠对象 则检测是否已存在该优惠对象
            for (UsualPersonModel item : otherUsualPersons) {
                if (item.getSaleNum().equals(person.getSaleNum())) {
                    return;
                }
            }
        }
        otherUsualPersons.add(person);
    }
}
