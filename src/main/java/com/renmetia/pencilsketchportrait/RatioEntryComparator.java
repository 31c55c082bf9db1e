package com.renmetia.pencilsketchportrait;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders aspect-ratio entries by their map value descending, breaking ties by
 * a fixed ranking of the ratio keys.
 */
class RatioEntryComparator implements Comparator {

    final CropPhotoActivity activity;

    RatioEntryComparator(CropPhotoActivity activity) {
        this.activity = activity;
    }

    /**
     * On ties, a lower rank sorts first. Unknown keys rank 100, so they come last.
     */
    private int getRatioRank(int ratio) {
        int rank;
        switch (ratio) {
            case 0:
                rank = 6;
                break;
            case 1:
                rank = 0;
                break;
            case 11:
                rank = 1;
                break;
            case 34:
                rank = 2;
                break;
            case 43:
                rank = 3;
                break;
            case 169:
                rank = 5;
                break;
            case 916:
                rank = 4;
                break;
            default:
                rank = 100;
                break;
        }
        return rank;
    }

    /**
     * Entries with higher values come first. For example, values 5 and 3 give 3-5 = -2, so entry en1
     * precedes en2.
     */
    public int compareEntries(Map.Entry en1, Map.Entry en2) {
        if ((Integer) en2.getValue() - (Integer) en1.getValue() != 0) {
            return (Integer) en2.getValue() - (Integer) en1.getValue();
        }
        // For equal values, keys 11 and 169 give 1 - 5 = -4, so 11 comes first.
        return getRatioRank((Integer) en1.getKey()) - getRatioRank((Integer) en2.getKey());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareEntries((Map.Entry) o1, (Map.Entry) o2);
    }
}
