/*
 * Two-way mapping between positions in the sort dialog's list and SortingType values. An unknown
 * index falls back to SEARCH, and an unknown type to index 0.
 */
package com.renvivia.activity.search;

import com.renvivia.model.core.SortingType;

class SearchActivityController {

     /**
      * For example, index 2 gives EXPENSIVE, and convertSortToIndex(EXPENSIVE) gives back 2; the
      * two switches must stay mirrored.
      */
     static SortingType convertIndexToSort(int index) {

        final SortingType sortType;
        switch (index)  {
            case 0: sortType = SortingType.SEARCH; break;
            case 1: sortType = SortingType.POPULAR; break;
            case 2: sortType = SortingType.EXPENSIVE; break;
            case 3: sortType = SortingType.INEXPENSIVE; break;
            case 4: sortType = SortingType.NOVELTY; break;
            default: sortType = SortingType.SEARCH; break;
        }

        return sortType;
    }

     static int convertSortToIndex(SortingType sortType) {

        final int index;
        switch (sortType)  {
            case SEARCH: index = 0; break;
            case POPULAR: index = 1; break;
            case EXPENSIVE: index = 2; break;
            case INEXPENSIVE: index = 3; break;
            case NOVELTY: index = 4; break;
            default: index = 0; break;
        }

        return index;
    }
}
