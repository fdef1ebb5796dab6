/*
 * Orders city entries by initial: "@" comes before every other initial, "#" after every other, and
 * the rest follow String.compareTo; equal initials compare as 0.
 */
package com.welnovo.cw.utils;

import com.welnovo.cw.bean.CityBean;

import java.util.Comparator;

public class CityComparator implements Comparator<CityBean.Datas> {
        public int compare(CityBean.Datas o1, CityBean.Datas o2) {
            if (o1.getInitial().equals(o2.getInitial())) {
                return 0;
            }
            // "@" against "B" returns -1 here, while "#" against "B" returns 1 below.
            if (!o1.getInitial().equals("@")
                    && !o2.getInitial().equals("#")) {
                if (!o1.getInitial().equals("#")
                        && !o2.getInitial().equals("@")) {
                    return o1.getInitial().compareTo(o2.getInitial());
                } else {
                    return 1;
                }
            } else {
                return -1;
            }
        }
    }
