package mc.monacotelecom.tecrep.resources.repository;

import mc.monacotelecom.tecrep.resources.entity.RangeNumber;

public interface RangeNumberRepositoryCustom {

    /**
     * Stores the range, links each number of its list to it, and returns it reloaded, so that its
     * first number, last number and capacity are current.
     */
    RangeNumber saveAndUpdate(RangeNumber rangeNumber);
}
